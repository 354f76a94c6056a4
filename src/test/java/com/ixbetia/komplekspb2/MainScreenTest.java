/*
 * Drives the main screen after a full sign-in. It covers the tab switches, the scan button, back
 * presses, the history badge fed by the Firebase transaction node, the account watch and the lists
 * each tab loads. Each test signs in with one of the seeded accounts, whose role decides what it
 * sees. It then changes Firebase nodes or preferences and idles the main looper so listeners and
 * posted work run before it asserts. open must come before tab, and setTransaksi idles so the
 * change has reached the screen by the time it returns.
 */
package com.ixbetia.komplekspb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixbetia.komplekspb2.fragment.MainAccountFragment;
import com.ixbetia.komplekspb2.fragment.MainHistoryFragment;
import com.ixbetia.komplekspb2.fragment.MainHomeFragment;
import com.ixbetia.komplekspb2.fragment.MainReportFragment;
import com.ixbetia.komplekspb2.fragment.MainScanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class MainScreenTest extends AppHost {

    /**
     * Set by open, or directly by a test, before any helper reads them; tab fails with a null
     * pointer if nav was never set.
     */
    MainActivity main;
    BottomNavigationView nav;

    void open(String email) throws Exception {
        main = openMain(email);
        nav = main.findViewById(R.id.bottom_nav_view);
    }

    /**
     * Idles first so a pending fragment transaction is committed; otherwise the previous fragment
     * would still be found in the host container.
     */
    Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /**
     * The 300 ms idle lets delayed work posted by the tab switch run before the test inspects
     * views.
     */
    void tab(int id) throws InterruptedException {
        nav.setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static DatabaseReference transaksi() {
        return FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Transaksi").child("01KPB2");
    }

    /**
     * Writes both keys in one setValue, replacing the whole node, so a keterangan from an earlier
     * call cannot linger; the idle delivers the change to main-thread listeners before returning.
     */
    static void setTransaksi(int permintaanBayar, String keterangan) {
        Map<String, Object> value = new HashMap<>();
        value.put("permintaanBayar", permintaanBayar);
        value.put("keterangan", keterangan);
        transaksi().setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsScanButtonAndBackNavigate() throws Exception {
        open("bendahara@perumahan.example");
        // The bendahara account shows the scan item; compare residentHasNoScanTab.
        assertTrue(shown() instanceof MainHomeFragment);
        assertTrue(nav.getMenu().findItem(R.id.navigation_scan).isVisible());

        tab(R.id.navigation_history);
        assertTrue(shown() instanceof MainHistoryFragment);
        // statusBar in sharedActivity records the page shown: 1 history, 3 report, 4 account, and
        // 2 for the scan screen opened by the floating button.
        assertEquals(1, prefs("sharedActivity").getInt("statusBar", -1));
        tab(R.id.navigation_report);
        assertTrue(shown() instanceof MainReportFragment);
        assertEquals(3, prefs("sharedActivity").getInt("statusBar", -1));
        tab(R.id.navigation_account);
        assertTrue(shown() instanceof MainAccountFragment);
        assertEquals(4, prefs("sharedActivity").getInt("statusBar", -1));
        // fl_scan is a static field of MainActivity, so the test reaches it without searching the
        // view tree.
        MainActivity.fl_scan.performClick();
        assertTrue(shown() instanceof MainScanFragment);
        assertEquals(2, prefs("sharedActivity").getInt("statusBar", -1));

        // Back from a page other than home first returns to home and selects its tab instead of
        // closing.
        main.onBackPressed();
        assertTrue(shown() instanceof MainHomeFragment);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        // On home the first back only arms the exit, and the second back finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondBackAfterTwoSecondsOnlyArmsAgain() throws Exception {
        open("bendahara@perumahan.example");
        main.onBackPressed();
        // 2100 ms is past the two-second window, so the armed state has expired and the next press
        // counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void residentHasNoScanTab() throws Exception {
        // The warga account lacks the scan item, and the floating button is INVISIBLE, keeping its
        // layout space, rather than GONE.
        open("warga@perumahan.example");
        assertFalse(nav.getMenu().findItem(R.id.navigation_scan).isVisible());
        assertEquals(View.INVISIBLE, MainActivity.fl_scan.getVisibility());
    }

    @Test
    public void historyBadgeFollowsPendingRequests() throws Exception {
        open("bendahara@perumahan.example");
        // permintaanBayar drives the badge: 3 shows "3", and 0 removes the badge view entirely, so
        // findViewById returns null rather than a hidden view.
        setTransaksi(3, "");
        TextView badge = main.findViewById(R.id.badge_text_view);
        assertEquals("3", badge.getText().toString());

        setTransaksi(0, "");
        assertNull(main.findViewById(R.id.badge_text_view));
    }

    @Test
    public void missingTransactionAndUserNodesLeaveMainAndHistoryRunning() throws Exception {
        // Signs in without building the main screen, so the nodes can be deleted before
        // MainActivity first reads them.
        Intent signedIn = signInToMain("bendahara@perumahan.example");
        // With the transaction node and the user record both deleted, the listeners see no data;
        // the test passes only if the screen and the history tab keep running and no badge
        // appears.
        transaksi().setValue(null);
        FirebaseDatabase.getInstance().getReference("KompleksPB2/User/003-007/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(null);
        main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        nav = main.findViewById(R.id.bottom_nav_view);
        shadowOf(Looper.getMainLooper()).idle();

        tab(R.id.navigation_history);
        assertTrue(shown() instanceof MainHistoryFragment);
        assertNull(main.findViewById(R.id.badge_text_view));
    }

    @Test
    public void closingMainAtOnceStopsHistoryBadgeAndAccountWatch() throws Exception {
        // Kept as a controller so the activity can be taken through pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signInToMain("warga@perumahan.example")).setup();
        main = controller.get();
        // Clears the starts made during setup, so the final null check sees only starts made after
        // destruction.
        shadowOf(main).clearNextStartedActivities();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_history);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setTransaksi(0, "Update Ready");
        // After destroy, the writes below must not reach the screen: a badge or a new
        // LoginActivity start would mean a listener outlived the activity.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        setTransaksi(3, "");
        assertNull(main.findViewById(R.id.badge_text_view));
        // statusAkun "Berhenti" signs out a live screen, as stoppedAccountIsSignedOut shows; here
        // nothing may start.
        FirebaseDatabase.getInstance().getReference("KompleksPB2/User/005-012/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).child("statusAkun").setValue("Berhenti");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void stoppedAccountIsSignedOut() throws Exception {
        open("warga@perumahan.example");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("KompleksPB2/User/005-012/" + uid).child("statusAkun").setValue("Berhenti");
        shadowOf(Looper.getMainLooper()).idle();

        // Sign-out opens login, resets status_login to "Proses Login", empties sharedUser, clears
        // the Google account and finishes the screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Proses Login", prefs("sharedLogin").getString("status_login", ""));
        assertTrue(prefs("sharedUser").getAll().isEmpty());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountTabShowsProfileAndLogsOut() throws Exception {
        open("warga@perumahan.example");
        tab(R.id.navigation_account);
        TextView nama = main.findViewById(R.id.tvNama);
        // The name arrives asynchronously, so the test polls until it appears instead of reading
        // it once.
        waitFor(() -> nama.getText().toString().equals("Budi Santoso"));
        assertEquals("warga@perumahan.example", ((TextView) main.findViewById(R.id.tvEmail)).getText().toString());
        // The address is joined from the komplek, Jalan, No. and RT parts and ends in a space,
        // which the exact comparison must match.
        assertEquals("Komplek PB2 Jalan Mawar No. 12 RT. 5 ", ((TextView) main.findViewById(R.id.tv_alamat)).getText().toString());

        main.findViewById(R.id.buttonLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs("sharedUser").getAll().isEmpty());
        // Logout also empties sharedArrayList, the store that holds keys such as
        // MyTransactionProcess.
        assertTrue(prefs("sharedArrayList").getAll().isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountTabShowsProfileWithoutPhotoOrWhenPhotoFails() throws Exception {
        open("warga@perumahan.example");
        // Removing photo_url covers the case with no photo; later, missing.png covers a photo that
        // fails to load.
        prefs("google_sign_in").edit().remove("photo_url").commit();
        tab(R.id.navigation_account);
        TextView nama = main.findViewById(R.id.tvNama);
        waitFor(() -> nama.getText().toString().equals("Budi Santoso"));

        prefs("google_sign_in").edit().putString("photo_url", apiServer.getUrl() + "missing.png").commit();
        // Leaving and returning rebuilds the account tab so it rereads photo_url; the view is
        // looked up again because the old one belonged to the previous fragment.
        tab(R.id.navigation_home);
        tab(R.id.navigation_account);
        TextView namaAgain = main.findViewById(R.id.tvNama);
        waitFor(() -> namaAgain.getText().toString().equals("Budi Santoso"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_alamat).getVisibility());
    }

    @Test
    public void historyListsProcessAndFinishedTransactions() throws Exception {
        open("warga@perumahan.example");
        tab(R.id.navigation_history);
        RecyclerView proses = main.findViewById(R.id.rvTransactionProcess);
        // One in-progress transaction is expected for this account; the adapter is set only after
        // the answer arrives, so the wait checks for both.
        waitFor(() -> proses.getAdapter() != null && proses.getAdapter().getItemCount() == 1);

        // The Selesai button fills the finished list and stores the choice as
        // aktivitas_main_history in sharedActivity.
        main.findViewById(R.id.buttonSelesai).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView selesai = main.findViewById(R.id.rvTransactionSuccess);
        assertEquals(1, selesai.getAdapter().getItemCount());
        assertEquals("Selesai", prefs("sharedActivity").getString("aktivitas_main_history", ""));
    }

    @Test
    public void newResidentSeesEmptyHistoryAndReport() throws Exception {
        open("baru@perumahan.example");
        tab(R.id.navigation_history);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The baru account has no transactions and no report, so each tab shows its empty-state
        // text in a view that both tabs call textKeterangan.
        assertEquals("Anda belum memiliki transaksi pembayaran", ((TextView) main.findViewById(R.id.textKeterangan)).getText().toString());

        tab(R.id.navigation_report);
        assertEquals("Belum ada laporan keuangan", ((TextView) main.findViewById(R.id.textKeterangan)).getText().toString());
    }

    @Test
    public void updateOnHistoryTabReloadsTheProcessList() throws Exception {
        open("bendahara@perumahan.example");
        // Removing the stored list makes the process list start at 0 items, so the reload becomes
        // visible.
        prefs("sharedArrayList").edit().remove("MyTransactionProcess").commit();
        tab(R.id.navigation_history);
        RecyclerView proses = main.findViewById(R.id.rvTransactionProcess);
        waitFor(() -> proses.getAdapter() != null);
        assertEquals(0, proses.getAdapter().getItemCount());

        // keterangan "Update" makes the open history tab reload; the app answers by rewriting
        // keterangan to "Update Berhenti", which the loop polls for through firebase().
        setTransaksi(1, "Update");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> {
            try {
                return "Update Berhenti".equals(firebase("KompleksPB2/Transaksi/01KPB2/keterangan"));
            } catch (InterruptedException e) {
                // BooleanSupplier cannot throw checked exceptions, so the interrupt is wrapped.
                throw new RuntimeException(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // After the reload the list holds the 1 transaction, and the loading layout is GONE rather
        // than merely hidden.
        assertEquals(1, proses.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void reportTabListsTheReport() throws Exception {
        open("warga@perumahan.example");
        tab(R.id.navigation_report);
        RecyclerView laporan = main.findViewById(R.id.rvReport);
        // Two report rows come back for the warga account.
        assertEquals(2, laporan.getAdapter().getItemCount());
    }
}
