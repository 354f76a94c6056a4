/*
 * Runs a chain of Retrofit calls in a fixed order: a count request, then up to two list requests
 * chosen by the counts, then the report loader. callSharedData caches the house code and the
 * requesting-activity name in fields, and every later step and error handler reads those fields.
 * Each step starts the next one only from its success callback, so the steps never overlap. A
 * failure shows a server-error snackbar when the device is online. When it is offline, one
 * activity name gets a quiet timed retry of the same step and the other names get an internet
 * snackbar. Both snackbars restart at the count request.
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

/**
 * Loads the history counts and lists for the house stored under "kode_rumah", then hands over to
 * RequestReportData, so later loading waits for this chain. The context must be one of the
 * activities named in "aktivitas_request_card", because the error paths cast it to that activity.
 */
public class RequestTransactionProcessData {
    /**
     * Kept for the life of this object and passed on to RequestReportData; the adapters get only
     * its application context.
     */
    Context context;
    SharedPreferences dataLogin, dataUser, dataActivity, dataTransaction;
    ApiInterface apiInterface;
    /**
     * Replaced wholesale by each list response; the empty list made before a request only seeds
     * the new adapter.
     */
    List<ResultTransaksiMasukItem> resultViewTransactionProcessItem, resultViewTransactionSuccessItem;
    CheckConnection checkConnection;
    Snackbar snackbarOffline;

    /**
     * Both default to "" when the key is absent. An empty namaAktivitas matches no branch in the
     * status handlers, so no dialog is hidden or shown, but the snackbar still appears.
     */
    String kodeRumah, namaAktivitas;
    AdapterMainHistoryFragmentTransactionProcess adapterTransactionProcess;
    AdapterMainHistoryFragmentTransactionSuccess adapterTransactionSuccess;
    /**
     * The last counts received, also persisted to "sharedTransaction" under the same key names.
     */
    int counterDataProcess, counterDataFinish;

    /**
     * Only stores the context; nothing is read or requested until callSharedData runs.
     */
    public RequestTransactionProcessData (Context context) {
        this.context = context;
    }

    /**
     * Entry point: opens the four preference files, caches the two strings and a connection
     * checker, then starts the count request. It is also the retry target of the internet
     * snackbar, so that retry re-reads a changed house code or activity name.
     */
    public void callSharedData (View view) {
        dataLogin = context.getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataUser = context.getSharedPreferences("sharedUser", Context.MODE_PRIVATE);
        dataActivity = context.getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction = context.getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);

        kodeRumah = dataUser.getString("kode_rumah", "");
        namaAktivitas = dataActivity.getString("aktivitas_request_card", "");
        checkConnection = new CheckConnection(context);

