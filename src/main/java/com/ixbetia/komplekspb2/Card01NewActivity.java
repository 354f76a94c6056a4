/*
 * Shows a screen for requesting a yearly card and sends the add-card request to the server. The
 * date and time come from the launching intent's extras, and the name and address come from the
 * "sharedUser" preferences. The calls run in a fixed order: onCreate, then getDataIntent, then
 * callDataAkun, then startActivity, which only attaches listeners. A button press shows a blocking
 * dialog and waits 300 ms; it then either rejects the placeholder name or calls
 * callApiRequestAddCard. A "Berhasil" result hands off to RequestCardData or RequestCardDataAdmin
 * depending on the user level; any other successful result finishes with RESULT_OK, and failures
 * show a Snackbar whose action retries.
 */
package com.ixbetia.komplekspb2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.ixbetia.komplekspb2.api.ApiClient;
import com.ixbetia.komplekspb2.api.ApiInterface;
import com.ixbetia.komplekspb2.method.CheckConnection;
import com.ixbetia.komplekspb2.method.RequestCardData;
import com.ixbetia.komplekspb2.method.RequestCardDataAdmin;
import com.ixbetia.komplekspb2.model.ResultGroupUser;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Card01NewActivity extends AppCompatActivity {

    ApiInterface apiInterface;
    /**
     * Built during field initialisation with this activity as its argument; it is read only in
     * onFailure, to choose which failure message to show.
     */
    CheckConnection checkConnection = new CheckConnection(this);

    /**
     * Non-cancelable transparent overlay shown while a request is pending; showDialog and
     * hideDialog check isShowing first, so calling either twice in a row does nothing extra.
     */
    Dialog dialog;
    SharedPreferences dataLogin;
    SharedPreferences dataUser;
    SharedPreferences dataActivity;

    Toolbar toolbar;
    LinearLayout mainLayout;
    TextView textTahun;
    TextView textNama;
    TextView textAlamat;
    Button buttonAddCard;

    /**
     * Filled only from intent extras; if there is no extras bundle they stay null, and the date
     * sent to the server becomes "null-null-null" through string concatenation.
     */
    String day;
    String month;
    String year;
    String time;
    String namaUser;
    String namaJalan;
    String noRumah;
    String noRT;
    String email;
    /**
     * Set only for users whose level is not "3"; for level "3" the placeholder name blocks the
     * request before these values are used.
     */
    String kodeRumah;
    String namaKomplek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card01_new);

        toolbar = findViewById(R.id.toolbar);
        mainLayout = findViewById(R.id.mainLayout);
        textTahun = findViewById(R.id.tvTahun);
        textNama = findViewById(R.id.tvNama);
        textAlamat = findViewById(R.id.tvAlamat);
        buttonAddCard = findViewById(R.id.buttonAddCard);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setTitle("");
        }

        dataLogin = getSharedPreferences("sharedLogin", MODE_PRIVATE);
        dataUser = getSharedPreferences("sharedUser", MODE_PRIVATE);
        dataActivity = getSharedPreferences("sharedActivity", MODE_PRIVATE);

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_transparent);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        getDataIntent();
    }

    /**
     * Runs callDataAkun whether or not extras were present, so the name and address are always
     * filled.
     */
    void getDataIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            day = bundle.getString("day");
            month = bundle.getString("month");
            year = bundle.getString("year");
            time = bundle.getString("time");
            textTahun.setText(String.valueOf(year));
        }
        callDataAkun();
    }

    private void callDataAkun() {
        String register_check = dataUser.getString("level","");
        // The level is read with default "", so a missing level takes the else branch and shows
        // the stored values.
        if (register_check.equals("3")) {
            textNama.setText("Nama Anggota");
            textNama.setAllCaps(true);
            textAlamat.setText("Alamat Anggota");
        } else {
            kodeRumah = dataUser.getString("kode_rumah", "");
            email = dataUser.getString("nama_email", "");
            namaUser = dataUser.getString("nama_user", "");
            namaJalan = dataUser.getString("alamat_jalan", "");
            noRumah = dataUser.getString("alamat_no_rumah", "");
            noRT = dataUser.getString("alamat_rt", "");

            // Each address part gets a label and a trailing space only when non-empty; for example
            // jalan "Melati", no_rumah "12" and an empty rt give "Jalan Melati No. 12 ".
            if ("".equals(namaJalan)) {
                namaJalan = "";
            } else {
                namaJalan = "Jalan " + dataUser.getString("alamat_jalan", "") + " ";
            }

            if ("".equals(noRumah)) {
                noRumah = "";
            } else {
                noRumah = "No. " + dataUser.getString("alamat_no_rumah", "") + " ";
            }

            if ("".equals(noRT)) {
                noRT = "";
            } else {
                noRT = "RT. " + dataUser.getString("alamat_rt", "") + " ";
            }

            textNama.setText(namaUser);
            textNama.setAllCaps(true);
            textAlamat.setText(namaJalan + noRumah + noRT);
        }
        // Calls this class's own no-argument startActivity, not Activity.startActivity(Intent); it
        // only attaches the click listeners.
        startActivity();
    }

    /**
     * For level "3", tapping the name shows the same empty-name toast that the button check uses.
     */
    private void startActivity() {
        String register_check = dataUser.getString("level","");
        if  (register_check.equals("3")) {
            textNama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(Card01NewActivity.this, "Nama Anggota masih kosong",Toast.LENGTH_SHORT).show();
                }
            });
        }

        buttonAddCard.setOnClickListener(view -> {
            showDialog();
            // The no-argument Handler posts to the current thread's looper, here the main thread,
            // so the dialog becomes visible before the check runs. setAllCaps changes only how the
            // text is shown, so getText still equals the mixed-case placeholder.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (textNama.getText().toString().equals("Nama Anggota")) {
                        hideDialog();
                        Toast.makeText(Card01NewActivity.this, "Nama Anggota masih kosong",Toast.LENGTH_SHORT).show();
                    } else {
                        callApiRequestAddCard();
                    }
                }
            }, 300);
        });
    }

    /**
     * Replaces year with the device's current calendar year and shows it in textTahun.
     */
    private void getTime() {
        int tahun = Calendar.getInstance().get(Calendar.YEAR);
        year = String.valueOf(tahun);
        textTahun.setText(String.valueOf(year));
    }

    private void callApiRequestAddCard() {
        apiInterface = ApiClient.getApiInterface();
        // The card id joins the house code, the fixed tag and the year; house "A5" and year "Y"
        // give "A5-01KPB2-Y". The date field is year-month-day exactly as received, with no
        // zero-padding added here.
        Call<ResultGroupUser> call = apiInterface.setTambahKartu(kodeRumah + "-01KPB2" + "-" + year,
                                                                 kodeRumah,
                                                                 "01KPB2",
                                                                 year,
                                                                 dataUser.getString("alamat_no_rumah", ""),
                                                                 email,
                                                                 namaUser,
                                                                 year+"-"+month+"-"+day,
                                                                 time);
        call.enqueue(new Callback<ResultGroupUser>() {
            @Override
            public void onResponse(Call<ResultGroupUser> call, Response<ResultGroupUser> response) {
                if (response.isSuccessful()) {
                    // Any result other than "Berhasil" is treated as the card already existing. On
                    // the "Berhasil" path the dialog is left showing and callApi takes over.
                    if (response.body().getResultTambahKartu().equals("Berhasil")) {
                        callApi();
                    } else {
                        Toast.makeText(Card01NewActivity.this, "Kartu sudah tersedia",Toast.LENGTH_SHORT).show();
                        statusAddCard();
                    }
                } else {
                    // A non-2xx response hides the dialog; the indefinite Snackbar's action shows
                    // the dialog again and resends the request with the same field values.
                    hideDialog();
                    Snackbar.make(mainLayout, "Gagal tersambung ke server database, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Coba Lagi", view -> {
                                showDialog();
                                callApiRequestAddCard();
                            }).show();
                }
            }

            @Override
            public void onFailure(Call<ResultGroupUser> call, Throwable throwable) {
                // Reached on transport or conversion errors. The connectivity check only selects
                // the message; both branches retry in the same way.
                if (checkConnection.isInternetAvailable()) {
                    hideDialog();
                    Snackbar.make(mainLayout, "Gagal tersambung ke server host, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Coba Lagi", view -> {
                                showDialog();
                                callApiRequestAddCard();
                            }).show();
                } else {
                    hideDialog();
                    Snackbar.make(mainLayout, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Coba Lagi", view -> {
                                showDialog();
                                callApiRequestAddCard();
                            }).show();
                }
            }
        });
    }

    private void callApi() {
        // Records this activity's name under "aktivitas_request_card" before the follow-up request
        // starts; apply writes to disk asynchronously, but the in-memory value is updated at once.
        SharedPreferences.Editor editor = dataActivity.edit();
        editor.putString("aktivitas_request_card", "Card01NewActivity");
        editor.apply();

        String register_check = dataUser.getString("level","");
        // Only level "1" uses RequestCardData; every other level, including "" and "3", uses
        // RequestCardDataAdmin.
        if (register_check.equals("1")) {
            new RequestCardData(this).callSharedData(mainLayout);
        } else {
            new RequestCardDataAdmin(this).callSharedData(mainLayout);
        }
    }

    /**
     * Hides the dialog, returns the launching intent as the result data with RESULT_OK, then
     * finishes.
     */
    public void statusAddCard() {
        hideDialog();
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog(){
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Every finish, including the one in statusAddCard, plays the slide-down transition instead of
     * the default one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_down,R.anim.slide_in_down);
    }
}
