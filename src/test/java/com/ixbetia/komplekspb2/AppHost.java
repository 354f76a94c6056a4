package com.ixbetia.komplekspb2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixbetia.komplekspb2.server.ApiServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The app's host for tests and the start: a fresh API stand-in with the seed data that ApiClient
 * points at, the manifest's providers installed as a device does before the app starts, and the
 * Firebase nodes that the live project holds (the app's version and the transaction counter).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /**
     * Replaced on every restartServer, so read this field again after a restart rather than
     * keeping an old reference.
     */
    protected ApiServer apiServer;

    @Before
    public void startHost() throws Exception {
        // Runs first so the API URL property is set before any screen builds its client.
        restartServer();
        // Drops the FirebaseApp left by the previous test so the init provider below can create a
        // fresh default app.
        FirebaseApp.clearInstancesForTest();
        // Robolectric does not start manifest providers on its own. Picasso and Firebase set
        // themselves up in their providers, so both are installed here under the manifest's
        // authorities.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixbetia.komplekspb2.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixbetia.komplekspb2.firebaseinitprovider");
        // Every test starts with version "1.0", no pending payment requests (0) and an empty
        // keterangan.
        FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Info").child("version").setValue("1.0");
        Map<String, Object> transaksi = new HashMap<>();
        transaksi.put("permintaanBayar", 0);
        transaksi.put("keterangan", "");
        FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Transaksi").child("01KPB2").setValue(transaksi);
    }

    @After
    public void stopHost() {
        apiServer.stop();
    }

    /**
     * Opens the login screen, picks the account in the Google picker and returns the screen.
     */
    protected LoginActivity signIn(String email) {
        // The photo URL points at the same server, so Picasso gets a real answer.
        return signIn(new Intent().putExtra("email", email).putExtra("photo_url", apiServer.getUrl() + "photo.png"));
    }

    /**
     * Opens the login screen and gives the Google picker's answer.
     */
    protected LoginActivity signIn(Intent chosen) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One second of looper time for the screen's delayed steps before the pager is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The Google button is shown only on the last of the three pages, which is why page 2 is
        // selected first.
        activity.findViewById(R.id.googleLogin).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The click also starts a plain activity. Popping it leaves the queue empty, so
        // signInToMain then sees only the screen that sign-in opens.
        shadowOf(activity).getNextStartedActivity();
        // Hands the chosen account back as the picker's result, as if the user had picked it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        return activity;
    }

    /**
     * Signs in through the login screen and returns the screen it opened.
     */
    protected Intent signInToMain(String email) throws InterruptedException {
        LoginActivity activity = signIn(email);
        // Sign-in finishes on other threads, so this waits until the login screen has started its
        // next screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Signs in and opens the main screen as the login screen asked.
     */
    protected MainActivity openMain(String email) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signInToMain(email)).setup().get();
        // Runs the tasks queued while the main screen was built.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The network saved by setOnline(false) and given back by setOnline(true). Calling
     * setOnline(true) first sets the network to null, which means offline.
     */
    private NetworkInfo connected;

    /**
     * Takes the device's network away, or gives it back.
     */
    protected void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            connected = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? connected : null);
    }

    /**
     * Brings the API stand-in back, on a new port, after apiServer.stop().
     */
    protected void restartServer() throws IOException {
        // Port 0 lets the system choose a free port, so each restart gets a new URL.
        apiServer = new ApiServer(Paths.get("stubs/server/seed.json"), 0);
        // ApiClient takes its base URL from this property, so it must be set before any client is
        // built.
        System.setProperty("komplekspb2.api_url", apiServer.getUrl());
    }

    /**
     * The shown text view whose text contains the given one (a snackbar's text or action too).
     */
    public static View findText(View view, String text) {
        // isShown is false under a hidden parent too, so text inside a gone layout is not found.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first, children in order. The first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Object firebase(String path) throws InterruptedException {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(Object.class));
                // An absent node gives null, so it is stored as "none" to end the wait.
                // onCancelled sets nothing, so a refused read ends in the timeout.
                value.compareAndSet(null, "none");
            }

            @Override
            public void onCancelled(DatabaseError error) { }
        });
        waitFor(() -> value.get() != null);
        return value.get();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper, with the API calls answering on their own threads, until the condition
     * holds (at most 10 s).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time, not looper time, because answers arrive on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps between idles so background threads can post their answers to the main
            // looper.
            Thread.sleep(10);
        }
    }
}