        callApiRequestCountTransaction(view);
    }

    /**
     * Public, but it needs the preferences, strings and checker set by callSharedData; called
     * first, those fields are still null.
     */
    public void callApiRequestCountTransaction (View view) {
        apiInterface = ApiClient.getApiInterface();
        Call<ResultTransaksiMasukItem> groupview = apiInterface.getJumlahTransaksi("Proses", "Lunas", kodeRumah, "", "");

        groupview.enqueue(new Callback<ResultTransaksiMasukItem>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasukItem> call, retrofit2.Response<ResultTransaksiMasukItem> response) {
                if (response.isSuccessful()) {
                    // Both totals come from one response body, and the routing below depends only
                    // on these two numbers.
                    counterDataProcess = response.body().getJumlahTransaksiProses();
                    counterDataFinish = response.body().getJumlahTransaksiSelesai();

                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so readers in this process see the new counts immediately.
                    SharedPreferences.Editor editor = dataTransaction.edit();
                    editor.putInt("counterDataProcess", counterDataProcess);
                    editor.putInt("counterDataFinish", counterDataFinish);
                    editor.apply();

                    // skip the list requests that have no data
                    if (counterDataProcess == 0) {
                        // Example: with 0 in process and 3 finished, only the success list is
                        // fetched, then the report. With 0 and 0, both lists are skipped. A
                        // negative finished count matches neither branch, and nothing further
                        // runs.
                        if (counterDataFinish == 0) {
                            new RequestReportData(context).callSharedData(view);
                        } else if (counterDataFinish > 0) {
                            callApiRequestViewTransactionSuccess(view);
                        }
                    } else {
                        // Any nonzero process count, negative included, comes here, and that step
                        // always goes on to the success list, even when the finished count is 0.
                        callApiRequestViewTransactionProcess(view);
                    }
                } else {
                    // A reply outside 2xx is treated as a server problem and stops the chain until
                    // the user retries.
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasukItem> call, Throwable t) {
                // The connectivity check only picks the message and retry path; the Throwable
                // itself is not inspected.
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(view);
                } else {
                    // For this activity name no snackbar appears and the dialog is left as it is.
                    // The same step is posted again after 5000 ms, repeating on each failure while
                    // the device stays offline.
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
     * Starts from a fresh empty list and adapter on every call, timed retries included, so nothing
     * from an earlier attempt carries over.
     */
    private void callApiRequestViewTransactionProcess (View view) {
        resultViewTransactionProcessItem = new ArrayList<>();
        adapterTransactionProcess = new AdapterMainHistoryFragmentTransactionProcess(context.getApplicationContext(), resultViewTransactionProcessItem);
        apiInterface = ApiClient.getApiInterface();
        Call<ResultTransaksiMasuk> groupview = apiInterface.getTTransaksiProses(kodeRumah, "Proses");

        groupview.enqueue(new Callback<ResultTransaksiMasuk>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasuk> call, retrofit2.Response<ResultTransaksiMasuk> response) {
                if (response.isSuccessful()) {
                    // The adapter was built around the empty list; setConsolidatedList hands it
                    // the list that was received.
                    resultViewTransactionProcessItem = response.body().getResultTransaksiProses();
                    adapterTransactionProcess.setConsolidatedList(resultViewTransactionProcessItem);

                    // The success list is requested next no matter how many finished transactions
                    // were counted.
                    callApiRequestViewTransactionSuccess(view);
                } else {
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasuk> call, Throwable t) {
                // When online, a failed process-list request is reported as a server error.
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(view);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")) {
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // Retries only this step, not the count, so the stored counts keep the
                        // values from the earlier count response.
                        new Handler().postDelayed(() -> callApiRequestViewTransactionProcess(view), 5000);
                    } else {
                        internetStatus(view);
                    }
                }
            }
        });
    }

    /**
     * Reached either after the process list or straight from the count when the process count is
     * 0.
     */
    private void callApiRequestViewTransactionSuccess (View view) {
        resultViewTransactionSuccessItem = new ArrayList<>();
        adapterTransactionSuccess = new AdapterMainHistoryFragmentTransactionSuccess(context.getApplicationContext(), resultViewTransactionSuccessItem);
        apiInterface = ApiClient.getApiInterface();
        Call<ResultTransaksiMasuk> groupview = apiInterface.getTTransaksiSukses(kodeRumah, "", "", "Lunas");

        groupview.enqueue(new Callback<ResultTransaksiMasuk>() {
            @Override
            public void onResponse(Call<ResultTransaksiMasuk> call, retrofit2.Response<ResultTransaksiMasuk> response) {
                if (response.isSuccessful()) {
                    resultViewTransactionSuccessItem = response.body().getResultTransaksiSukses();
                    adapterTransactionSuccess.setConsolidatedList(resultViewTransactionSuccessItem);

                    // The last step of this chain: the report loader gets the same context and
                    // view and starts only after both lists have arrived.
                    new RequestReportData(context).callSharedData(view);
                } else {
                    databaseServerStatus(view);
                }
            }

            @Override
            public void onFailure(Call<ResultTransaksiMasuk> call, Throwable t) {
                // As with the process list, an online failure here is reported as a server error.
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
     * Hides the loading dialog of the activity that namaAktivitas names, casting the context to
     * that class. It then shows an indefinite snackbar that stays until its action is tapped or it
     * is dismissed. Unlike internetStatus, it handles LoginActivitySuccess, because that name
     * reaches this method on online failures and non-2xx replies but never reaches internetStatus.
     */
    private void databaseServerStatus (View view) {
        if (namaAktivitas.equals("LoginActivityProcess") || namaAktivitas.equals("LoginActivitySuccess")) {
            ((LoginActivity) context).hideDialog();
        } else if (namaAktivitas.equals("PaymentMethodActivity") || namaAktivitas.equals("PaymentMethodActivityRestart")) {
            ((PaymentMethodActivity) context).hideDialog();
        } else if (namaAktivitas.equals("ViewQRActivity")) {
            ((ViewQRActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionStatusActivity")) {
            ((TransactionStatusActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01ViewActivity")) {
            ((Card01ViewActivity) context).hideDialog();
        }

        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke server database, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", v -> {
                    // When "status_login" is empty or absent, only LoginActivityProcess gets its
                    // dialog back. Otherwise only the non-login activities do, so a login screen
                    // with a stored status shows no dialog during the retry.
                    if (dataLogin.getString("status_login", "").equals("")) {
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

                    // This retry restarts at the count, so the counts and both lists are fetched
                    // again.
                    callApiRequestCountTransaction(view);
                });
        snackbarOffline.show();
    }

    /**
     * Reached only when the device is offline and the activity name is not LoginActivitySuccess,
     * which is why that name has no branch here.
     */
    private void internetStatus (View view) {
        if (namaAktivitas.equals("LoginActivityProcess")) {
            ((LoginActivity) context).hideDialog();
        } else if (namaAktivitas.equals("PaymentMethodActivity") || namaAktivitas.equals("PaymentMethodActivityRestart")) {
            ((PaymentMethodActivity) context).hideDialog();
        } else if (namaAktivitas.equals("ViewQRActivity")) {
            ((ViewQRActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionStatusActivity")) {
            ((TransactionStatusActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01ViewActivity")) {
            ((Card01ViewActivity) context).hideDialog();
        }

        snackbarOffline = Snackbar.make(view, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", v -> {
                    if (dataLogin.getString("status_login", "").equals("")) {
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

                    // Unlike the server-error retry, this one re-reads every preference before
                    // restarting at the count.
                    callSharedData(view);
                });
        snackbarOffline.show();
    }

}
