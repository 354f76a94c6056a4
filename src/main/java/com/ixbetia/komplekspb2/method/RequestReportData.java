/*
 * Fetches the report count and then the report list from the API. On success it records a
 * successful login and asks the current screen to open its next activity. Control runs
 * callSharedData → callApiRequestCountReport → callApiRequestViewReport → openActivity, each step
 * started from the previous Retrofit callback, so the two requests always run in that order. The
 * stored key in namaAktivitas decides which activity class the Context is cast to when hiding or
 * showing its dialog and opening its next screen, so the Context must be an instance of the class
 * that key names. Failures either retry after a delay or show an indefinite snackbar whose "Coba
 * Lagi" action restarts the chain.
 */
package com.ixbetia.komplekspb2.method;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.ixbetia.komplekspb2.Card01ViewActivity;
import com.ixbetia.komplekspb2.LoginActivity;
import com.ixbetia.komplekspb2.PaymentMethodActivity;
import com.ixbetia.komplekspb2.TransactionStatusActivity;
import com.ixbetia.komplekspb2.ViewQRActivity;
import com.ixbetia.komplekspb2.adapter.AdapterMainReportFragment;
import com.ixbetia.komplekspb2.api.ApiClient;
import com.ixbetia.komplekspb2.api.ApiInterface;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasuk;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestReportData {
    Context context;
    SharedPreferences dataLogin;
    SharedPreferences dataActivity;
    SharedPreferences dataTransaction;
    CheckConnection checkConnection;
    ApiInterface apiInterface;
    /**
     * Replaced on every failure report, so it holds only the most recently shown snackbar.
     */
    Snackbar snackbarOffline;
    AdapterMainReportFragment adapterReport;
    List<ResultTransaksiMasukItem> resultViewReportItem;
    /**
     * Screen key read from sharedActivity on each callSharedData call and matched against fixed
     * strings in every dispatch method. An empty or unmatched value makes those methods hide, show
     * and open nothing, though the snackbar is still shown.
     */
    String namaAktivitas;
    /**
     * Last count returned by getJumlahLaporan. It is also written to sharedTransaction under
     * "counterDataReport".
     */
    int counterDataReport;

    /**
     * Only stores the Context. Preferences, the screen key and CheckConnection are set in
     * callSharedData, which must run before callApiRequestCountReport, because its callbacks read
     * dataTransaction, dataLogin, namaAktivitas and checkConnection.
     */
    public RequestReportData(Context context) {
        this.context = context;
    }

    /**
     * Entry point: loads the three preference files, reads the screen key (empty string when
     * absent) and starts the count request. It is also the target of both snackbar retry actions,
     * so each retry rereads the key and may dispatch to a different screen than the failed attempt
     * did.
     */
    public void callSharedData(final View view) {
        dataLogin = context.getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataActivity = context.getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction = context.getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);
        namaAktivitas = dataActivity.getString("aktivitas_request_card", "");
        checkConnection = new CheckConnection(context);
        callApiRequestCountReport(view);
    }

    public void callApiRequestCountReport(final View view) {
        // panggil api untuk request hitung jumlah list
        apiInterface = ApiClient.getApiInterface();
        // Both requests pass the same fixed arguments. The list request is started only from a
        // successful count response.
        Call<ResultTransaksiMasukItem> call = apiInterface.getJumlahLaporan("01KPB2", 0);
        call.enqueue(new Callback<ResultTransaksiMasukItem>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasukItem> call, Response<ResultTransaksiMasukItem> response) {
                // A non-2xx HTTP response counts as a server failure, never as an internet
                // failure, and goes straight to the server snackbar.
                if (response.isSuccessful()) {
                    // ambil jumlah list report
                    counterDataReport = response.body().getJumlahLaporan();
                    // simpan counterDataReport ke dalam local
                    SharedPreferences.Editor transactionEditor = dataTransaction.edit();
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the list request may start before the count is on disk.
                    transactionEditor.putInt("counterDataReport", counterDataReport);
                    transactionEditor.apply();
                    // panggil api untuk request data laporan
                    callApiRequestViewReport(view);
                } else {
                    // kondisi gagal terhubung ke server database
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasukItem> call, Throwable t) {
                // onFailure covers transport errors, and CheckConnection splits them: a timeout
                // while the device is online leads to databaseServerStatus, while the same timeout
                // offline on any screen other than "LoginActivitySuccess" leads to internetStatus.
                if (checkConnection.isInternetAvailable()) {
                    // kondisi gagal terhubung ke server database
                    databaseServerStatus(view);
                } else {
                    // kondisi gagal terhubung ke internet
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // A no-argument Handler binds to the calling thread's looper; Retrofit
                        // delivers callbacks on the main thread on Android, which has one.
                        // Only "LoginActivitySuccess" retries silently every 5000 ms with no limit
                        // while offline; other screens get a snackbar and wait for the user.
                        new Handler().postDelayed(() -> callApiRequestCountReport(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    private void callApiRequestViewReport(final View view) {
        // A fresh empty list and adapter are built on every call, including each delayed retry, so
        // no items from an earlier attempt carry over.
        resultViewReportItem = new ArrayList<>();
        adapterReport = new AdapterMainReportFragment(context.getApplicationContext(), resultViewReportItem);
        // panggil api untuk request data laporan
        apiInterface = ApiClient.getApiInterface();
        Call<ResultTransaksiMasuk> call = apiInterface.getDataLaporan("01KPB2", 0);
        call.enqueue(new Callback<ResultTransaksiMasuk>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasuk> call, Response<ResultTransaksiMasuk> response) {
                // Success path: stores the server's list in the field and the adapter, then sets
                // status_login to "Success" before openActivity, so the value is already in memory
                // when the next screen starts.
                if (response.isSuccessful()) {
                    // ambil listnya dari response body
                    resultViewReportItem = response.body().getResultLaporan();
                    // kirim resultViewReportItem ke dalam adapter untuk itemsList
                    adapterReport.setConsolidatedList(resultViewReportItem);
                    // kondisi dapat terhubung ke server database
                    SharedPreferences.Editor loginEditor = dataLogin.edit();
                    loginEditor.putString("status_login", "Success");
                    loginEditor.apply();
                    // memulai aktivitas lain
                    openActivity();
                } else {
                    // kondisi gagal terhubung ke server database
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasuk> call, Throwable t) {
                if (checkConnection.isInternetAvailable()) {
                    // kondisi gagal terhubung ke server database
                    SharedPreferences.Editor loginEditor = dataLogin.edit();
                    loginEditor.putString("status_login", "Success");
                    loginEditor.apply();
                    // memulai aktivitas lain
                    openActivity();
                } else {
                    // kondisi gagal terhubung ke internet
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // Same unlimited 5000 ms retry as the count request, but only the list
                        // request is repeated, since the count is already stored.
                        new Handler().postDelayed(() -> callApiRequestViewReport(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    /**
     * Hides the loading dialog of the screen namaAktivitas names, then shows an indefinite
     * snackbar. Unlike internetStatus, "LoginActivitySuccess" is in the hide list here: that
     * screen reaches this method on a server error but never reaches internetStatus, because it
     * retries silently instead.
     */
    private void databaseServerStatus(final View view) {
        // aktivitas hideDialog
        if(namaAktivitas.equals("LoginActivityProcess") || namaAktivitas.equals("LoginActivitySuccess")){
            ((LoginActivity) context).hideDialog();
        } else if(namaAktivitas.equals("PaymentMethodActivity") || namaAktivitas.equals("PaymentMethodActivityRestart")){
            ((PaymentMethodActivity) context).hideDialog();
        } else if(namaAktivitas.equals("ViewQRActivity")){
            ((ViewQRActivity) context).hideDialog();
        } else if(namaAktivitas.equals("TransactionStatusActivity")){
            ((TransactionStatusActivity) context).hideDialog();
        } else if(namaAktivitas.equals("Card01ViewActivity")){
            ((Card01ViewActivity) context).hideDialog();
        }
        // LENGTH_INDEFINITE keeps the message until it is acted on or dismissed. The action
        // reopens the dialog of the named screen and reruns the whole chain from callSharedData,
        // starting again with the count request.
        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke server database, silakan coba lagi", Snackbar.LENGTH_INDEFINITE).setAction("Coba Lagi", v -> {
            // aktivitas showDialog
            if (dataLogin.getString("status_login", "") == "") {
                if(namaAktivitas.equals("LoginActivityProcess")){
                    ((LoginActivity) context).showDialog();
                }
            } else {
                if (namaAktivitas.equals("PaymentMethodActivity") || namaAktivitas.equals("PaymentMethodActivityRestart")) {
                    ((PaymentMethodActivity) context).showDialog();
                } else if (namaAktivitas.equals("ViewQRActivity")) {
                    ((ViewQRActivity) context).showDialog();
                } else if (namaAktivitas.equals("TransactionStatusActivity")) {
                    ((TransactionStatusActivity) context).showDialog();
                } else if (namaAktivitas.equals("Card01ViewActivity")) {
                    ((Card01ViewActivity) context).showDialog();
                }
            }
            callSharedData(view);
        });
        snackbarOffline.show();
    }

    /**
     * Reached only for screens other than "LoginActivitySuccess". It hides that screen's dialog
     * and offers the same retry as databaseServerStatus, with an internet message.
     */
    private void internetStatus(final View view) {
        // aktivitas hideDialog
        if(namaAktivitas.equals("LoginActivityProcess")){
            ((LoginActivity) context).hideDialog();
        } else if(namaAktivitas.equals("PaymentMethodActivity") || namaAktivitas.equals("PaymentMethodActivityRestart")){
            ((PaymentMethodActivity) context).hideDialog();
        } else if(namaAktivitas.equals("ViewQRActivity")){
            ((ViewQRActivity) context).hideDialog();
        } else if(namaAktivitas.equals("TransactionStatusActivity")){
            ((TransactionStatusActivity) context).hideDialog();
        } else if(namaAktivitas.equals("Card01ViewActivity")){
            ((Card01ViewActivity) context).hideDialog();
        }
        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE).setAction("Coba Lagi", v -> {
            // aktivitas showDialog
            if (dataLogin.getString("status_login", "") == "") {
                if (namaAktivitas.equals("LoginActivityProcess")) {
                    ((LoginActivity) context).showDialog();
                }
            } else {
                if (namaAktivitas.equals("PaymentMethodActivity") || namaAktivitas.equals("PaymentMethodActivityRestart")) {
                    ((PaymentMethodActivity) context).showDialog();
                } else if (namaAktivitas.equals("ViewQRActivity")) {
                    ((ViewQRActivity) context).showDialog();
                } else if (namaAktivitas.equals("TransactionStatusActivity")) {
                    ((TransactionStatusActivity) context).showDialog();
                } else if (namaAktivitas.equals("Card01ViewActivity")) {
                    ((Card01ViewActivity) context).showDialog();
                }
            }
            callSharedData(view);
        });
        snackbarOffline.show();
    }

    /**
     * Final step of a run: calls openActivity on the screen named by namaAktivitas. The two
     * LoginActivity keys share one branch, as do the two PaymentMethodActivity keys, and any other
     * value opens nothing.
     */
    private void openActivity() {
        // memulai aktivitas lain
        if(namaAktivitas.equals("LoginActivityProcess") || namaAktivitas.equals("LoginActivitySuccess")){
            ((LoginActivity) context).openActivity();
        } else if(namaAktivitas.equals("PaymentMethodActivity") || namaAktivitas.equals("PaymentMethodActivityRestart")){
            ((PaymentMethodActivity) context).openActivity();
        } else if(namaAktivitas.equals("ViewQRActivity")){
            ((ViewQRActivity) context).openActivity();
        } else if(namaAktivitas.equals("TransactionStatusActivity")){
            ((TransactionStatusActivity) context).openActivity();
        } else if(namaAktivitas.equals("Card01ViewActivity")){
            ((Card01ViewActivity) context).openActivity();
        }
    }
}
