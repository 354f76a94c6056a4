package com.ixbetia.komplekspb2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the data loaders call back: the loading dialog as in Card01NewActivity, shown and
 * hidden by the loaders, and openActivity() once they have loaded.
 */
public abstract class DialogActivity extends AppCompatActivity {

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, so showDialog and hideDialog work only after super.onCreate has run.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_transparent);
        // Back cannot dismiss it; only hideDialog closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Overrides call this first, so the dialog is gone before the screen fills in.
     */
    public void openActivity() {
        hideDialog();
    }
}
