/*
 * Shows one transaction from the extras of its launching Intent, after first loading the data of
 * that transaction's card again. onCreate binds the views and opens three preference files.
 * callApi then writes this screen's simple name and the card's year and house code into
 * preferences, shows the loading dialog, and starts the card loader chosen by the stored user
 * level. The loader reads those preferences back. openActivity, once called back, hides the dialog
 * and fills the text views. The status and receipt lines are left for TransactionStatusActivity to
 * fill.
 */
package com.ixbetia.komplekspb2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.komplekspb2.method.RequestCardData;
import com.ixbetia.komplekspb2.method.RequestCardDataAdmin;

/**
 * One transaction, opened from a notification through MainActivity. The card data of the
 * transaction's card is loaded again first; openActivity() then shows the transaction from the
 * extras.
 */
public class TransactionDetailActivity extends DialogActivity {

    /**
     * These are shared with the loaders: sharedUser gives the user level, sharedActivity the name
     * of the calling screen, and sharedTransaction the card being loaded.
     */
    SharedPreferences dataUser, dataActivity, dataTransaction;

    LinearLayout mainLayout;
    TextView textNama, textAlamat, textBulan, textTarif, textCaraBayar, textKeterangan, textTerima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        mainLayout = findViewById(R.id.mainLayout);
        textNama = findViewById(R.id.tvNama);
        textAlamat = findViewById(R.id.tvAlamat);
        textBulan = findViewById(R.id.tvBulan);
        textTarif = findViewById(R.id.tvTarif);
        textCaraBayar = findViewById(R.id.tvCaraBayar);
        textKeterangan = findViewById(R.id.tvKeterangan);
        textTerima = findViewById(R.id.tvTerima);

        // The files are opened before callApi runs, because callApi both reads and writes them.
        dataUser = getSharedPreferences("sharedUser", MODE_PRIVATE);
        dataActivity = getSharedPreferences("sharedActivity", MODE_PRIVATE);
        dataTransaction = getSharedPreferences("sharedTransaction", MODE_PRIVATE);

        callApi();
    }

    private void callApi() {
        // The loaders call this screen back by its name, and load the one card named by "tahun"
        // and "kode_rumah".
        SharedPreferences.Editor editor = dataActivity.edit();
        // getSimpleName reports the runtime class, so TransactionStatusActivity stores its own
        // name, and the loaders cast to and call back that type.
        editor.putString("aktivitas_request_card", getClass().getSimpleName());
        editor.apply();

        SharedPreferences.Editor editorTransaction = dataTransaction.edit();
        editorTransaction.putString("tahun", getIntent().getStringExtra("tahun"));
        editorTransaction.putString("kode_rumah", getIntent().getStringExtra("kode_rumah"));
        editorTransaction.apply();

        // The dialog is shown before the request starts, so it stays up while the loader's chain
        // runs; the loaders' error paths hide it again.
        showDialog();

        // Level "1" takes the resident loader; any other level, including an empty one when none
        // is stored, takes the admin loader. mainLayout becomes the anchor view for the loaders'
        // snackbars.
        if (dataUser.getString("level", "").equals("1")) {
            new RequestCardData(this).callSharedData(mainLayout);
        } else {
            new RequestCardDataAdmin(this).callSharedData(mainLayout);
        }
    }

    @Override
    public void openActivity() {
        // Called first so the loading dialog is hidden before the views are filled.
        super.openActivity();

        Intent intent = getIntent();
        textNama.setText(intent.getStringExtra("nama_user"));
        // For example, extras "Mawar", "12" and "3" give "Jalan Mawar No. 12 RT. 3"; a missing
        // string extra shows as "null".
        textAlamat.setText("Jalan " + intent.getStringExtra("alamat_jalan") + " No. " + intent.getStringExtra("alamat_no_rumah") + " RT. " + intent.getStringExtra("alamat_rt"));
        // The months are int extras with default 0, so missing months read "Bulan 0 - 0"; the year
        // is a string extra.
        textBulan.setText("Bulan " + intent.getIntExtra("bulan_awal", 0) + " - " + intent.getIntExtra("bulan_akhir", 0) + " " + intent.getStringExtra("tahun"));
        textTarif.setText("Tarif Rp " + intent.getIntExtra("tarif", 0));
        textCaraBayar.setText("Cara bayar: " + intent.getStringExtra("cara_bayar"));
    }
}
