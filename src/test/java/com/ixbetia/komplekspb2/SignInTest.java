/*
 * Exercises LoginActivity's sign-in paths through the AppHost helpers. These cover
 * Google-then-Firebase sign-in for each role and the preferences, database records and
 * notification channel it leaves behind. They also cover refused and unknown accounts, the
 * saved-session resume after the splash delay, the version check, and recovery when the network or
 * the API server is down. Most tests call signIn or signInToMain and then poll the background work
 * with waitFor. The failure tests stop apiServer or call setOnline(false) before the activity
 * starts, and call restartServer or setOnline(true) before the retry. savedSession writes the
 * preferences the resume path reads.
 */
package com.ixbetia.komplekspb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class SignInTest extends AppHost {

    /**
     * Started intents carry a ComponentName, so activities are compared by class name.
     */
    static final String MAIN = MainActivity.class.getName();

    @Test
    public void residentSignsInToMainScreen() throws Exception {
        assertEquals(MAIN, signInToMain("warga@perumahan.example").getComponent().getClassName());

        // A resident gets level 1 and the house code from the user record. Its database entry is
        // stored under that house code and the Firebase uid.
        assertEquals("1", prefs("sharedUser").getString("level", ""));
        assertEquals("005-012", prefs("sharedUser").getString("kode_rumah", ""));
        assertEquals("Success", prefs("sharedLogin").getString("status_login", ""));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> record = (Map<?, ?>) firebase("KompleksPB2/User/005-012/" + uid);
        assertEquals("Aktif", record.get("statusAkun"));
        assertEquals("warga@perumahan.example", record.get("email"));
        // This is the count of in-process transactions loaded during sign-in, the same request
        // countServerErrorRetryLoadsCountsAgain makes fail.
        assertEquals(1, prefs("sharedTransaction").getInt("counterDataProcess", -1));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Sign-in creates the channel that NotificationTest expects messages on.
        assertNotNull(notifications.getNotificationChannel("transaksi_01KPB2"));
    }

    @Test
    public void treasurerSignsInWithBendaharaRecord() throws Exception {
        assertEquals(MAIN, signInToMain("bendahara@perumahan.example").getComponent().getClassName());

        // The treasurer is level 2. The group's Bendahara node records this uid and email, and the
        // account is also active under its own house code.
        assertEquals("2", prefs("sharedUser").getString("level", ""));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> bendahara = (Map<?, ?>) firebase("KompleksPB2/User/Bendahara/01KPB2");
        assertEquals(uid, bendahara.get("id"));
        assertEquals("bendahara@perumahan.example", bendahara.get("email"));
        assertEquals("Aktif", ((Map<?, ?>) firebase("KompleksPB2/User/003-007/" + uid)).get("statusAkun"));
        // The group's cards, both houses.
        assertEquals(2, prefs("sharedTransaction").getInt("counterData", -1));
    }

    @Test
    public void adminSignsInAndPublishesPendingCount() throws Exception {
        assertEquals(MAIN, signInToMain("admin@perumahan.example").getComponent().getClassName());

        // Level 3 writes its uid as the Admin node's id. During sign-in it also publishes the
        // group's pending-transfer count to permintaanBayar.
        assertEquals("3", prefs("sharedUser").getString("level", ""));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), ((Map<?, ?>) firebase("KompleksPB2/User/Admin")).get("id"));
        // One transfer waits for approval in the group.
        assertEquals(1, ((Number) firebase("KompleksPB2/Transaksi/01KPB2/permintaanBayar")).intValue());
    }

    @Test
    public void refusedFirebaseSignInHidesDialogAndSignsOut() {
        // Any id_token not starting with "google:" makes FirebaseAuth.signInWithCredential fail.
        // The activity must then hide its dialog, sign out of Google and start nothing.
        LoginActivity activity = signIn(new Intent().putExtra("email", "warga@perumahan.example").putExtra("id_token", "expired"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.dialog.isShowing());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownEmailIsSignedOut() throws Exception {
        // An email without a user record ends with the toast and with both Google and Firebase
        // signed out. waitFor polls because the lookup runs in the background.
        LoginActivity activity = signIn("tamu@contoh.example");
        waitFor(() -> "Email belum terdaftar".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedSessionResumesAfterSplash() throws Exception {
        savedSession();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The resume waits about a second: nothing has started at 900 ms of looper time, and the
        // next 100 ms lets the delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The resume records LoginActivitySuccess under aktivitas_request_card, the key
        // NotificationTest uses to decide on suppression.
        assertEquals("LoginActivitySuccess", prefs("sharedActivity").getString("aktivitas_request_card", ""));
    }

    @Test
    public void outdatedAppGetsUpdateSnackbar() throws Exception {
        // A database version of 2.0 makes the app count as outdated. The screen then shows the
        // update Snackbar and never moves on.
        FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Info").child("version").setValue("2.0");
        savedSession();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Update") != null);

        assertTrue(findText(activity.getWindow().getDecorView(), "silakan update Kompleks PB2 ke versi terbaru") != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noConnectionStopsSignIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Going offline after the splash step means the click's connectivity check fails before
        // any sign-in intent is started for a result.
        setOnline(false);
        activity.findViewById(R.id.googleLogin).performClick();

        assertEquals("Tidak ada koneksi internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void resumedSessionRetriesOfflineEveryFiveSeconds() throws Exception {
        savedSession();
        // Both the server and the network are down before the activity starts. After both return,
        // five seconds of looper time reach the next retry.
        apiServer.stop();
        setOnline(false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "Tidak ada koneksi internet".equals(ShadowToast.getTextOfLatestToast()));

        restartServer();
        setOnline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownOffersRetryThatSignsIn() throws Exception {
        apiServer.stop();
        LoginActivity activity = signIn("warga@perumahan.example");
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Coba Lagi") != null);
        assertTrue(findText(activity.getWindow().getDecorView(), "Gagal tersambung ke server host, silakan coba lagi") != null);

        // The server must be back before Coba Lagi is clicked, because the retry repeats the whole
        // sign-in.
        restartServer();
        findText(activity.getWindow().getDecorView(), "Coba Lagi").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countServerErrorRetryLoadsCountsAgain() throws Exception {
        // failNext fails only the next count request, so the retry succeeds and stores both the
        // counter and the MyTransactionProcess list.
        apiServer.failNext("lihatJumlahTransaksiPerorangan.php");
        LoginActivity activity = signIn("warga@perumahan.example");
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Coba Lagi") != null);
        assertTrue(findText(activity.getWindow().getDecorView(), "Gagal tersambung ke server database") != null);

        findText(activity.getWindow().getDecorView(), "Coba Lagi").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, prefs("sharedTransaction").getInt("counterDataProcess", -1));
        assertTrue(prefs("sharedArrayList").contains("MyTransactionProcess"));
    }

    @Test
    public void backSignsOutHalfSignedInAccountAndCloses() throws Exception {
        apiServer.stop();
        LoginActivity activity = signIn("warga@perumahan.example");
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Coba Lagi") != null);
        // "Proses Login" marks a half-finished sign-in. Back then signs out of Google and
        // Firebase, empties sharedLogin and finishes the activity.
        prefs("sharedLogin").edit().putString("status_login", "Proses Login").commit();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(prefs("sharedLogin").getAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes what the resume path reads: a Success login status plus a level-1 user with a house
     * code.
     */
    void savedSession() {
        prefs("sharedLogin").edit().putString("status_login", "Success").commit();
        prefs("sharedUser").edit().putString("level", "1").putString("kode_rumah", "005-012").commit();
    }
}
