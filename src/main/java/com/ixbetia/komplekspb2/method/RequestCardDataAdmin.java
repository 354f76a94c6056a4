/*
 * Loads the card list of group "01KPB2" from the API for the screen that started it, and caches
 * card and payment data in shared preferences. It does this as one serial chain of Retrofit calls,
 * each request issued from the previous one's callback. callSharedData reads the calling screen's
 * name and starts the chain: card count, then the cards (the first two written to preferences, any
 * further ones fetched as a second page for the adapter), then one paid-transaction count per card
 * counting down to card 1, then one transaction list per card counting down again. The last step
 * hands over to RequestTransactionProcessDataAdmin or to the new-card screen. Errors end in a
 * snackbar whose retry restarts from callSharedData, except on the post-login screen, which
 * retries by itself after five seconds, and the stored screen name decides which activity class
 * the context is cast to, so the two must agree.
 */
package com.ixbetia.komplekspb2.method;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.ixbetia.komplekspb2.Card01NewActivity;
import com.ixbetia.komplekspb2.Card01ViewActivity;
import com.ixbetia.komplekspb2.LoginActivity;
import com.ixbetia.komplekspb2.TransactionDetailActivity;
import com.ixbetia.komplekspb2.TransactionStatusActivity;
import com.ixbetia.komplekspb2.adapter.AdapterCard01Activity;
import com.ixbetia.komplekspb2.adapter.AdapterCard01ViewActivity;
import com.ixbetia.komplekspb2.api.ApiClient;
import com.ixbetia.komplekspb2.api.ApiInterface;
import com.ixbetia.komplekspb2.model.ResultGroupUser;
import com.ixbetia.komplekspb2.model.ResultGroupUserItem;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukJOIN;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukJOINItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Steps read fields set by earlier steps, such as counterData, resultViewCardList and kodeRumah,
 * so the methods only work in the order the callback chain calls them.
 */
public class RequestCardDataAdmin {

    /**
     * List handed to adapterCard; when there are more than two cards it is replaced by the cards
     * from offset 2 onward.
     */
    List<ResultGroupUserItem> resultViewCardItem;
    /**
     * Full result of the first card request (offset 0, counterData cards); outside the view and
     * transaction screens both countdowns index it with i - 1, so it must be filled before them.
     */
    List<ResultGroupUserItem> resultViewCardList;
    List<ResultTransaksiMasukJOINItem> resultViewCardTransactionItem;
    /**
     * Items 1 and 2 are the cards written to preferences with suffixes 1 and 2; item 0 is the card
     * the current countdown step works on.
     */
    ResultGroupUserItem resultViewCardItem0, resultViewCardItem1, resultViewCardItem2;
    ApiInterface apiInterface;
    AdapterCard01Activity adapterCard;
    AdapterCard01ViewActivity adapterCardView;
    AdapterCard01ViewActivity.AdapterCard01ViewClickListener listener;
    CheckConnection checkConnection;
    SharedPreferences dataLogin, dataActivity, dataTransaction;
    Snackbar snackbarOffline;
    Activity context;
    /**
     * counterData is the card count from the server and the start index of the countdowns;
     * counterDataLimit is the number of cards past the first two.
     */
    int counterData, counterDataLimit;
    /**
     * namaAktivitas is the calling screen's name read from preferences and picks nearly every
     * branch below; kodeRumah is the house code of the current countdown step, kept in a field
     * that the callbacks read when building preference keys.
     */
    String namaAktivitas, kodeRumah;

    public RequestCardDataAdmin(Activity context) {
        this.context=context;
    }

