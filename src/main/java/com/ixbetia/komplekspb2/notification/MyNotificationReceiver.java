/*
 * Handles the broadcast sent when a notification from MyFirebaseMessagingService is tapped. It
 * copies each payload extra under the same key into an intent for LoginActivity, starts that
 * activity in a new task with CLEAR_TOP, and then records in "sharedLogin" that the app was opened
 * from a notification.
 */
package com.ixbetia.komplekspb2.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixbetia.komplekspb2.LoginActivity;

public class MyNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent loginIntent = new Intent(context, LoginActivity.class);

        // The intent built in viewOreoNotification always carries these extras; a value that was
        // null in the payload arrives here as null and is passed on unchanged.
        loginIntent.putExtra("tanggal_terima", intent.getExtras().getString("tanggal_terima"));
        loginIntent.putExtra("jam_terima", intent.getExtras().getString("jam_terima"));
        loginIntent.putExtra("kode", intent.getExtras().getString("kode"));
        loginIntent.putExtra("kode_bayar", intent.getExtras().getString("kode_bayar"));
        loginIntent.putExtra("kode_rumah", intent.getExtras().getString("kode_rumah"));
        loginIntent.putExtra("bulan_awal", intent.getExtras().getString("bulan_awal"));
        loginIntent.putExtra("bulan_akhir", intent.getExtras().getString("bulan_akhir"));
        loginIntent.putExtra("tahun", intent.getExtras().getString("tahun"));
        loginIntent.putExtra("tarif", intent.getExtras().getString("tarif"));
        loginIntent.putExtra("profile_url", intent.getExtras().getString("profile_url"));
        loginIntent.putExtra("nama_user", intent.getExtras().getString("nama_user"));
        loginIntent.putExtra("alamat_komplek", intent.getExtras().getString("alamat_komplek"));
        loginIntent.putExtra("alamat_jalan", intent.getExtras().getString("alamat_jalan"));
        loginIntent.putExtra("alamat_no_rumah", intent.getExtras().getString("alamat_no_rumah"));
        loginIntent.putExtra("alamat_rt", intent.getExtras().getString("alamat_rt"));
        loginIntent.putExtra("cara_bayar", intent.getExtras().getString("cara_bayar"));
        loginIntent.putExtra("keterangan", intent.getExtras().getString("keterangan"));
        loginIntent.putExtra("suara_notifikasi", intent.getExtras().getString("suara_notifikasi"));

        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's non-Activity
        // context; CLEAR_TOP removes anything stacked above an existing LoginActivity.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(loginIntent);
        SharedPreferences dataLogin = context.getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorLogin = dataLogin.edit();
        // onReceive runs on the main thread, so this in-memory value is set before LoginActivity's
        // callbacks run there; apply() only delays the write to disk.
        editorLogin.putString("status_open_from_notif", "On");
        editorLogin.apply();
    }
}
