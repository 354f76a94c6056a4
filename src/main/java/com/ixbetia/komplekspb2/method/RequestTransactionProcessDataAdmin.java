/*
 * Loads transaction counts and lists for a fixed group rather than a stored house, then passes
 * control to RequestReportDataAdmin. The count response decides which list requests run. The
 * process list always continues to the completed list, while a process count of 0 goes straight to
 * the completed list, or to the report when both counts are 0. callSharedData fills the activity
 * name, preferences and connection checker that every later step uses. The context must be the
 * activity that name refers to, because the error handlers cast it. Online failures show a
 * server-error snackbar and offline ones either retry the same step after 5000 ms or show an
 * internet snackbar; both snackbars restart from callSharedData.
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
import com.ixbetia.komplekspb2.TransactionDetailActivity;
import com.ixbetia.komplekspb2.TransactionStatusActivity;
import com.ixbetia.komplekspb2.adapter.AdapterMainHistoryFragmentTransactionProcess;
import com.ixbetia.komplekspb2.adapter.AdapterMainHistoryFragmentTransactionSuccess;
import com.ixbetia.komplekspb2.api.ApiClient;
import com.ixbetia.komplekspb2.api.ApiInterface;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasuk;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class RequestTransactionProcessDataAdmin {
    Context context;
    /**
     * No user preferences are opened here, since every request uses literal arguments instead of a
     * house code.
     */
    SharedPreferences dataLogin, dataActivity, dataTransaction;
    ApiInterface apiInterface;
    /**
     * Each is reassigned from its response; the empty list made just before the request exists
     * only to build the adapter.
     */
    List<ResultTransaksiMasukItem> resultViewTransactionProcessItem, resultViewTransactionSuccessItem;
    CheckConnection checkConnection;
    Snackbar snackbarOffline;

    String namaAktivitas;
    AdapterMainHistoryFragmentTransactionProcess adapterTransactionProcess;
    AdapterMainHistoryFragmentTransactionSuccess adapterTransactionSuccess;
    /**
     * Persisted under the same "sharedTransaction" keys as the per-house loader, so whichever
     * loader ran last determines the stored counts.
     */
    int counterDataProcess, counterDataFinish;

    /**
     * Stores the context only. callSharedData has to run before callApiRequestCountTransaction,
     * because the preferences, activity name and checker are null until then.
     */
    public RequestTransactionProcessDataAdmin (Context context) {
        this.context = context;
    }

    /**
     * Also the target of both snackbar retries, so every retry re-reads "aktivitas_request_card"
     * before sending the count again.
     */
    public void callSharedData (View view) {
        dataLogin = context.getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataActivity = context.getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction = context.getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);

        namaAktivitas = dataActivity.getString("aktivitas_request_card", "");
        checkConnection = new CheckConnection(context);

        callApiRequestCountTransaction(view);
    }

    public void callApiRequestCountTransaction (View view) {
        apiInterface = ApiClient.getApiInterface();
        // The group arguments are literals followed by two empty ones; the response carries the
        // same two counters as the per-house request.
        Call<ResultTransaksiMasukItem> groupview = apiInterface.getJumlahTransaksiGroup("Proses", "Lunas", "01KPB2", "Transfer", "", "");

        groupview.enqueue(new Callback<ResultTransaksiMasukItem>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasukItem> call, retrofit2.Response<ResultTransaksiMasukItem> response) {
                if (response.isSuccessful()) {
                    counterDataProcess = response.body().getJumlahTransaksiProses();
                    counterDataFinish = response.body().getJumlahTransaksiSelesai();

                    // apply() makes the new counts visible in memory at once and saves them in the
                    // background.
                    SharedPreferences.Editor editor = dataTransaction.edit();
                    editor.putInt("counterDataProcess", counterDataProcess);
                    editor.putInt("counterDataFinish", counterDataFinish);
                    editor.apply();

                    // skip the list requests that have no data
                    if (counterDataProcess == 0) {
                        // Example: counts of 0 and 0 go straight to the report, and 0 and 5 fetch
                        // only the completed list. A negative completed count with 0 in process
                        // matches neither branch and ends the chain here.
                        if (counterDataFinish == 0) {
                            new RequestReportDataAdmin(context).callSharedData(view);
                        } else if (counterDataFinish > 0) {
                            callApiRequestViewTransactionSuccess(view);
                        }
                    } else {
                        // Any nonzero process count leads here, and that step then fetches the
                        // completed list as well.
                        callApiRequestViewTransactionProcess(view);
                    }
                } else {
                    // A reply outside 2xx is shown as a server error, and nothing later in the
                    // chain runs until a retry.
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasukItem> call, Throwable t) {
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(view);
                } else {
                    // Only this activity name retries quietly: a toast, then this same step again
                    // after 5000 ms, each time the device is still offline.
                    if (namaAktivitas.equals("LoginActivitySuccess")) {
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(() -> callApiRequestCountTransaction(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    /**
     * Rebuilt on each call, timed retries included, so every attempt starts from an empty list and
     * a new adapter.
     */
    private void callApiRequestViewTransactionProcess (View view) {
        resultViewTransactionProcessItem = new ArrayList<>();
        adapterTransactionProcess = new AdapterMainHistoryFragmentTransactionProcess(context.getApplicationContext(), resultViewTransactionProcessItem);
        apiInterface = ApiClient.getApiInterface();
        Call<ResultTransaksiMasuk> groupview = apiInterface.getTTransaksiProsesGroup("01KPB2", "Transfer", "Proses");

        groupview.enqueue(new Callback<ResultTransaksiMasuk>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasuk> call, retrofit2.Response<ResultTransaksiMasuk> response) {
                if (response.isSuccessful()) {
                    resultViewTransactionProcessItem = response.body().getResultTransaksiProses();
                    // Feeds the received items to the adapter created above.
                    adapterTransactionProcess.setConsolidatedList(resultViewTransactionProcessItem);

                    // Continues to the completed list even when the count showed no completed
                    // transactions.
                    callApiRequestViewTransactionSuccess(view);
                } else {
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasuk> call, Throwable t) {
                // If the device is online, a failure here is reported as a server error.
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(view);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")) {
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(() -> callApiRequestViewTransactionProcess(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    /**
     * Entered after the process list or straight from the count; on success it starts the report
     * loader with the same context and view.
     */
    private void callApiRequestViewTransactionSuccess (View view) {
        resultViewTransactionSuccessItem = new ArrayList<>();
        adapterTransactionSuccess = new AdapterMainHistoryFragmentTransactionSuccess(context.getApplicationContext(), resultViewTransactionSuccessItem);
        apiInterface = ApiClient.getApiInterface();
        Call<ResultTransaksiMasuk> groupview = apiInterface.getTTransaksiSuksesGroup("01KPB2", "", "", "Lunas");

        groupview.enqueue(new Callback<ResultTransaksiMasuk>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasuk> call, retrofit2.Response<ResultTransaksiMasuk> response) {
                if (response.isSuccessful()) {
                    resultViewTransactionSuccessItem = response.body().getResultTransaksiSukses();
                    adapterTransactionSuccess.setConsolidatedList(resultViewTransactionSuccessItem);

                    new RequestReportDataAdmin(context).callSharedData(view);
                } else {
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasuk> call, Throwable t) {
                // If the device is online, a failure here is reported as a server error too.
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(view);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")) {
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(() -> callApiRequestViewTransactionSuccess(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    /**
     * Hides the dialog of the activity matched by name, with Card01ViewActivity and its Restart
     * variant sharing one branch, then shows a snackbar that stays until it is acted on or
     * dismissed. LoginActivitySuccess has a branch here but not in internetStatus, because offline
     * failures for that name take the toast path instead.
     */
    private void databaseServerStatus (View view) {
        if (namaAktivitas.equals("LoginActivityProcess") || namaAktivitas.equals("LoginActivitySuccess")) {
            ((LoginActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01ViewActivity") || namaAktivitas.equals("Card01ViewActivityRestart")) {
            ((Card01ViewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionDetailActivity")) {
            ((TransactionDetailActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionStatusActivity")) {
            ((TransactionStatusActivity) context).hideDialog();
        }

        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke server database, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", v -> {
                    // With an empty or absent "status_login", only LoginActivityProcess re-shows
                    // its dialog; with any stored value, only the three non-login activities do.
                    if (dataLogin.getString("status_login", "").equals("")) {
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

                    // Here the server-error retry restarts the whole chain.
                    callSharedData(view);
                });
        snackbarOffline.show();
    }

    /**
     * Only offline failures for activity names other than LoginActivitySuccess arrive here.
     */
    private void internetStatus (View view) {
        if (namaAktivitas.equals("LoginActivityProcess")) {
            ((LoginActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01ViewActivity") || namaAktivitas.equals("Card01ViewActivityRestart")) {
            ((Card01ViewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionDetailActivity")) {
            ((TransactionDetailActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionStatusActivity")) {
            ((TransactionStatusActivity) context).hideDialog();
        }

        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", v -> {
                    if (dataLogin.getString("status_login", "").equals("")) {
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

                    // Restarts from the preferences, the same way the server-error retry does.
                    callSharedData(view);
                });
        snackbarOffline.show();
    }

}
