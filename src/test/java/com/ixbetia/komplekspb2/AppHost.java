package com.ixbetia.komplekspb2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixbetia.komplekspb2.server.ApiServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's host for tests and the start: a fresh API stand-in with the seed data that ApiClient
 * points at, the manifest's providers installed as a device does before the app starts, and the
 * Firebase nodes that the live project holds (the app's version and the transaction counter).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected ApiServer apiServer;

    @Before
    public void startHost() throws Exception {
        apiServer = new ApiServer(Paths.get("stubs/server/seed.json"), 0);
        System.setProperty("komplekspb2.api_url", apiServer.getUrl());
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixbetia.komplekspb2.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixbetia.komplekspb2.firebaseinitprovider");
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
     * Runs the main looper, with the API calls answering on their own threads, until the condition
     * holds (at most 10 s).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
