/*
 * Loads a resident's cards, each card's payment summary and its transactions through a chain of
 * asynchronous Retrofit calls, each started from the success callback of the one before. The order
 * is: the card count, then the cards, then the payment counts card by card downward, then the
 * transactions card by card downward. Results are stored in sharedTransaction as the chain goes.
 * Each failure ends in either a delayed retry with a Toast or a snackbar whose action restarts
 * from callSharedData. The caller's name in sharedActivity picks the login, new-card or
 * single-card behaviour and the screen type the context is cast to.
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
 * The resident's (level "1") twin of RequestCardDataAdmin: it loads the cards of the house stored
 * under "kode_rumah" in sharedUser and their payment data in the same chain of Retrofit calls,
 * then hands over to RequestTransactionProcessData. The screen named in "aktivitas_request_card"
 * decides the branches and which Activity type the context is cast to.
 */
public class RequestCardData {

    /**
     * Holds the cards from offset 2 onward, which are handed to adapterCard.
     */
    List<ResultGroupUserItem> resultViewCardItem;
    /**
     * Holds every card returned by the first view request; the payment and transaction steps read
     * card i at index i - 1.
     */
    List<ResultGroupUserItem> resultViewCardList;
    List<ResultTransaksiMasukJOINItem> resultViewCardTransactionItem;
    /**
     * Holds the card being worked on in the payment and transaction steps.
     */
    ResultGroupUserItem resultViewCardItem0;
    ApiInterface apiInterface;
    AdapterCard01Activity adapterCard;
    AdapterCard01ViewActivity adapterCardView;
    AdapterCard01ViewActivity.AdapterCard01ViewClickListener listener;
    CheckConnection checkConnection;
    SharedPreferences dataLogin, dataUser, dataActivity, dataTransaction;
    Snackbar snackbarOffline;
    /**
     * Kept as an Activity so it can be cast to the calling screen's type and also used for Toasts
     * and preferences.
     */
    Activity context;
    /**
     * counterData is the house's card count from the first request; counterDataLimit is how many
     * cards the second view request asks for, which is counterData minus 2.
     */
    int counterData, counterDataLimit;
    /**
     * kodeRumahUser is the logged-in house from sharedUser. kodeRumah is the house code of the
     * card currently being processed and is overwritten at each step.
     */
    String namaAktivitas, kodeRumahUser, kodeRumah;

    /**
     * Only the activity is kept here; nothing is read until callSharedData runs.
     */
    public RequestCardData(Activity context) {
        this.context=context;
    }

