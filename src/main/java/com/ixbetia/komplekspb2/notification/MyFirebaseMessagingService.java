/*
 * Takes Firebase data messages, copies the payload into instance fields, and decides from the
 * stored user level and the recorded active screen whether to post a notification. On API 26 and
 * up it posts to a fixed channel, and a tap broadcasts every payload field to
 * MyNotificationReceiver; it can add a large icon that is downloaded and cropped to a circle.
 * Below API 26 it posts a fixed-text notification that opens LoginActivity directly. The view
 * methods read the fields set in onMessageReceived, so those assignments must come first in each
 * call. This class reads "sharedUser" and "sharedActivity" but never writes them.
 */
package com.ixbetia.komplekspb2.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixbetia.komplekspb2.LoginActivity;
import com.ixbetia.komplekspb2.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    SharedPreferences dataUser;
    SharedPreferences dataActivity;

    /**
     * On API 26 and up a notification only shows if a channel with this id exists; this class
     * never creates it.
     */
    private static final String CHANNEL_ID = "transaksi_01KPB2";

    /**
     * Every message overwrites these fields; they are the only path by which payload values reach
     * the notification builders.
     */
    String message;
    String title;
    String iconLarge;
    String tanggalTerima;
    String jamTerima;
    String kode;
    String kodeBayar;
    String kodeRumah;
    String bulanAwal;
    String bulanAkhir;
    String tahun;
    String tarif;
    String profileURL;
    String namaUser;
    String alamatKomplek;
    String alamatJalan;
    String alamatNoRumah;
    String alamatRT;
    String caraBayar;
    String keterangan;
    String suaraNotifikasi;

    /**
     * Only viewOreoNotification assigns and uses this builder.
     */
    Notification.Builder notificationBuilder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        dataUser = getSharedPreferences("sharedUser", MODE_PRIVATE);
        dataActivity = getSharedPreferences("sharedActivity", MODE_PRIVATE);

        // A key missing from the data payload gives null, which then goes as is into the title,
        // the text or the intent extras.
        Map<String, String> data = remoteMessage.getData();
        title = data.get("title");
        message = data.get("body");

        iconLarge = data.get("iconLarge");

        tanggalTerima = data.get("tanggal_terima");
        jamTerima = data.get("jam_terima");
        kode = data.get("kode");
        kodeBayar = data.get("kode_bayar");
        kodeRumah = data.get("kode_rumah");
        bulanAwal = data.get("bulan_awal");
        bulanAkhir = data.get("bulan_akhir");
        tahun = data.get("tahun");
        tarif = data.get("tarif");
        profileURL = data.get("profile_url");
        namaUser = data.get("nama_user");
        alamatKomplek = data.get("alamat_komplek");
        alamatJalan = data.get("alamat_jalan");
        alamatNoRumah = data.get("alamat_no_rumah");
        alamatRT = data.get("alamat_rt");
        caraBayar = data.get("cara_bayar");
        keterangan = data.get("keterangan");
        suaraNotifikasi = data.get("suara_notifikasi");

        // A missing level defaults to "", so any user without level "1" takes this first branch,
        // which checks the main-history screen state.
        if (!dataUser.getString("level", "").equals("1")) {

            // When the app is not in the foreground, the else branch always posts a notification.
            if (isForeground(getApplicationContext())) {
                // The app is already known to be in the foreground here, so this comes down to
                // posting only when "aktivitas_main_history" is not "Berlangsung".
                if (!isForeground(getApplicationContext()) || isForeground(getApplicationContext()) && !dataActivity.getString("aktivitas_main_history", "").equals("Berlangsung")) {
                    // View Popup Notification
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        viewOreoNotification();
                    else
                        viewNotification();
                }
            } else {
                // View Popup Notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    viewOreoNotification();
                else
                    viewNotification();
            }
        } else {
            // For level "1" in the foreground, the notification is held back while the
            // request-card screen is recorded as "Card01ViewActivity" or "PaymentMethodActivity";
            // for example, "PaymentMethodActivity" means nothing is posted.
            if (isForeground(getApplicationContext())) {
                if (!isForeground(getApplicationContext()) || isForeground(getApplicationContext())
                        && !dataActivity.getString("aktivitas_request_card", "").equals("Card01ViewActivity")
                        && !dataActivity.getString("aktivitas_request_card", "").equals("PaymentMethodActivity")
                ) {
                    // View Popup Notification
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        viewOreoNotification();
                    else
                        viewNotification();
                }
            } else {
                // View Popup Notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    viewOreoNotification();
                else
                    viewNotification();
            }
        }
    }

    /**
     * Returns true only when a running process whose name equals the package name has
     * IMPORTANCE_FOREGROUND; a process with a suffixed name does not count.
     */
    private static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessInfo = activityManager.getRunningAppProcesses();
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessInfo) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && packageName.equals(processInfo.processName))
                return true;
        }
        return false;
    }

    private void viewOreoNotification() {
        // The id is seconds since the epoch, reduced mod Integer.MAX_VALUE: 1,700,000,000,123 ms
        // gives 1,700,000,000. It serves as both the request code and the notify id, so messages
        // in different seconds stay separate, while two in the same second share one notification
        // and FLAG_UPDATE_CURRENT replaces its extras.
        int notificationId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);

        // The extra keys match the ones MyNotificationReceiver reads back one by one, so a renamed
        // key must change in both places.
        Intent notificationIntent = new Intent(this, MyNotificationReceiver.class);
        notificationIntent.putExtra("tanggal_terima", tanggalTerima);
        notificationIntent.putExtra("jam_terima", jamTerima);
        notificationIntent.putExtra("kode", kode);
        notificationIntent.putExtra("kode_bayar", kodeBayar);
        notificationIntent.putExtra("kode_rumah", kodeRumah);
        notificationIntent.putExtra("bulan_awal", bulanAwal);
        notificationIntent.putExtra("bulan_akhir", bulanAkhir);
        notificationIntent.putExtra("tahun", tahun);
        notificationIntent.putExtra("tarif", tarif);
        notificationIntent.putExtra("profile_url", profileURL);
        notificationIntent.putExtra("nama_user", namaUser);
        notificationIntent.putExtra("alamat_komplek", alamatKomplek);
        notificationIntent.putExtra("alamat_jalan", alamatJalan);
        notificationIntent.putExtra("alamat_no_rumah", alamatNoRumah);
        notificationIntent.putExtra("alamat_rt", alamatRT);
        notificationIntent.putExtra("cara_bayar", caraBayar);
        notificationIntent.putExtra("keterangan", keterangan);
        notificationIntent.putExtra("suara_notifikasi", suaraNotifikasi);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        PendingIntent contentIntent = PendingIntent.getBroadcast(this, notificationId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The download runs inline; Firebase calls onMessageReceived off the main thread, so
        // network access is allowed here. If it fails, the bitmap is null and setLargeIcon(null)
        // leaves out the large icon.
        if (iconLarge != null) {
            Bitmap bitmapLargeIcon = getCircleBitmap(getBitmapFromURL(iconLarge));
            notificationBuilder = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent)//Notification when clicked
                    .setContentTitle(title)//Title of notification
                    .setContentText(message)//Text of notification
                    .setLargeIcon(bitmapLargeIcon)//Large icon
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setStyle(new Notification.BigTextStyle().bigText(message))// use this for long message text
                    .setPriority(Notification.PRIORITY_HIGH);
        } else {
            // This builder matches the one above except for the large icon, so a change to one
            // usually belongs in the other too.
            notificationBuilder = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent)//Notification when clicked
                    .setContentTitle(title)//Title of notification
                    .setContentText(message)//Text of notification
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setStyle(new Notification.BigTextStyle().bigText(message))// use this for long message text
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns null on any IOException, including a malformed URL; BitmapFactory also returns null
     * for data it cannot decode, and getCircleBitmap handles that null.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Crops to the inscribed oval, not always a circle: a 200x100 source gives a 200-wide,
     * 100-tall ellipse with transparent corners.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        // Download or decoding failed: show the notification without a large icon
        if (bitmap == null) {
            return null;
        }
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // The colour acts only as a mask; with SRC_IN only its opaque coverage matters, so any
        // fully opaque colour gives the same result.
        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas is cleared to transparent first so that pixels outside the oval stay
        // transparent after the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the oval was already drawn, which is what cuts the
        // image to the oval.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The input is recycled, so the caller must not touch it after this call;
        // onMessageReceived passes the downloaded bitmap straight in and keeps no reference.
        bitmap.recycle();

        return output;
    }

    /**
     * The pre-API-26 path ignores the payload body and extras and always shows fixed text with
     * bundled drawables.
     */
    private void viewNotification() {
        Intent notificationIntent = new Intent(this, LoginActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT makes the tap open LoginActivity once, with CLEAR_TOP
        // dropping any activities above an existing instance.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(getResources().getColor(R.color.primary))
                .setContentTitle(title)
                .setContentText("Selamat Anda Beruntung")
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_android_black_24dp)).getBitmap())
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_android_black_24dp)).getBitmap()))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_HIGH);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification on this path replaces the one before.
        manager.notify(0, builder.build());
    }
}
