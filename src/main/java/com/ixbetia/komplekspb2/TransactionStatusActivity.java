package com.ixbetia.komplekspb2;

import android.content.Intent;
import android.view.View;

/**
 * A resident's view of one of their transactions: the transaction as TransactionDetailActivity
 * shows it, with its status and when it was received.
 */
public class TransactionStatusActivity extends TransactionDetailActivity {

    @Override
    public void openActivity() {
        super.openActivity();

        Intent intent = getIntent();
        // super has already hidden the dialog and filled the shared fields; these two views are
        // made visible only on this screen.
        textKeterangan.setText(intent.getStringExtra("keterangan"));
        textKeterangan.setVisibility(View.VISIBLE);
        textTerima.setText("Diterima " + intent.getStringExtra("tanggal_terima") + " " + intent.getStringExtra("jam_terima"));
        textTerima.setVisibility(View.VISIBLE);
    }
}