    /**
     * Entry point, and also the restart point for the "Coba Lagi" snackbar action.
     */
    public void callSharedData(View v){
        dataLogin=context.getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataUser=context.getSharedPreferences("sharedUser", Context.MODE_PRIVATE);
        dataActivity=context.getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction=context.getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);
        // The caller's name is read once per run, so a screen must write it before calling in, as
        // TransactionDetailActivity does.
        namaAktivitas=dataActivity.getString("aktivitas_request_card", "");
        kodeRumahUser=dataUser.getString("kode_rumah", "");
        checkConnection = new CheckConnection(context);
        // A fresh list and adapter are made on each run, so a retry carries no cards over from a
        // failed run.
        resultViewCardItem=new ArrayList<>();
        adapterCard = new AdapterCard01Activity(context.getApplicationContext(), resultViewCardItem);
        callApiRequestCountCard(v);
    }

    /**
     * Asks how many cards the house has and stores the count as "counterData". On the login
     * screens no card means login is done.
     */
    public void callApiRequestCountCard(View v){
        // The interface is fetched again at every step, so a change to the komplekspb2.api_url
        // property takes effect on the next request.
        apiInterface= ApiClient.getApiInterface();
        apiInterface.getJumlahKartu(kodeRumahUser, "01KPB2").enqueue(new Callback<ResultGroupUserItem>() {
            @Override
            public void onResponse(@NonNull Call<ResultGroupUserItem> call, @NonNull Response<ResultGroupUserItem> response) {
                if(response.isSuccessful()){
                    counterData=response.body().getJumlahKartu();
                    SharedPreferences.Editor editor=dataTransaction.edit();
                    editor.putInt("counterData", counterData);
                    editor.apply();
                    // On the two login screens, a house with no cards skips the rest of the chain:
                    // status_login becomes "Success" and LoginActivity.openActivity is called.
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
                    databaseServerStatus(v);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResultGroupUserItem> call, @NonNull Throwable t) {
                // When the device still reports a connection, a failed call is treated as a server
                // problem. Without a connection, LoginActivitySuccess gets a Toast and a retry
                // after 5 seconds, and every other screen gets the internet snackbar.
                if (checkConnection.isInternetAvailable()) {
                    databaseServerStatus(v);
                } else {
                    if (namaAktivitas.equals("LoginActivitySuccess")){
                        Toast.makeText(context, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
                        // Handler() binds to the calling thread's looper, and ApiClient delivers
                        // the callbacks on the main thread, so the retry runs there too.
                        new Handler().postDelayed(() -> callApiRequestCountCard(v), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    /**
     * Fetches the house's counterData cards from offset 0. The first card, and the second when
     * present, are flattened into numbered preference keys ("...1", "...2").
     */
    private void callApiRequestViewCard(View v){
        apiInterface= ApiClient.getApiInterface();
        // Offset 0 with limit counterData asks for every card in one request.
        apiInterface.getTampilanKartu(kodeRumahUser, "01KPB2", 0, counterData).enqueue(new Callback<ResultGroupUser>() {
            @Override
            public void onResponse(@NonNull Call<ResultGroupUser> call, @NonNull Response<ResultGroupUser> response) {
                if(response.isSuccessful()){
                    resultViewCardList=response.body().getResult();
                    SharedPreferences.Editor editor=dataTransaction.edit();
                    // Card 1 is always stored. For example, with counterData 4, cards 1 and 2 are
                    // stored here and 2 more cards are then requested from offset 2.
                    simpanKartu(editor, resultViewCardList.get(0), 1);
                    if (counterData==1){
                        // apply is called once, after all keys of the stored cards are put, so
                        // they are committed together.
                        editor.apply();
                        // The payment step starts at the highest card number and counts down to 1.
                        callApiRequestCountPayment(v, 1);
                    } else if (counterData==2){
                        simpanKartu(editor, resultViewCardList.get(1), 2);
                        editor.apply();
                        callApiRequestCountPayment(v, 2);
                    } else {
                        simpanKartu(editor, resultViewCardList.get(1), 2);
                        editor.apply();
                        // Cards past the first two are requested again starting at offset 2.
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
                        // This retry goes back to the card count, so the whole chain runs again.
                        new Handler().postDelayed(() -> callApiRequestCountCard(v), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    // tahun must be a numeric string, because it is parsed to an int.
    private void simpanKartu(SharedPreferences.Editor editor, ResultGroupUserItem item, int nomor){
        // Keys carry the card number as a suffix; for example, card 2's year goes under "tahun2",
        // apart from the plain "tahun" of the current card.
        editor.putInt("tahun"+nomor, Integer.parseInt(item.getTahun()));
        editor.putString("nama_user"+nomor, item.getNamaUser());
        editor.putString("nama_email"+nomor, item.getNamaEmail());
        editor.putString("profile_url"+nomor, item.getProfileURL());
        editor.putString("alamat_komplek"+nomor, item.getNamaKomplek());
        editor.putString("alamat_jalan"+nomor, item.getNamaJalan());
        editor.putString("alamat_no_rumah"+nomor, item.getNoRumah());
        editor.putString("alamat_rt"+nomor, item.getNoRT());
        editor.putString("kode_rumah"+nomor, item.getKodeRumah());
    }

    /**
     * Loads the cards past the first two into adapterCard and then starts the payment step at
     * counterData; for example, 5 cards means a request at offset 2 with limit 3.
     */
    private void callApiRequestViewCardOther(View v){
        apiInterface= ApiClient.getApiInterface();
        apiInterface.getTampilanKartu(kodeRumahUser, "01KPB2", 2, counterDataLimit)
                .enqueue(new Callback<ResultGroupUser>() {
                    @Override
                    public void onResponse(@NonNull Call<ResultGroupUser> call, @NonNull Response<ResultGroupUser> response) {
                        if(response.isSuccessful()){
                            resultViewCardItem=response.body().getResult();
                            adapterCard.setConsolidatedList(resultViewCardItem);
                            // The payment step still reads cards from resultViewCardList, which
                            // the first request filled with all counterData cards.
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
                                // As in the other steps, a retry here restarts from the card
                                // count.
                                new Handler().postDelayed(() -> callApiRequestCountCard(v), 5000);
                            } else {
                                internetStatus(v);
                            }
                        }
                    }
                });
    }

    /**
     * True on the screens that show a single card; for these the card comes from the stored
     * "tahun" and "kode_rumah" rather than from the card list.
     */
    private boolean layarSatuKartu(){
        return namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")||namaAktivitas.equals("TransactionDetailActivity")||namaAktivitas.equals("TransactionStatusActivity");
    }

    // Counts down from card i to card 1, one request per card
    private void callApiRequestCountPayment(View v, int i){
        String tahun;
        // On the card-view and transaction screens, the single card comes from the stored "tahun"
        // and "kode_rumah".
        if (layarSatuKartu()){
            tahun=dataTransaction.getString("tahun", "");
            kodeRumah=dataTransaction.getString("kode_rumah", "");
        } else {
            resultViewCardItem0 = resultViewCardList.get(i - 1);
            tahun=resultViewCardItem0.getTahun();
            kodeRumah=resultViewCardItem0.getKodeRumah();
        }
        // Asks for the count of "Lunas" payments and the rate for this card's house code and year.
        ApiClient.getApiInterface().getJumlahTransaksiKartu(kodeRumah, "01KPB2", tahun, "Lunas").enqueue(new Callback<ResultTransaksiMasukItem>() {
            @Override
            public void onResponse(@NonNull Call<ResultTransaksiMasukItem> call, @NonNull Response<ResultTransaksiMasukItem> response) {
                if (response.isSuccessful()){
                    int jumlah=response.body().getJumlahPembayaran();
                    int tarif=response.body().getTarifPembayaran();
                    SharedPreferences.Editor editor=dataTransaction.edit();
                    // Stored per card under the house code and year joined together; for example,
                    // house H and year Y give "jumlahPembayaranHY".
                    editor.putInt("jumlahPembayaran"+kodeRumah+tahun, jumlah);
                    // The rate is written only while fewer than 12 payments are counted; at 12 or
                    // more, any rate stored earlier is left as it was.
                    if (jumlah<12) {
                        editor.putInt("tarifPembayaran" + kodeRumah + tahun, tarif);
                    }
                    editor.apply();
                    // At card 1 the transaction step starts. Single-card screens start it at 1, so
                    // only the stored card is loaded; every other caller starts at counterData and
                    // counts down again.
                    if (i==1){
                        if (layarSatuKartu()) {
                            callApiRequestViewCardTransaction(v, 1);
                        } else {
                            callApiRequestViewCardTransaction(v, counterData);
                        }
                    } else {
                        // Each round is a new request; starting at 3, the requests go to cards 3,
                        // 2 and 1. On single-card screens every round uses the same stored card.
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
                        // Unlike the count and card steps, this retry resumes at the same card i
                        // instead of the card count.
                        new Handler().postDelayed(() -> callApiRequestCountPayment(v, i), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    /**
     * Loads card i's transactions and stores its year and house code as the current "tahun" and
     * "kode_rumah"; after card 1 the chain goes on to RequestTransactionProcessData, or, for
     * Card01NewActivity, reports the added card.
     */
    private void callApiRequestViewCardTransaction(View v, int i){
        String tahun;
        if (layarSatuKartu()){
            tahun=dataTransaction.getString("tahun", "");
            kodeRumah=dataTransaction.getString("kode_rumah", "");
        } else {
            resultViewCardItem0 = resultViewCardList.get(i - 1);
            tahun=resultViewCardItem0.getTahun();
            kodeRumah=resultViewCardItem0.getKodeRumah();
        }
        // The current card is written before the request, so when the chain reaches card 1 these
        // keys hold card 1's year and house code.
        SharedPreferences.Editor editor=dataTransaction.edit();
        editor.putString("tahun", tahun);
        editor.putString("kode_rumah", kodeRumah);
        editor.apply();
        resultViewCardTransactionItem=new ArrayList<>();
        // A new adapter is made per card, so each adapter holds only its own card's transactions.
        adapterCardView=new AdapterCard01ViewActivity(context.getApplicationContext(), resultViewCardTransactionItem, listener);
        apiInterface=ApiClient.getApiInterface();
        apiInterface.getTransaksiKartu(kodeRumah, "01KPB2", tahun).enqueue(new Callback<ResultTransaksiMasukJOIN>() {
            @Override
            public void onResponse(@NonNull Call<ResultTransaksiMasukJOIN> call, @NonNull Response<ResultTransaksiMasukJOIN> response) {
                if(response.isSuccessful()){
                    resultViewCardTransactionItem=response.body().getResult();
                    adapterCardView.setConsolidatedList(resultViewCardTransactionItem);
                    if (i==1){
                        // Card01NewActivity stops here and is told the card was added; every other
                        // caller moves on to RequestTransactionProcessData with the same anchor
                        // view.
                        if (namaAktivitas.equals("Card01NewActivity")) {
                            ((Card01NewActivity) context).statusAddCard();
                        } else {
                            new RequestTransactionProcessData(context).callSharedData(v);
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
                        // This retry resumes at the same card i.
                        new Handler().postDelayed(() -> callApiRequestViewCardTransaction(v, i), 5000);
                    } else {
                        internetStatus(v);
                    }
                }
            }
        });
    }

    /**
     * Only the card and transaction screens are matched here; for any other name, nothing is
     * hidden.
     */
    private void hideDialogAktivitas(){
        if (namaAktivitas.equals("Card01NewActivity")) {
            ((Card01NewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("Card01ViewActivity")||namaAktivitas.equals("Card01ViewActivityRestart")) {
            ((Card01ViewActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionDetailActivity")) {
            ((TransactionDetailActivity) context).hideDialog();
        } else if (namaAktivitas.equals("TransactionStatusActivity")) {
            ((TransactionStatusActivity) context).hideDialog();
        }
    }

    // Before login completes only the login screen gets its dialog back; after it, the card or
    // transaction screen that is active.
    private void showDialogAktivitas(){
        // An empty status_login means login has not completed yet.
        if (dataLogin.getString("status_login", "").equals("")){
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
            } else if (namaAktivitas.equals("TransactionStatusActivity")) {
                ((TransactionStatusActivity) context).showDialog();
            }
        }
    }

    /**
     * Server error, or a failure while the internet is reachable: hides the calling screen's
     * dialog and offers a retry of the whole chain.
     */
    private void databaseServerStatus(View v){
        // Both login names hide the login dialog here, since a server error can reach either of
        // them.
        if (namaAktivitas.equals("LoginActivityProcess")||namaAktivitas.equals("LoginActivitySuccess")) {
            ((LoginActivity) context).hideDialog();
        } else {
            hideDialogAktivitas();
        }
        // LENGTH_INDEFINITE keeps the snackbar up until its action is used or it is dismissed. The
        // action restarts from callSharedData, which reads the preferences again and makes a fresh
        // adapter.
        snackbarOffline=Snackbar.make(v, "Gagal tersambung ke server host, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", view -> {
                    // The dialog is shown before the restart so it covers the new run.
                    showDialogAktivitas();
                    callSharedData(v);
                });
        snackbarOffline.show();
    }

    /**
     * Same as databaseServerStatus but for lost connectivity; "LoginActivitySuccess" retries on
     * its own instead of reaching here.
     */
    private void internetStatus(View v){
        // Only LoginActivityProcess has its own case; the name LoginActivitySuccess would fall to
        // hideDialogAktivitas, which matches no case for it.
        if (namaAktivitas.equals("LoginActivityProcess")) {
            ((LoginActivity) context).hideDialog();
        } else {
            hideDialogAktivitas();
        }
        snackbarOffline=Snackbar.make(v, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi", view -> {
                    // As with the server snackbar, the dialog comes back first and the whole chain
                    // then restarts from the card count.
                    showDialogAktivitas();
                    callSharedData(v);
                });
        snackbarOffline.show();
    }

}
