/*
 * Runs a two-step report fetch: the count request, then on success the list request, then a
 * success flag in sharedLogin and a dispatch to the current screen. The key in namaAktivitas, read
 * from sharedActivity, picks the activity class that the Context is cast to, so the Context must
 * be an instance of the class that key names. The screens handled are LoginActivity,
 * Card01ViewActivity, TransactionDetailActivity and TransactionStatusActivity. A
 * "MainHistoryFragmentStart" key instead makes the final step write a status record to Firebase
 * Realtime Database. Failures retry after 5000 ms or wait on a snackbar action that restarts from
 * callSharedData.
 */
package com.ixbetia.komplekspb2.method;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixbetia.komplekspb2.Card01ViewActivity;
import com.ixbetia.komplekspb2.LoginActivity;
import com.ixbetia.komplekspb2.TransactionDetailActivity;
import com.ixbetia.komplekspb2.TransactionStatusActivity;
import com.ixbetia.komplekspb2.adapter.AdapterMainReportFragment;
import com.ixbetia.komplekspb2.api.ApiClient;
import com.ixbetia.komplekspb2.api.ApiInterface;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasuk;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestReportDataAdmin {
    Context context;
    SharedPreferences dataLogin;
    SharedPreferences dataActivity;
    SharedPreferences dataTransaction;
    CheckConnection checkConnection;
    ApiInterface apiInterface;
    /**
     * Overwritten on each failure report, so it holds only the latest snackbar.
     */
    Snackbar snackbarOffline;
    AdapterMainReportFragment adapterReport;
    List<ResultTransaksiMasukItem> resultViewReportItem;
    /**
     * Screen key that drives every dispatch below. An empty or unknown value dispatches to
     * nothing, but the snackbar still appears.
     */
    String namaAktivitas;
    /**
     * Count from the first request, mirrored into sharedTransaction under "counterDataReport".
     */
    int counterDataReport;

    /**
     * Stores the Context only. callSharedData must run first, because the API callbacks use the
     * preferences, namaAktivitas and checkConnection that it sets.
     */
    public RequestReportDataAdmin(Context context) {
        this.context = context;
    }

    /**
     * Loads the preference files, reads the screen key (empty when absent) and starts the count
     * request. Both snackbar actions call back into it, so a retry rereads the key.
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
        // Same fixed arguments for both requests. The list request follows only a successful
        // count.
        Call<ResultTransaksiMasukItem> call = apiInterface.getJumlahLaporan("01KPB2", 0);
        call.enqueue(new Callback<ResultTransaksiMasukItem>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasukItem> call, Response<ResultTransaksiMasukItem> response) {
                // Any non-2xx status is reported as a server failure through databaseServerStatus.
                if (response.isSuccessful()) {
                    // ambil jumlah list report
                    counterDataReport = response.body().getJumlahLaporan();
                    // simpan counterDataReport ke dalam local
                    SharedPreferences.Editor transactionEditor = dataTransaction.edit();
                    // apply() makes the count readable in memory immediately, while the disk write
                    // finishes in the background.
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
                // CheckConnection decides the message. Online means the server failed, so
                // databaseServerStatus runs; offline leads to a silent retry for
                // "LoginActivitySuccess" and to internetStatus for every other key.
                if (checkConnection.isInternetAvailable()) {
                    // kondisi gagal terhubung ke server database
                    databaseServerStatus(view);
                } else {
                    // kondisi gagal terhubung ke internet
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // The no-argument Handler posts to the thread that runs this callback, and
                        // the retry repeats every 5000 ms with no limit while the device stays
                        // offline.
                        new Handler().postDelayed(() -> callApiRequestCountReport(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    private void callApiRequestViewReport(final View view) {
        // Each call, including delayed retries, starts from a new empty list and a new adapter.
        resultViewReportItem = new ArrayList<>();
        adapterReport = new AdapterMainReportFragment(context.getApplicationContext(), resultViewReportItem);
        // panggil api untuk request data laporan
        apiInterface = ApiClient.getApiInterface();
        Call<ResultTransaksiMasuk> call = apiInterface.getDataLaporan("01KPB2", 0);
        call.enqueue(new Callback<ResultTransaksiMasuk>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasuk> call, Response<ResultTransaksiMasuk> response) {
                // On success the list is handed to the adapter and status_login is set to
                // "Success" before openActivity runs.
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
                        // Retries only the list request. The count was already saved by the first
                        // step.
                        new Handler().postDelayed(() -> callApiRequestViewReport(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    /**
     * Hides the dialog of the named screen. "Card01ViewActivity" and its "Restart" variant share a
     * cast, and "MainHistoryFragmentStart" hides nothing. It then shows an indefinite snackbar.
     */
    private void databaseServerStatus(final View view) {
        // aktivitas hideDialog
        if(namaAktivitas.equals("LoginActivityProcess") || namaAktivitas.equals("LoginActivitySuccess")){
            ((LoginActivity) context).hideDialog();
        } else if(namaAktivitas.equals("Card01ViewActivity") || namaAktivitas.equals("Card01ViewActivityRestart")){
            ((Card01ViewActivity) context).hideDialog();
        } else if(namaAktivitas.equals("TransactionDetailActivity")){
            ((TransactionDetailActivity) context).hideDialog();
        } else if(namaAktivitas.equals("TransactionStatusActivity")){
            ((TransactionStatusActivity) context).hideDialog();
        }
        // The "Coba Lagi" action reopens the named screen's dialog and restarts the full chain
        // from callSharedData.
        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke server database, silakan coba lagi", Snackbar.LENGTH_INDEFINITE).setAction("Coba Lagi", v -> {
            // aktivitas showDialog
            if (dataLogin.getString("status_login", "") == "") {
                if(namaAktivitas.equals("LoginActivityProcess")){
                    ((LoginActivity) context).showDialog();
                }
            } else {
                if (namaAktivitas.equals("Card01ViewActivity") || namaAktivitas.equals("Card01ViewActivityRestart")) {
                    ((Card01ViewActivity) context).showDialog();
                } else if (namaAktivitas.equals("TransactionDetailActivity")) {
                    ((TransactionDetailActivity) context).showDialog();
                } else if (namaAktivitas.equals("TransactionStatusActivity")) {
                    ((TransactionStatusActivity) context).showDialog();
                }
            }
            callSharedData(view);
        });
        snackbarOffline.show();
    }

    /**
     * Only keys other than "LoginActivitySuccess" arrive here, which is why that key is absent
     * from the hide list.
     */
    private void internetStatus(final View view) {
        // aktivitas hideDialog
        if(namaAktivitas.equals("LoginActivityProcess")){
            ((LoginActivity) context).hideDialog();
        } else if(namaAktivitas.equals("Card01ViewActivity") || namaAktivitas.equals("Card01ViewActivityRestart")){
            ((Card01ViewActivity) context).hideDialog();
        } else if(namaAktivitas.equals("TransactionDetailActivity")){
            ((TransactionDetailActivity) context).hideDialog();
        } else if(namaAktivitas.equals("TransactionStatusActivity")){
            ((TransactionStatusActivity) context).hideDialog();
        }
        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE).setAction("Coba Lagi", v -> {
            // aktivitas showDialog
            if (dataLogin.getString("status_login", "") == "") {
                if (namaAktivitas.equals("LoginActivityProcess")) {
                    ((LoginActivity) context).showDialog();
                }
            } else {
                if (namaAktivitas.equals("Card01ViewActivity") || namaAktivitas.equals("Card01ViewActivityRestart")) {
                    ((Card01ViewActivity) context).showDialog();
                } else if (namaAktivitas.equals("TransactionDetailActivity")) {
                    ((TransactionDetailActivity) context).showDialog();
                } else if (namaAktivitas.equals("TransactionStatusActivity")) {
                    ((TransactionStatusActivity) context).showDialog();
                }
            }
            callSharedData(view);
        });
        snackbarOffline.show();
    }

    /**
     * Final step of a run. The LoginActivity keys and the two Card01ViewActivity keys each share a
     * branch, and "MainHistoryFragmentStart" writes to Firebase instead of opening a screen.
     */
    private void openActivity() {
        // memulai aktivitas lain
        if(namaAktivitas.equals("LoginActivityProcess") || namaAktivitas.equals("LoginActivitySuccess")){
            ((LoginActivity) context).openActivity();
        } else if(namaAktivitas.equals("Card01ViewActivity") || namaAktivitas.equals("Card01ViewActivityRestart")){
            ((Card01ViewActivity) context).openActivity();
        } else if(namaAktivitas.equals("TransactionDetailActivity")){
            ((TransactionDetailActivity) context).openActivity();
        } else if(namaAktivitas.equals("TransactionStatusActivity")){
            ((TransactionStatusActivity) context).openActivity();
        } else if(namaAktivitas.equals("MainHistoryFragmentStart")){
            // For "MainHistoryFragmentStart" no dialog is hidden and no activity is opened.
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            // Targets the node KompleksPB2/Transaksi/01KPB2.
            DatabaseReference firebaseReference = firebaseDatabase.getReference("KompleksPB2").child("Transaksi").child("01KPB2");
            Map<String, Object> updateRequest = new HashMap<>();
            // Reads "counterDataProcess" from sharedTransaction, defaulting to 0 when absent. This
            // is a different key from the "counterDataReport" stored by the count request.
            updateRequest.put("permintaanBayar", dataTransaction.getInt("counterDataProcess", 0));
            updateRequest.put("keterangan", "Update Berhenti");
            // setValue replaces everything at that node with these two children, so any other
            // child stored there is removed. The write is asynchronous and its result is not
            // observed here.
            firebaseReference.setValue(updateRequest);
        }
    }
}