    /**
     * Entry point and retry target of both snackbars: each call re-reads the screen name,
     * recreates the connectivity checker and an empty card adapter, then restarts at the count
     * request.
     */
    public void callSharedData(View v){
        dataLogin=context.getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataActivity=context.getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction=context.getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);
        namaAktivitas=dataActivity.getString("aktivitas_request_card", "");
        checkConnection = new CheckConnection(context);
        resultViewCardItem=new ArrayList<>();
        adapterCard = new AdapterCard01Activity(context.getApplicationContext(), resultViewCardItem);
        callApiRequestCountCard(v);
    }

    /**
     * First step of the chain. On success the count is cached under counterData before any
     * branching, so it is stored even when the login path stops here.
     */
    public void callApiRequestCountCard(View v){
        apiInterface= ApiClient.getApiInterface();
        apiInterface.getJumlahKartuGroup("01KPB2").enqueue(new Callback<ResultGroupUserItem>() {
            @Override
            public void onResponse(@NonNull Call<ResultGroupUserItem> call, @NonNull Response<ResultGroupUserItem> response) {
                if(response.isSuccessful()){
                    counterData=response.body().getJumlahKartu();
                    SharedPreferences.Editor editor=dataTransaction.edit();
                    editor.putInt("counterData", counterData);
                    editor.apply();
                    // On the login screens a count of zero means there is nothing to load: the
                    // login is marked successful and the next screen opens with no further
                    // requests. Other screens go on to the card request whatever the count.
                    if (namaAktivitas.equals("LoginActivityProcess") || namaAktivitas.equals("LoginActivitySuccess")){
                        if (counterData!=0){callApiRequestViewCard(v);
                        } else {
                            SharedPreferences.Editor editor2=dataLogin.edit();
                            editor2.putString("status_login", "Success");
                            editor2.apply();
                            ((LoginActivity) context).openActivity();
                        }
                    } else {
                        callApiRequestViewCard(v);
                    }
                } else {
                    // A non-2xx response is handled as a server problem, not a connectivity one.
                    databaseServerStatus(v);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResultGroupUserItem> call, @NonNull Throwable t) {
                // Failures are split by a connectivity check: with internet the server is blamed;
                // without it the post-login screen shows a toast and reruns the count after 5000
                // ms, and other screens get the internet snackbar.
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(v);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(() -> callApiRequestCountCard(v), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    private void  callApiRequestViewCard(View v){
        apiInterface= ApiClient.getApiInterface();
        // Asks for counterData cards from offset 0, so resultViewCardList holds every card the
        // countdowns will visit.
        apiInterface.getTampilanKartuGroup("01KPB2", 0, counterData).enqueue(new Callback<ResultGroupUser>() {
            @Override
            public void onResponse(@NonNull Call<ResultGroupUser> call, @NonNull Response<ResultGroupUser> response) {
                if(response.isSuccessful()){
                    resultViewCardList=response.body().getResult();
                    SharedPreferences.Editor editor=dataTransaction.edit();
                    // Only the first two cards are cached in preferences, with suffixes 1 and 2.
                    // tahun is stored as an int, so it must be a numeric string or
                    // Integer.parseInt throws inside the callback.
                    if (counterData==1){
                        resultViewCardItem1 = resultViewCardList.get(0);
                        editor.putInt("tahun1", Integer.parseInt(resultViewCardItem1.getTahun()));
                        editor.putString("nama_user1", resultViewCardItem1.getNamaUser());
                        editor.putString("nama_email1", resultViewCardItem1.getNamaEmail());
                        editor.putString("profile_url1", resultViewCardItem1.getProfileURL());
                        editor.putString("alamat_komplek1", resultViewCardItem1.getNamaKomplek());
                        editor.putString("alamat_jalan1", resultViewCardItem1.getNamaJalan());
                        editor.putString("alamat_no_rumah1", resultViewCardItem1.getNoRumah());
                        editor.putString("alamat_rt1", resultViewCardItem1.getNoRT());
                        editor.putString("kode_rumah1", resultViewCardItem1.getKodeRumah());
                        editor.apply();
                        // With one card the payment countdown starts at 1 and so runs a single
                        // step.
                        callApiRequestCountPayment(v, 1);
                    } else if (counterData==2){
                        resultViewCardItem1 = resultViewCardList.get(0);
                        resultViewCardItem2 = resultViewCardList.get(1);
                        editor.putInt("tahun1", Integer.parseInt(resultViewCardItem1.getTahun()));
                        editor.putString("nama_user1", resultViewCardItem1.getNamaUser());
                        editor.putString("nama_email1", resultViewCardItem1.getNamaEmail());
                        editor.putString("profile_url1", resultViewCardItem1.getProfileURL());
                        editor.putString("alamat_komplek1", resultViewCardItem1.getNamaKomplek());
                        editor.putString("alamat_jalan1", resultViewCardItem1.getNamaJalan());
                        editor.putString("alamat_no_rumah1", resultViewCardItem1.getNoRumah());
                        editor.putString("alamat_rt1", resultViewCardItem1.getNoRT());
                        editor.putString("kode_rumah1", resultViewCardItem1.getKodeRumah());
                        editor.putInt("tahun2", Integer.parseInt(resultViewCardItem2.getTahun()));
                        editor.putString("nama_user2", resultViewCardItem2.getNamaUser());
                        editor.putString("nama_email2", resultViewCardItem2.getNamaEmail());
                        editor.putString("profile_url2", resultViewCardItem2.getProfileURL());
                        editor.putString("alamat_komplek2", resultViewCardItem2.getNamaKomplek());
                        editor.putString("alamat_jalan2", resultViewCardItem2.getNamaJalan());
                        editor.putString("alamat_no_rumah2", resultViewCardItem2.getNoRumah());
                        editor.putString("alamat_rt2", resultViewCardItem2.getNoRT());
                        editor.putString("kode_rumah2", resultViewCardItem2.getKodeRumah());
                        editor.apply();
                        callApiRequestCountPayment(v, 2);
                    } else {
                        resultViewCardItem1 = resultViewCardList.get(0);
                        resultViewCardItem2 = resultViewCardList.get(1);
                        editor.putInt("tahun1", Integer.parseInt(resultViewCardItem1.getTahun()));
                        editor.putString("nama_user1", resultViewCardItem1.getNamaUser());
                        editor.putString("nama_email1", resultViewCardItem1.getNamaEmail());
                        editor.putString("profile_url1", resultViewCardItem1.getProfileURL());
                        editor.putString("alamat_komplek1", resultViewCardItem1.getNamaKomplek());
                        editor.putString("alamat_jalan1", resultViewCardItem1.getNamaJalan());
                        editor.putString("alamat_no_rumah1", resultViewCardItem1.getNoRumah());
                        editor.putString("alamat_rt1", resultViewCardItem1.getNoRT());
                        editor.putString("kode_rumah1", resultViewCardItem1.getKodeRumah());
                        editor.putInt("tahun2", Integer.parseInt(resultViewCardItem2.getTahun()));
                        editor.putString("nama_user2", resultViewCardItem2.getNamaUser());
                        editor.putString("nama_email2", resultViewCardItem2.getNamaEmail());
                        editor.putString("profile_url2", resultViewCardItem2.getProfileURL());
                        editor.putString("alamat_komplek2", resultViewCardItem2.getNamaKomplek());
                        editor.putString("alamat_jalan2", resultViewCardItem2.getNamaJalan());
                        editor.putString("alamat_no_rumah2", resultViewCardItem2.getNoRumah());
                        editor.putString("alamat_rt2", resultViewCardItem2.getNoRT());
                        editor.putString("kode_rumah2", resultViewCardItem2.getKodeRumah());
                        editor.apply();
                        // Three or more cards: the rest past the first two is fetched as a second
                        // page. Example: counterData 5 gives counterDataLimit 3, a request for
                        // offset 2 with 3 cards, and a payment countdown that later starts at 5.
                        counterDataLimit=counterData-2;
                        callApiRequestViewCardOther(v);
                    }
                } else {
                    databaseServerStatus(v);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResultGroupUser> call, @NonNull Throwable t) {
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(v);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // This step's retry also goes back to the count request, so counterData is
                        // fetched again before the cards are requested.
                        new Handler().postDelayed(() -> callApiRequestCountCard(v), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    private void callApiRequestViewCardOther(View v){
        apiInterface= ApiClient.getApiInterface();
        // Offset 2 skips the two cards already cached; this result only feeds adapterCard, while
        // resultViewCardList keeps the full first response for the countdowns.
        apiInterface.getTampilanKartuGroup("01KPB2", 2, counterDataLimit)
                .enqueue(new Callback<ResultGroupUser>() {
                    @Override
                    public void onResponse(@NonNull Call<ResultGroupUser> call, @NonNull Response<ResultGroupUser> response) {
                        if(response.isSuccessful()){
                            resultViewCardItem=response.body().getResult();
                            adapterCard.setConsolidatedList(resultViewCardItem);
                            // The countdown starts at counterData, so each card of the first
                            // response is visited once, from the last down to card 1.
                            callApiRequestCountPayment(v, counterData);
                        } else {
                            databaseServerStatus(v);
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<ResultGroupUser> call, @NonNull Throwable t) {
                        if (checkConnection.isInternetAvailable()) {
                            databaseServerStatus(v);
                        } else {
                            if (namaAktivitas.equals("LoginActivitySuccess")){
                                Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(() -> callApiRequestCountCard(v), 5000);
                            } else {
                                internetStatus(v);
                            }
                        }
                    }
                });
    }

    /**
     * Public way into the payment countdown without the card requests. The fields set by
     * callSharedData (screen name, preferences, connectivity checker) must already be set, or the
     * first equals call on namaAktivitas fails.
     */
    public void callApiRequestCountPaymentStartUp(View v, int i){
        callApiRequestCountPayment(v, i);
    }

    // Counts down from card i to card 1, one request per card
    private void callApiRequestCountPayment(View v, int i){
        String tahun;
        // On the view and transaction screens the year and house code come from the pair cached by
        // callApiRequestViewCardTransaction, so each step uses that same card; elsewhere step i
        // uses card i - 1 of the first response.
        if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")||namaAktivitas.equals("TransactionDetailActivity")||namaAktivitas.equals("TransactionStatusActivity")){
            tahun=dataTransaction.getString("tahun", "");
            kodeRumah=dataTransaction.getString("kode_rumah", "");
        } else {
            resultViewCardItem0 = resultViewCardList.get(i - 1);
            tahun=resultViewCardItem0.getTahun();
            kodeRumah=resultViewCardItem0.getKodeRumah();
        }
        // Asks for the number of transactions with status Lunas for this house and year, together
        // with the tariff.
        ApiClient.getApiInterface().getJumlahTransaksiKartu(kodeRumah, "01KPB2", tahun, "Lunas").enqueue(new Callback<ResultTransaksiMasukItem>() {
            @Override
            public void onResponse(@NonNull Call<ResultTransaksiMasukItem> call, @NonNull Response<ResultTransaksiMasukItem> response) {
                if (response.isSuccessful()){
                    int jumlah=response.body().getJumlahPembayaran();
                    int tarif=response.body().getTarifPembayaran();
                    SharedPreferences.Editor editor=dataTransaction.edit();
                    // The key is a plain concatenation, e.g. house code B07 and year 5 give
                    // jumlahPembayaranB075. The field kodeRumah still holds this step's code
                    // because the next step is only started further down, after this write.
                    editor.putInt("jumlahPembayaran"+kodeRumah+tahun, jumlah);
                    // The tariff is only written when the count is below 12: a count of 7 stores
                    // it, a count of 12 leaves any tariff stored earlier under that key as it was.
                    if (jumlah<12) {
                        editor.putInt("tarifPembayaran" + kodeRumah + tahun, tarif);
                    }
                    editor.apply();
                    // When the payment countdown reaches card 1 the transaction countdown begins:
                    // at 1 on the view and transaction screens, at counterData elsewhere.
                    if (i==1){
                        if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")||namaAktivitas.equals("TransactionDetailActivity")||namaAktivitas.equals("TransactionStatusActivity")) {
                            callApiRequestViewCardTransaction(v, 1);
                        } else {
                            callApiRequestViewCardTransaction(v, counterData);
                        }
                    } else {
                        callApiRequestCountPayment(v, i-1);
                    }
                } else {
                    databaseServerStatus(v);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResultTransaksiMasukItem> call, @NonNull Throwable t) {
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(v);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // Unlike the card steps, this retry repeats only the failed step with the
                        // same i.
                        new Handler().postDelayed(() -> callApiRequestCountPayment(v, i), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    /**
     * Second countdown, from i down to 1. Each step caches its year and house code under tahun and
     * kode_rumah before its request, so once the countdown completes the cached pair belongs to
     * card 1, the pair the view and transaction screens read later.
     */
    private void callApiRequestViewCardTransaction(View v, int i){
        String tahun;
        if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")||namaAktivitas.equals("TransactionDetailActivity")||namaAktivitas.equals("TransactionStatusActivity")){
            tahun=dataTransaction.getString("tahun", "");
            kodeRumah=dataTransaction.getString("kode_rumah", "");
        } else {
            resultViewCardItem0 = resultViewCardList.get(i - 1);
            tahun=resultViewCardItem0.getTahun();
            kodeRumah=resultViewCardItem0.getKodeRumah();
        }
        SharedPreferences.Editor editor=dataTransaction.edit();
        editor.putString("tahun", tahun);
        editor.putString("kode_rumah", kodeRumah);
        editor.apply();
        // A fresh list and adapter are built on each step, so the adapter only holds the
        // transactions of the card handled last.
        resultViewCardTransactionItem=new ArrayList<>();
        adapterCardView=new AdapterCard01ViewActivity(context.getApplicationContext(), resultViewCardTransactionItem, listener);
        apiInterface=ApiClient.getApiInterface();
        apiInterface.getTransaksiKartu(kodeRumah, "01KPB2", tahun).enqueue(new Callback<ResultTransaksiMasukJOIN>() {
            @Override
            public void onResponse(@NonNull Call<ResultTransaksiMasukJOIN> call, @NonNull Response<ResultTransaksiMasukJOIN> response) {
                if(response.isSuccessful()){
                    resultViewCardTransactionItem=response.body().getResult();
                    adapterCardView.setConsolidatedList(resultViewCardTransactionItem);
                    // Handover at card 1: the new-card screen gets statusAddCard, and every other
                    // screen, login ones included, starts RequestTransactionProcessDataAdmin with
                    // the same view.
                    if (i==1){
                        if (namaAktivitas.equals("LoginActivityProcess")||namaAktivitas.equals("LoginActivitySuccess")) {
                            new RequestTransactionProcessDataAdmin(context).callSharedData(v);
                        } else {
                            if (namaAktivitas.equals("Card01NewActivity")) {
                                ((Card01NewActivity) context). statusAddCard();
                            } else {
                                new RequestTransactionProcessDataAdmin(context).callSharedData(v);
                            }
                        }
                    } else {
                        callApiRequestViewCardTransaction(v, i-1);
                    }
                } else {
                    databaseServerStatus(v);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResultTransaksiMasukJOIN> call, @NonNull Throwable t) {
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(v);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // The retry repeats this step with the same i, so the countdown resumes
                        // where it stopped.
                        new Handler().postDelayed(() -> callApiRequestViewCardTransaction(v, i), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    /**
     * Server-error path: hides the progress dialog of the screen named by namaAktivitas by casting
     * the context to that activity class, then shows an indefinite snackbar. A screen name
     * matching none of the branches hides nothing.
     */
    private void databaseServerStatus(View v){
        if (namaAktivitas.equals("LoginActivityProcess")||namaAktivitas.equals("LoginActivitySuccess")) {
            ((LoginActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01NewActivity")) {
            ((Card01NewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")) {
            ((Card01ViewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionDetailActivity")) {
            ((TransactionDetailActivity) context).hideDialog();
        } else {
            if (namaAktivitas.equals("TransactionStatusActivity")) {
                ((TransactionStatusActivity) context).hideDialog();
            }
        }
        // The retry action may re-show a dialog and then reruns the whole chain through
        // callSharedData, which also re-reads namaAktivitas.
        snackbarOffline=Snackbar.make(v, "Gagal tersambung ke server host, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", view -> {
                    // Which screen re-shows its dialog depends on the stored login status;
                    // LoginActivitySuccess appears in neither branch, so that screen retries
                    // without a dialog.
                    if (dataLogin.getString("status_login", "")==""){
                        if (namaAktivitas.equals("LoginActivityProcess")) {
                            ((LoginActivity) context).showDialog();
                        }
                    } else {
                        if (namaAktivitas.equals("Card01NewActivity")) {
                            ((Card01NewActivity) context).showDialog();
                        } else if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")) {
                            ((Card01ViewActivity) context).showDialog();
                        } else if (namaAktivitas.equals("TransactionDetailActivity")) {
                            ((TransactionDetailActivity) context).showDialog();
                        } else {
                            if (namaAktivitas.equals("TransactionStatusActivity")) {
                                ((TransactionStatusActivity) context).showDialog();
                            }
                        }
                    }
                    callSharedData(v);
                });
        snackbarOffline.show();
    }

    /**
     * Connectivity-error path, same pattern as databaseServerStatus with a different message.
     * LoginActivitySuccess is not in the hide list because failures on that screen retry on a
     * timer and never reach this method.
     */
    private void internetStatus(View v){
        if (namaAktivitas.equals("LoginActivityProcess")) {
            ((LoginActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01NewActivity")) {
            ((Card01NewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")) {
            ((Card01ViewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionDetailActivity")) {
            ((TransactionDetailActivity) context).hideDialog();
        } else {
            if (namaAktivitas.equals("TransactionStatusActivity")) {
                ((TransactionStatusActivity) context).hideDialog();
            }
        }
        snackbarOffline=Snackbar.make(v, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", view -> {
                    if (dataLogin.getString("status_login", "")==""){
                        if (namaAktivitas.equals("LoginActivityProcess")) {
                            ((LoginActivity) context).showDialog();
                        }
                    } else {
                        if (namaAktivitas.equals("Card01NewActivity")) {
                            ((Card01NewActivity) context).showDialog();
                        } else if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")) {
                            ((Card01ViewActivity) context).showDialog();
                        } else if (namaAktivitas.equals("TransactionDetailActivity")) {
                            ((TransactionDetailActivity) context).showDialog();
                        } else {
                            if (namaAktivitas.equals("TransactionStatusActivity")) {
                                ((TransactionStatusActivity) context).showDialog();
                            }
                        }
                    }
                    // The retry restarts from callSharedData, not from the step that failed.
                    callSharedData(v);
                });
        snackbarOffline.show();
    }

}
