package com.ixbetia.komplekspb2.method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnection {

    Context context;

    /**
     * The context is only kept here; the connectivity service is asked on each check, so an
     * activity that is not attached yet can be given.
     */
    public CheckConnection(Context context) {
        this.context = context;
    }

    // Cek jaringan aktif perangkat
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network can be active but not yet connected; that also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
