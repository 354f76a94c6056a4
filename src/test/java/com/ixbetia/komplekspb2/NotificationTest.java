/*
 * Drives the app's Firebase messaging service in Robolectric with payment data messages. It checks
 * that a message becomes a notification on the transaction channel, and that it is held back while
 * the screen recorded in the preferences already shows transactions. It also checks that a tap
 * walks through the receiver, the login screen and the main screen into the screen for the
 * signed-in role. payment builds the message map, deliver hands it to a newly set-up service and
 * reads back the notifications the shadow NotificationManager holds, and tap follows the content
 * intent. Each test first signs in through AppHost or writes the preference keys the service
 * reads.
 */
package com.ixbetia.komplekspb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.ixbetia.komplekspb2.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationTest extends AppHost {

    /**
     * A payment message for a house, as the server sends it to the house's or the treasurer's
     * topic.
     */
    Map<String, String> payment(String kode, String keterangan, String bulanAwal, String bulanAkhir) {
        // Only the codes, the description and the month range change per call. kode_bayar reuses
        // kode from its second character on, so "T0002" gives "B0002". An empty kode would make
        // substring(1) throw.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Pembayaran Iuran " + keterangan);
        data.put("body", "Budi Santoso, bulan " + bulanAwal + " - " + bulanAkhir + " 2026");
        // The icon URL points at the test API server; messageBecomesChannelNotification expects a
        // large icon to be set from it.
        data.put("iconLarge", apiServer.getUrl() + "photo.png");
        data.put("kode", kode);
        data.put("kode_bayar", "B" + kode.substring(1));
        data.put("kode_rumah", "005-012");
        data.put("bulan_awal", bulanAwal);
        data.put("bulan_akhir", bulanAkhir);
        data.put("tahun", "2026");
        data.put("tarif", "50000");
        data.put("nama_user", "Budi Santoso");
        data.put("alamat_komplek", "PB2");
        data.put("alamat_jalan", "Mawar");
        data.put("alamat_no_rumah", "12");
        data.put("alamat_rt", "5");
        data.put("cara_bayar", "Transfer");
        data.put("keterangan", keterangan);
        data.put("tanggal_terima", "2026-03-02");
        data.put("jam_terima", "09:15:00");
        return data;
    }

    /**
     * A fresh service is set up for each message and onMessageReceived is called directly. The
     * list returned is everything the shadow NotificationManager holds, not just what this call
     * posted.
     */
    static List<Notification> deliver(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The message carries only a data map and no notification payload, so the notification
        // checked later is built by the service itself.
        service.onMessageReceived(new RemoteMessage.Builder("01KPB2@fcm.googleapis.com").setData(data).build());
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void messageBecomesChannelNotification() throws Exception {
        signInToMain("bendahara@perumahan.example");
        List<Notification> notifications = deliver(payment("T0002", "Proses", "4", "5"));

        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        // The channel id must match the channel that sign-in creates, which SignInTest checks.
        assertEquals("transaksi_01KPB2", notification.getChannelId());
        assertEquals("Pembayaran Iuran Proses", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Budi Santoso, bulan 4 - 5 2026", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it. This
        // shows that kode and bulan_awal reach the tap intent unchanged from the data map.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("T0002", tap.getStringExtra("kode"));
        assertEquals("4", tap.getStringExtra("bulan_awal"));
    }

    @Test
    public void screenShowingTheTransactionsSuppressesIt() {
        // Suppression depends on two preferences: the user's level and the screen recorded in
        // sharedActivity. Level 2 with aktivitas_main_history set to Berlangsung drops the
        // message.
        prefs("sharedUser").edit().putString("level", "2").commit();
        prefs("sharedActivity").edit().putString("aktivitas_main_history", "Berlangsung").commit();
        assertEquals(0, deliver(payment("T0002", "Proses", "4", "5")).size());

        // Level 1 with PaymentMethodActivity recorded under aktivitas_request_card drops it as
        // well.
        prefs("sharedUser").edit().putString("level", "1").commit();
        prefs("sharedActivity").edit().putString("aktivitas_request_card", "PaymentMethodActivity").commit();
        assertEquals(0, deliver(payment("T0001", "Lunas", "1", "3")).size());

        // Clearing that key lets the same message through and the count becomes 1. That also shows
        // the two earlier deliveries posted nothing.
        prefs("sharedActivity").edit().putString("aktivitas_request_card", "").commit();
        assertEquals(1, deliver(payment("T0001", "Lunas", "1", "3")).size());
    }

    /**
     * Taps the notification and follows it: the receiver, the login screen on the saved session,
     * the main screen, and the transaction screen it opens.
     */
    DialogActivity tap(Notification notification) throws Exception {
        // Sending the PendingIntent reaches the receiver, which starts LoginActivity. The looper
        // must idle before the started activity can be read.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The receiver sets status_open_from_notif to On; MainActivity empties it again, as
        // checked below.
        assertEquals("On", prefs("sharedLogin").getString("status_open_from_notif", ""));

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // One second of looper time lets the login screen's delayed step run; at 900 ms nothing
        // has started yet, as SignInTest shows. waitFor then covers the background work before
        // MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(loginActivity).getNextStartedActivity()).setup();
        // Coming from a notification selects the history tab and clears the flag.
        assertEquals(R.id.navigation_history, ((BottomNavigationView) main.get().findViewById(R.id.bottom_nav_view)).getSelectedItemId());
        assertEquals("", prefs("sharedLogin").getString("status_open_from_notif", ""));

        // MainActivity starts the role's transaction screen itself. main is paused and stopped so
        // that only the new screen ends up resumed.
        Intent transaction = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        // The class is loaded from the started intent, and asSubclass throws if it is not a
        // DialogActivity. Each test then checks which subclass it got.
        DialogActivity screen = (DialogActivity) Robolectric.buildActivity(
                Class.forName(transaction.getComponent().getClassName()).asSubclass(DialogActivity.class), transaction).setup().get();
        TextView nama = screen.findViewById(R.id.tvNama);
        // tvNama fills in after a background load, so the method waits for text before handing the
        // screen back.
        waitFor(() -> nama.getText().length() > 0);
        return screen;
    }

    @Test
    public void residentTapOpensTransactionStatus() throws Exception {
        signInToMain("warga@perumahan.example");
        DialogActivity screen = tap(deliver(payment("T0001", "Lunas", "1", "3")).get(0));

        // A level-1 account lands on TransactionStatusActivity. Months 1 and 3 show as "Bulan 1 -
        // 3" followed by the year, and tvTerima joins tanggal_terima and jam_terima after
        // "Diterima".
        assertTrue(screen instanceof TransactionStatusActivity);
        assertEquals("Budi Santoso", ((TextView) screen.findViewById(R.id.tvNama)).getText().toString());
        assertEquals("Bulan 1 - 3 2026", ((TextView) screen.findViewById(R.id.tvBulan)).getText().toString());
        assertEquals("Lunas", ((TextView) screen.findViewById(R.id.tvKeterangan)).getText().toString());
        assertEquals("Diterima 2026-03-02 09:15:00", ((TextView) screen.findViewById(R.id.tvTerima)).getText().toString());
    }

    @Test
    public void treasurerTapOpensTransactionDetail() throws Exception {
        signInToMain("bendahara@perumahan.example");
        DialogActivity screen = tap(deliver(payment("T0002", "Proses", "4", "5")).get(0));

        // The treasurer must get exactly TransactionDetailActivity. tvAlamat joins alamat_jalan,
        // alamat_no_rumah and alamat_rt, while alamat_komplek is not shown.
        assertEquals(TransactionDetailActivity.class, screen.getClass());
        assertEquals("Jalan Mawar No. 12 RT. 5", ((TextView) screen.findViewById(R.id.tvAlamat)).getText().toString());
        assertEquals("Bulan 4 - 5 2026", ((TextView) screen.findViewById(R.id.tvBulan)).getText().toString());
        assertEquals("Tarif Rp 50000", ((TextView) screen.findViewById(R.id.tvTarif)).getText().toString());
        assertEquals("Cara bayar: Transfer", ((TextView) screen.findViewById(R.id.tvCaraBayar)).getText().toString());
    }
}
