/*
 * Runs the login screen: an intro slider with a Google sign-in button, then a chain of
 * asynchronous steps that ends in MainActivity. A successful Google pick is exchanged for a
 * Firebase sign-in and an FCM token. The server then checks that the email is registered, and the
 * account's role decides which Realtime Database records are written and which FCM topic is
 * subscribed. After that the profile URL is sent to the server and card data is loaded through
 * RequestCardData or RequestCardDataAdmin. The fields userID, namaEmail, token, kodeRumah and
 * levelUser are filled in that order and read by later steps, so each step must run after the one
 * before it. A blocking dialog covers the whole chain, and every failure branch has to hide it
 * again.
 */
package com.ixbetia.komplekspb2;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixbetia.komplekspb2.adapter.AdapterLoginActivitySliderView;
import com.ixbetia.komplekspb2.api.ApiClient;
import com.ixbetia.komplekspb2.api.ApiInterface;
import com.ixbetia.komplekspb2.method.CheckConnection;
import com.ixbetia.komplekspb2.method.RequestCardData;
import com.ixbetia.komplekspb2.method.RequestCardDataAdmin;
import com.ixbetia.komplekspb2.model.ResultFirebaseTransaksi;
import com.ixbetia.komplekspb2.model.ResultUser;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Shared state of the login chain: userID and namaEmail come from the Firebase user, token
     * from FCM, kodeRumah and level from the server reply, and levelUser is chosen in
     * callApiRequestCheckEmail; callApiRequestUpdateEmail reads them, so they must be set before
     * it runs.
     */
    String token, namaEmail, userID, profileURL, kodeRumah, level, levelUser;
    Button buttonGoogleLogin;
    FirebaseAuth firebaseAuth;
    GoogleSignInOptions googleSignInOptions;
    GoogleSignInClient googleSignInClient;
    ViewPager viewPager;
    LinearLayout loginLayout, introLayout;
    RelativeLayout mainLayout;
    ImageView ind1, ind2, ind3, logo;
    AdapterLoginActivitySliderView adapterLoginActivitySliderView;
    /**
     * sharedLogin holds status_login and status_open_from_notif, sharedUser the stored profile,
     * sharedActivity the aktivitas_request_card marker, and sharedTransaction the
     * counterDataProcess value used by openActivity.
     */
    SharedPreferences dataUser, dataTransaction, dataActivity, dataLogin;
    /**
     * Non-cancelable transparent overlay shown while network steps run; showDialog and hideDialog
     * guard it so repeated calls are harmless.
     */
    Dialog dialog;
    ShimmerFrameLayout logoShimmer;

    ApiInterface apiInterface;
    /**
     * Kept as fields so onDestroy can detach the persistent version listener from
     * cekAplikasiUpdate.
     */
    DatabaseReference infoReference;
    ValueEventListener infoListener;

    CheckConnection checkConnection = new CheckConnection(LoginActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        viewPager = findViewById(R.id.viewPager);
        mainLayout = findViewById(R.id.mainLayout);
        introLayout = findViewById(R.id.introLayout);
        loginLayout = findViewById(R.id.loginLayout);
        logo = findViewById(R.id.logo);
        logoShimmer = findViewById(R.id.logoShimmer);
        ind1 = findViewById(R.id.ind1);
        ind2 = findViewById(R.id.ind2);
        ind3 = findViewById(R.id.ind3);
        buttonGoogleLogin = findViewById(R.id.googleLogin);

        // Opened before startActivity() because its first step reads status_login from
        // sharedLogin.
        dataLogin = getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataUser = getSharedPreferences("sharedUser", Context.MODE_PRIVATE);
        dataActivity = getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction = getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);

        // Built once here and reused by every showDialog/hideDialog pair; setCancelable(false)
        // stops the user from dismissing it mid-chain.
        dialog = new Dialog(LoginActivity.this);
        dialog.setContentView(R.layout.custom_dialog_transparent);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Called with no arguments, so this resolves to the private startActivity() below, not the
        // Intent-taking framework method.
        startActivity();
        transparentActionBar();
    }

    private void startActivity() {

        // The shimmer runs until a branch in startActivity() stops it or openMainActivity() stops
        // it.
        logoShimmer.startShimmer();

        // Cek status login
        if (dataLogin.getString("status_login", "").equals("Proses Login")) {

            logoShimmer.stopShimmer();
            introLayout.setVisibility(View.INVISIBLE);
            loginLayout.setVisibility(View.VISIBLE);

        } else {

            // The runnable fires on the main thread after 1000 ms, by which time introSlider() has
            // already run prosesLogin() synchronously, so googleSignInClient and firebaseAuth
            // exist when the else branch uses them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Cek status login
                    if (dataLogin.getString("status_login", "").equals("Success")) {

                        SharedPreferences.Editor editor = dataActivity.edit();
                        editor.putString("aktivitas_request_card", "LoginActivitySuccess");
                        editor.apply();

                        // Memanggil method Retrofit
                        callApi();

                    } else {

                        // Proses LogOut dari Google
                        googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Log out Firebase
                                    firebaseAuth.signOut();
                                }
                            }
                        });

                        logoShimmer.stopShimmer();
                        introLayout.setVisibility(View.INVISIBLE);
                        loginLayout.setVisibility(View.VISIBLE);

                    }
                }
            }, 1000);

        }

        // Runs right away, before the delayed runnable, so the slider and auth objects are ready
        // first.
        introSlider();
    }

    private void introSlider() {

        adapterLoginActivitySliderView = new AdapterLoginActivitySliderView(LoginActivity.this);
        viewPager.setAdapter(adapterLoginActivitySliderView);

        // Moves the three page dots; the Google button appears only once page 2 is reached and
        // stays visible when swiping back, since no case hides it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                // For example, swiping to the third page gives position 2, which highlights ind3
                // and reveals the login button.
                switch (position) {

                    case 0:
                        ind1.setImageResource(R.drawable.selector);
                        ind2.setImageResource(R.drawable.unselected);
                        ind3.setImageResource(R.drawable.unselected);
                        break;
                    case 1:
                        ind1.setImageResource(R.drawable.unselected);
                        ind2.setImageResource(R.drawable.selector);
                        ind3.setImageResource(R.drawable.unselected);
                        break;
                    case 2:
                        ind1.setImageResource(R.drawable.unselected);
                        ind2.setImageResource(R.drawable.unselected);
                        ind3.setImageResource(R.drawable.selector);
                        buttonGoogleLogin.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        buttonGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before the picker opens; request code 100 is the one
                // onActivityResult matches.
                if (checkConnection.isInternetAvailable()) {

                    // Memicu GoogleSingInClient
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, 100);

                } else {

                    internetStatus();

                }
            }
        });

        // Creates firebaseAuth and googleSignInClient; both the click listener above and the
        // delayed runnable in startActivity() depend on this having run.
        prosesLogin();
    }

    private void prosesLogin() {

        // Inisialisasi Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        // Konfigurasi googleSignIn
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Inisialisasi Google Sign In Client
        googleSignInClient = GoogleSignIn.getClient(LoginActivity.this,googleSignInOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the device went offline while the picker was open, the half-finished Google session
        // is signed out and a toast is shown instead of continuing.
        if (checkConnection.isInternetAvailable()) {

            // Only the sign-in request started with code 100 is handled; other results are
            // ignored.
            if (requestCode == 100) {

                Task<GoogleSignInAccount> resultSignIn = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(resultSignIn);

            }

        } else {

            googleSignOut();
            internetStatus();

        }
    }

    /**
     * Takes the Google account, exchanges its ID token for a Firebase credential, then moves on to
     * the server email check. A failed or cancelled picker does nothing and leaves the login
     * screen as it was. A refused Firebase sign-in hides the dialog and signs the Google account
     * out, so the user can try again.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {

        if (task.isSuccessful()) {

            // Shown before the async chain starts; every failure path further down has to hide it.
            showDialog();

            try {
                GoogleSignInAccount result = task.getResult(ApiException.class);
                if (result != null) {
                    // Inisialisasi Firebase credential
                    AuthCredential credential = GoogleAuthProvider.getCredential(result.getIdToken(), null);
                    firebaseAuth.signInWithCredential(credential)
                            .addOnSuccessListener(authResult -> {
                                if (task.isSuccessful()) {

                                    // The current user is read again after sign-in so that its uid
                                    // and email feed the later database writes and the server
                                    // lookup.
                                    firebaseAuth = FirebaseAuth.getInstance();
                                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

                                    if (firebaseUser != null) {
                                        userID = firebaseUser.getUid();
                                        namaEmail = firebaseUser.getEmail();

                                        // Mengambil token FCM
                                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                            @Override
                                            public void onComplete(@NonNull Task<String> task) {
                                                // A failed token request leaves token unchanged,
                                                // which is null on a first login, and the chain
                                                // still continues with that value.
                                                if (task.isSuccessful()) {
                                                    token = task.getResult();
                                                }

                                                // The email check's writes store the token, so
                                                // it waits for the token request.
                                                // Memanggil method callApiRequestCheckEmail
                                                callApiRequestCheckEmail();
                                            }
                                        });
                                    }
                                }
                            })
                            .addOnFailureListener(e -> {
                                hideDialog();
                                googleSignOut();
                            });

                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the server whether namaEmail is registered: a non-null body means yes. The reply's role
     * then picks the Firebase writes, and each branch calls callApiRequestUpdateEmail only after
     * its writes succeed. The RT and house number must be numeric strings, because
     * Integer.parseInt throws otherwise.
     */
    private void callApiRequestCheckEmail() {

        apiInterface = ApiClient.getApiInterface();
        apiInterface.getCekEmail(namaEmail).enqueue(new Callback<ResultUser>() {
            @Override
            public void onResponse(Call<ResultUser> call, Response<ResultUser> response) {

                if (response.body() != null) {

                    int noRT = Integer.parseInt(response.body().getNoRT());
                    // Zero-padded to at least three digits: noRT "5" and noRumah "12" give
                    // kodeRumah "005-012", while 1234 would stay "1234".
                    String threeDigitRT = String.format("%03d", noRT);

                    int noRumah = Integer.parseInt(response.body().getNoRumah());
                    String threeDigitNoRumah = String.format("%03d", noRumah);

                    kodeRumah = threeDigitRT + "-" + threeDigitNoRumah;
                    level = response.body().getLevel();

                    // Mengambil data Profile Google
                    GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(LoginActivity.this);

                    // Cek tidak null
                    if (signInAccount != null && signInAccount.getPhotoUrl() != null) {

                        // Get value
                        profileURL = signInAccount.getPhotoUrl().toString();

                    }

                    // Request permohonan ke firebae realtime database
                    if (response.body().getEmail().equals("admin@perumahan.example")) {

                        levelUser = "3";

                        FirebaseDatabase.getInstance().getReference("KompleksPB2")
                                .child("Transaksi")
                                .child("01KPB2")
                                .child("keterangan")
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                                        String keterangan = snapshot.getValue(String.class);

                                        // A non-null keterangan means the admin record is written
                                        // straight away; otherwise permintaanBayar is reset to 0
                                        // and keterangan to "" first, and the admin record is
                                        // written after that update completes, whether or not it
                                        // succeeded.
                                        if (keterangan != null) {

                                            // Firebase user terdaftar
                                            DatabaseReference userDatabase = FirebaseDatabase.getInstance()
                                                    .getReference("KompleksPB2")
                                                    .child("User")
                                                    .child("Admin");
                                            // setValue replaces the whole User/Admin node, so only
                                            // the most recent admin login's id, email and token
                                            // are kept there.
                                            HashMap<String, String> email = new HashMap<>();
                                            email.put("id", userID);
                                            email.put("email", namaEmail);
                                            email.put("token", token);
                                            userDatabase.setValue(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {

                                                        // Memanggil pembaharuan email
                                                        callApiRequestUpdateEmail();

                                                    }
                                                }
                                            });

                                        } else {

                                            // Resets the pending-payment counter and note under
                                            // Transaksi/01KPB2 before the admin record is stored.
                                            DatabaseReference transaksi = FirebaseDatabase.getInstance()
                                                    .getReference("KompleksPB2")
                                                    .child("Transaksi")
                                                    .child("01KPB2");

                                            HashMap<String, Object> requestUpdatePending = new HashMap<>();
                                            requestUpdatePending.put("permintaanBayar", 0);
                                            requestUpdatePending.put("keterangan", "");

                                            transaksi.updateChildren(requestUpdatePending).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {

                                                    // Firebase user terdaftar
                                                    DatabaseReference userDatabase = FirebaseDatabase.getInstance()
                                                            .getReference("KompleksPB2")
                                                            .child("User")
                                                            .child("Admin");
                                                    HashMap<String, String> email = new HashMap<>();
                                                    email.put("id", userID);
                                                    email.put("email", namaEmail);
                                                    email.put("token", token);
                                                    userDatabase.setValue(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {

                                                                // Memanggil pembaharuan email
                                                                callApiRequestUpdateEmail();

                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // A cancelled read ends the admin login: the dialog is
                                        // hidden and the Google and Firebase sessions are signed
                                        // out.
                                        hideDialog();
                                        googleSignOut();
                                    }
                                });

                    } else if (level.equals("2")) {

                        // Treasurer: first the single Bendahara/01KPB2 record holding the FCM
                        // token is replaced, and only if that succeeds is the household record
                        // under kodeRumah/userID marked Aktif.
                        levelUser = "2";

                        // Firebase user terdaftar
                        DatabaseReference bendaharaDatabase = FirebaseDatabase.getInstance()
                                .getReference("KompleksPB2")
                                .child("User")
                                .child("Bendahara")
                                .child("01KPB2");
                        HashMap<String, String> email = new HashMap<>();
                        email.put("id", userID);
                        email.put("email", namaEmail);
                        email.put("token", token);
                        bendaharaDatabase.setValue(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {

                                    // Firebase user terdaftar
                                    DatabaseReference userDatabase = FirebaseDatabase.getInstance()
                                            .getReference("KompleksPB2")
                                            .child("User")
                                            .child(kodeRumah)
                                            .child(userID);
                                    HashMap<String, String> email = new HashMap<>();
                                    email.put("email", namaEmail);
                                    email.put("statusAkun", "Aktif");
                                    userDatabase.setValue(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                // Memanggil pembaharuan email
                                                callApiRequestUpdateEmail();

                                            }
                                        }
                                    });

                                }
                            }
                        });

                    } else if (level.equals("1")) {

                        // Resident: only the household record under kodeRumah/userID is written,
                        // with no token stored in Firebase.
                        levelUser = "1";

                        // Firebase user terdaftar
                        DatabaseReference userDatabase = FirebaseDatabase.getInstance()
                                .getReference("KompleksPB2")
                                .child("User")
                                .child(kodeRumah)
                                .child(userID);
                        HashMap<String, String> email = new HashMap<>();
                        email.put("email", namaEmail);
                        email.put("statusAkun", "Aktif");
                        userDatabase.setValue(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {

                                    // Memanggil pembaharuan email
                                    callApiRequestUpdateEmail();

                                }
                            }
                        });

                    }

                    // Menyimpan data user ke shared preference...
                    SharedPreferences.Editor editor = dataUser.edit();
                    editor.putString("nama_email", namaEmail);
                    editor.putString("nama_user", response.body().getNamaUser());
                    editor.putString("profile_url", response.body().getProfile_url());
                    editor.putString("level", levelUser);
                    editor.putString("alamat_komplek", response.body().getNamaKomplek());
                    editor.putString("alamat_jalan", response.body().getNamaJalan());
                    editor.putString("alamat_no_rumah", response.body().getNoRumah());
                    editor.putString("alamat_rt", response.body().getNoRT());
                    editor.putString("kode_rumah", kodeRumah);
                    editor.putString("user_id", userID);
                    editor.apply();

                } else {

                    // A null body is treated as an unregistered email: the user is signed out of
                    // Google and Firebase and told so.
                    hideDialog();

                    // User tidak terdaftar, maka langsung logout
                    googleSignOut();

                    // Menampilkan toast
                    Toast.makeText(LoginActivity.this, "Email belum terdaftar", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultUser> call, Throwable t) {

                // The connectivity check only picks the message; both Snackbars offer a retry that
                // shows the dialog again and reruns this check with the namaEmail already stored.
                if (checkConnection.isInternetAvailable()) {

                    hideDialog();

                    Snackbar.make(mainLayout, "Gagal tersambung ke server host, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Coba Lagi", view -> {

                                showDialog();

                                // Memanggil Method cek email
                                callApiRequestCheckEmail();

                            })
                            .show();

                } else {

                    hideDialog();

                    Snackbar.make(mainLayout, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Coba Lagi", view -> {

                                showDialog();

                                // Memanggil Method cek user terdaftar
                                callApiRequestCheckEmail();

                            })
                            .show();

                }
            }
        });

    }

    /**
     * Creates the payment notification channel, subscribes to the role's FCM topic and sends the
     * email and profile URL to the server before card data is loaded. Recreating a channel with an
     * existing ID does not reset the user's importance or vibration settings for it.
     */
    private void callApiRequestUpdateEmail() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelID = "transaksi_01KPB2";
            NotificationChannel notificationChannel = new NotificationChannel(channelID,"Transaksi Kartu Iuran Komplek", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Notifikasi untuk permintaan dan konfirmasi pembayaran iuran komplek");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // Subscribe to topic
        if (levelUser.equals("3")) {

            // Mendaftarkan token ke pengiriman topic 01KPB2-Bendahara
            FirebaseMessaging.getInstance().subscribeToTopic("01KPB2-Bendahara");

        } else if (levelUser.equals("2")) {

            // Mendaftarkan token ke pengiriman topic 01KPB2-Bendahara
            FirebaseMessaging.getInstance().subscribeToTopic("01KPB2-Bendahara");

        } else if (levelUser.equals("1")) {

            // Mendaftarkan token ke pengiriman topic 01KPB2-kodeRumah
            FirebaseMessaging.getInstance().subscribeToTopic("01KPB2-" + kodeRumah);

        }

        // Memanggil Retrofit untuk update email
        apiInterface = ApiClient.getApiInterface();
        // A non-null body saves the LoginActivityProcess marker, which cekAplikasiUpdate later
        // uses to decide whether to hide the dialog, and then loads card data.
        apiInterface.setUpdateEmail(namaEmail, profileURL).enqueue(new Callback<ResultUser>() {
            @Override
            public void onResponse(Call<ResultUser> call, Response<ResultUser> response) {
                if (response.body() != null) {

                    SharedPreferences.Editor editor = dataActivity.edit();
                    editor.putString("aktivitas_request_card", "LoginActivityProcess");
                    editor.apply();

                    // Memanggil method Retrofit
                    callApi();

                } else {

                    // A null body is handled like an unregistered email: dialog hidden, user
                    // signed out, toast shown.
                    hideDialog();

                    // User tidak terdaftar, maka langsung logout
                    googleSignOut();

                    // Menampilkan toast
                    Toast.makeText(LoginActivity.this, "Email belum terdaftar", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultUser> call, Throwable t) {

                // A failure while still online is treated like success and moves on to loading
                // card data; only an offline failure stops here with a retry Snackbar.
                if (checkConnection.isInternetAvailable()) {

                    SharedPreferences.Editor editor = dataActivity.edit();
                    editor.putString("aktivitas_request_card", "LoginActivityProcess");
                    editor.apply();

                    // Memanggil method retrofit
                    callApi();

                } else {

                    hideDialog();

                    Snackbar.make(mainLayout, "Gagal tersambung ke internet, silakan coba lagi", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Coba Lagi", view -> {

                                showDialog();

                                // Memanggil method Update Email
                                callApiRequestUpdateEmail();

                            })
                            .show();

                }
            }
        });

    }

    /**
     * Reads level from sharedUser rather than the levelUser field, so it also works on the
     * "Success" path, where the login fields were never filled. Only "1" uses the resident loader;
     * every other value, including an empty one, uses the admin loader.
     */
    private void callApi() {

        if (dataUser.getString("level", "").equals("1")) {

            // Memanggil method untuk mengambil data transaksi pesanan
            new RequestCardData(LoginActivity.this).callSharedData(mainLayout);

        } else {

            // Memanggil method untuk mengambil data transaksi pesanan
            new RequestCardDataAdmin(LoginActivity.this).callSharedData(mainLayout);

        }
    }

    /**
     * Level "3" writes permintaanBayar from counterDataProcess (default 0), clears keterangan, and
     * opens MainActivity once that write completes, successful or not, without the version check.
     * Every other level goes through cekAplikasiUpdate first.
     */
    public void openActivity() {

        if (dataUser.getString("level", "").equals("3")) {

            DatabaseReference transaksi = FirebaseDatabase.getInstance()
                    .getReference("KompleksPB2")
                    .child("Transaksi")
                    .child("01KPB2");

            HashMap<String, Object> requestUpdatePending = new HashMap<>();
            requestUpdatePending.put("permintaanBayar", dataTransaction.getInt("counterDataProcess", 0));
            requestUpdatePending.put("keterangan", "");

            transaksi.updateChildren(requestUpdatePending).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    openMainActivity();

                }
            });

        } else {

            // Memanggil method cek versi terbaru
            cekAplikasiUpdate();

        }
    }

    /**
     * Compares the installed versionName with "Info/version" in Firebase, and only an exact string
     * match lets the user in. This is a persistent listener, not a single read, so every later
     * change to "Info" runs this check again until onDestroy removes it.
     */
    public void cekAplikasiUpdate() {

        // Cek Informasi Database
        infoReference = FirebaseDatabase.getInstance().getReference("KompleksPB2")
                .child("Info");
        // The returned listener is stored so onDestroy can remove it.
        infoListener = infoReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // The Info node is mapped onto ResultFirebaseTransaksi, and only its
                        // version value is used here.
                        ResultFirebaseTransaksi data = snapshot.getValue(ResultFirebaseTransaksi.class);

                        String versi = data.getVersion();

                        try {

                            // Pengecekan versi terbaru
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

                            // Plain string equality, so for example installed "1.2" against stored
                            // "1.2.0" counts as an old version.
                            if (packageInfo.versionName.equals(versi)) { // Versi aplikasi terbaru

                                openMainActivity();

                            } else { // Versi Aplikasi Lama

                                // The dialog is hidden only when the marker shows a fresh login;
                                // the LoginActivitySuccess path reaches here without having shown
                                // it.
                                if (dataActivity.getString("aktivitas_request_card", "").equals("LoginActivityProcess")) {

                                    hideDialog();

                                }

                                // Tampilkan snackbar
                                Snackbar snackbar = Snackbar.make(mainLayout, "Telah dilaksanakan pembaharuan aplikasi, silakan update " + getString(R.string.app_name) + " ke versi terbaru", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Update", view -> {

                                            // The Update action does not open any store page: it
                                            // closes every activity in the task and ends the
                                            // process.
                                            finishAffinity();
                                            System.exit(0);

                                        });

                                // The update message is long, so the Snackbar text is allowed
                                // three lines instead of being cut short.
                                TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                textView.setMaxLines(3);

                                snackbar.show();

                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Looking up this app's own package should always succeed; the checked
                            // exception is rethrown as an unchecked one.
                            throw new RuntimeException(e);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) { }
                });
    }

    /**
     * When the login was opened from a notification, the listed extras are copied from this
     * activity's launching intent onto the MainActivity intent; otherwise MainActivity starts
     * without extras. In both cases this activity finishes, so Back does not return to the login
     * screen.
     */
    public void openMainActivity() {

        logoShimmer.stopShimmer();

        hideDialog();

        // Cek dari notfikasi
        if (dataLogin.getString("status_open_from_notif", "").equals("On")) {

            // Menerima data intent
            Intent intent = getIntent();

            // Membuat activity
            Intent openMainIntent = new Intent(this, MainActivity.class);
            openMainIntent.putExtra("tanggal_terima", intent.getStringExtra("tanggal_terima"));
            openMainIntent.putExtra("jam_terima", intent.getStringExtra("jam_terima"));
            openMainIntent.putExtra("kode", intent.getStringExtra("kode"));
            openMainIntent.putExtra("kode_bayar", intent.getStringExtra("kode_bayar"));
            openMainIntent.putExtra("kode_rumah", intent.getStringExtra("kode_rumah"));
            openMainIntent.putExtra("bulan_awal", intent.getStringExtra("bulan_awal"));
            openMainIntent.putExtra("bulan_akhir", intent.getStringExtra("bulan_akhir"));
            openMainIntent.putExtra("tahun", intent.getStringExtra("tahun"));
            openMainIntent.putExtra("tarif", intent.getStringExtra("tarif"));
            openMainIntent.putExtra("profile_url", intent.getStringExtra("profile_url"));
            openMainIntent.putExtra("nama_user", intent.getStringExtra("nama_user"));
            openMainIntent.putExtra("alamat_komplek", intent.getStringExtra("alamat_komplek"));
            openMainIntent.putExtra("alamat_jalan", intent.getStringExtra("alamat_jalan"));
            openMainIntent.putExtra("alamat_no_rumah", intent.getStringExtra("alamat_no_rumah"));
            openMainIntent.putExtra("alamat_rt", intent.getStringExtra("alamat_rt"));
            openMainIntent.putExtra("cara_bayar", intent.getStringExtra("cara_bayar"));
            openMainIntent.putExtra("keterangan", intent.getStringExtra("keterangan"));
            openMainIntent.putExtra("suara_notifikasi", intent.getStringExtra("suara_notifikasi"));
            // NEW_TASK is set on both paths before MainActivity is started.
            openMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openMainIntent);

        } else { // Tidak dari notifikasi

            Intent intent = new Intent(LoginActivity.this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }

        finish();
        // The slide-up transition is applied right after finish() so it animates the switch to
        // MainActivity.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    /**
     * Does nothing when no Google account is cached; Firebase is signed out only after the Google
     * sign-out succeeds.
     */
    public void googleSignOut() {

        // Mengambil data Profile Google
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(LoginActivity.this);

        // Cek profil tidak null
        if (signInAccount != null) {

            // Proses LogOut dari Google
            googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Log out Firebase
                        firebaseAuth.signOut();
                    }
                }
            });

        }
    }

    /**
     * Used when there is no connection; it hides the dialog first so the toast is not covered.
     */
    private void internetStatus() {

        hideDialog();

        // Menampilkan toast
        Toast.makeText(this, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();

    }

    public void showDialog() {

        // The isShowing guard makes a second show call a no-op, for example when a retry action
        // runs while the dialog is already up.
        if (!dialog.isShowing()) dialog.show();

    }

    public void hideDialog() {

        // The same guard makes extra hide calls from several failure branches harmless.
        if (dialog.isShowing()) dialog.dismiss();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // infoReference is set only once cekAplikasiUpdate has run, so the null check skips
        // removal when no listener was ever attached.
        if (infoReference != null) {
            infoReference.removeEventListener(infoListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // After a finished login, Back clears sharedLogin and closes the task. Before that, a
        // cached Google account is signed out first, and clearing and closing happen only if that
        // sign-out succeeds; if it fails, the screen stays open.
        if (dataLogin.getString("status_login", "").equals("Success")) { // Prosedur login sudah sukses

            // Menghapus data shared preference
            clearData();

        } else { // Prosedur login belum sukses

            // Cek profil tidak null
            if (GoogleSignIn.getLastSignedInAccount(LoginActivity.this) != null) {

                // Proses LogOut dari Google
                googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Log out Firebase
                            firebaseAuth.signOut();

                            // Menghapus data shared preference
                            clearData();
                        }
                    }
                });

            } else { // Proses login belum sampai ke google

                // Menghapus data shared preference
                clearData();

            }
        }
    }

    /**
     * Clears only sharedLogin, so the next launch starts from the login screen; sharedUser,
     * sharedActivity and sharedTransaction keep their values. finishAffinity then closes this
     * activity and the ones below it in the task.
     */
    private void clearData() {

        // Menghapus isi SharedPreferences
        SharedPreferences.Editor editor = dataLogin.edit();
        editor.clear();
        editor.apply();

        finishAffinity();

    }

    private void transparentActionBar() {

        // The light status bar and light navigation bar flags are applied only on API 26 and
        // above, together with LAYOUT_FULLSCREEN, which lets content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

            }
        }

        // A transparent status bar lets the layout drawn under it show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }
    }

}
