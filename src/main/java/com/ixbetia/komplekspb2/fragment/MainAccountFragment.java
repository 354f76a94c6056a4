/*
 * Shows the signed-in user's account screen and handles logout. onCreateView binds views and opens
 * six SharedPreferences files, then calls startActivity only when Google reports a last signed-in
 * account. startActivity blanks the text, starts the shimmer, wires the logout button and calls
 * callDataAkun. callDataAkun builds name, email and address from stored user data and the Google
 * account, then loads the photo with Picasso; the load's callback swaps the shimmer for the real
 * views. Logout signs out of Google and then Firebase, and clearData wipes the cached preference
 * files and finishes the host activity.
 */
package com.ixbetia.komplekspb2.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixbetia.komplekspb2.LoginActivity;
import com.ixbetia.komplekspb2.R;

public class MainAccountFragment extends Fragment {

    CoordinatorLayout mainLayout;
    Toolbar toolbar;

    CircularImageView profile;
    TextView nama, email, alamatJudul, alamat;
    ShimmerFrameLayout profileShimmer;
    TextView namaShimmer, emailShimmer, alamatJudulShimmer, alamatShimmer;

    Button buttonTombolLogout;

    String userID;
    /**
     * All six files are opened in onCreateView. clearData empties every one except dataLogin,
     * which logout only updates with a new status_login value.
     */
    SharedPreferences dataLogin, dataUser, dataCard, dataActivity, dataTransaction, dataArrayList;

    FirebaseAuth firebaseAuth;
    GoogleSignInClient googleSignInClient;
    GoogleSignInAccount googleSignInAccount;

    String namaUser, namaEmail, namaKomplek, namaJalan, noRumah, noRT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_activity_main_account, container, false);
        setHasOptionsMenu(true);

        toolbar = view.findViewById(R.id.toolbar);
        mainLayout = view.findViewById(R.id.mainLayout);

        profile = view.findViewById(R.id.civProfile);
        profileShimmer = view.findViewById(R.id.main_shimmer);
        nama = view.findViewById(R.id.tvNama);
        email = view.findViewById(R.id.tvEmail);
        alamatJudul = view.findViewById(R.id.tv_alamatJudul);
        alamat = view.findViewById(R.id.tv_alamat);

        namaShimmer = view.findViewById(R.id.tvNamaShimmer);
        emailShimmer = view.findViewById(R.id.tvEmailShimmer);
        alamatJudulShimmer = view.findViewById(R.id.tv_alamatJudulShimmer);
        alamatShimmer = view.findViewById(R.id.tv_alamatShimmer);

        buttonTombolLogout = view.findViewById(R.id.buttonLogout);

        dataLogin = getActivity().getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataUser = getActivity().getSharedPreferences("sharedUser", Context.MODE_PRIVATE);
        dataCard = getActivity().getSharedPreferences("sharedCard", Context.MODE_PRIVATE);
        dataActivity = getActivity().getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction = getActivity().getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);
        dataArrayList = getActivity().getSharedPreferences("sharedArrayList", Context.MODE_PRIVATE);

        firebaseAuth = FirebaseAuth.getInstance();
        // getCurrentUser() is dereferenced at once, so this screen expects a Firebase user to be
        // signed in already.
        userID = firebaseAuth.getCurrentUser().getUid();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), GoogleSignInOptions.DEFAULT_SIGN_IN);
        googleSignInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
        // Without a Google account, startActivity is skipped: the text views keep their layout
        // values, no data loads and the logout button gets no listener.
        if (googleSignInAccount != null) {
            startActivity();
        }

        return view;
    }

    /**
     * Views are blanked and the shimmer started before callDataAkun runs, because only the photo
     * callback inside it stops the shimmer.
     */
    private void startActivity() {
        nama.setText("");
        email.setText("");
        alamatJudul.setText("");
        alamat.setText("");

        profileShimmer.setVisibility(View.VISIBLE);
        profileShimmer.startShimmer();
        profile.setVisibility(View.INVISIBLE);

        buttonTombolLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleSignInAccount!= null){
                    // signOut completes asynchronously, and Firebase sign-out and clearData run
                    // only if it succeeds. A failed Google sign-out therefore leaves the cached
                    // preferences in place.
                    googleSignInClient.signOut().addOnCompleteListener(task -> {
                        if (task.isSuccessful()){
                            firebaseAuth.signOut();
                            clearData();
                        }
                    });
                } else {
                    clearData();
                }

                // These steps do not wait for the sign-out above: status_login is set and
                // LoginActivity opens right away, while clearData finishes the current activity
                // later.
                SharedPreferences.Editor editorStatusLogin = dataLogin.edit();
                editorStatusLogin.putString("status_login", "Proses Login");
                editorStatusLogin.apply();

                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        callDataAkun();
    }

    private void callDataAkun() {
        // The email comes from the Google account. Every other value comes from sharedUser, with
        // "" as the default when a key is missing.
        namaUser = dataUser.getString("nama_user", "");
        namaEmail = googleSignInAccount.getEmail();
        namaKomplek = dataUser.getString("alamat_komplek", "");
        namaJalan = dataUser.getString("alamat_jalan", "");
        noRumah = dataUser.getString("alamat_no_rumah", "");
        noRT = dataUser.getString("alamat_rt", "");

        // Each non-empty address part gets its label and one trailing space, and an empty part
        // adds nothing. For example, komplek "Indah", no jalan, no_rumah "12" and rt "3" give
        // "Komplek Indah No. 12 RT. 3 ", trailing space kept.
        if ("".equals(namaKomplek)){
            namaKomplek = "";
        } else {
            namaKomplek = "Komplek " + dataUser.getString("alamat_komplek", "") + " ";
        }

        if ("".equals(namaJalan)){
            namaJalan = "";
        } else {
            namaJalan = "Jalan " + dataUser.getString("alamat_jalan", "") + " ";
        }

        if ("".equals(noRumah)){
            noRumah = "";
        } else {
            noRumah = "No. " + dataUser.getString("alamat_no_rumah", "") + " ";
        }

        if ("".equals(noRT)){
            noRT = "";
        } else {
            noRT = "RT. " + dataUser.getString("alamat_rt", "") + " ";
        }

        namaShimmer.setText(namaUser);
        emailShimmer.setText(namaEmail);
        alamatJudulShimmer.setText("Alamat");
        // Text is shown in the shimmer placeholders first; the real views are filled only after
        // the photo loads or fails.
        alamatShimmer.setText(namaKomplek + namaJalan + noRumah + noRT);
        // alamat gets its text now but stays INVISIBLE until the callback, which also fills nama,
        // email and alamatJudul.
        alamat.setText(namaKomplek + namaJalan + noRumah + noRT);
        alamat.setVisibility(View.INVISIBLE);

        // An account without a photo loads the default tile, so the callback below still runs.
        (googleSignInAccount.getPhotoUrl() != null ? Picasso.get().load(googleSignInAccount.getPhotoUrl()) : Picasso.get().load(R.drawable.usertile))
                .error(R.drawable.usertile)
                .into(profile, new Callback() {
                    @Override
                    public void onSuccess() {

                        // The shimmer is stopped and hidden in the same step that reveals the
                        // photo and text, so the placeholders give way to the real views at once.
                        profileShimmer.stopShimmer();
                        profileShimmer.setVisibility(View.INVISIBLE);
                        profile.setVisibility(View.VISIBLE);

                        nama.setText(namaUser);
                        email.setText(namaEmail);
                        alamatJudul.setText("Alamat");
                        alamat.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // The error tile stands in for the photo, and the profile shows as above.
                        onSuccess();
                    }
                });
    }

    /**
     * These lifecycle and menu overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void clearData (){
        // The topic to leave depends on the stored level: "3" and "2" leave the same fixed topic,
        // "1" leaves one built from kode_rumah, and any other or missing level leaves none. This
        // must run before dataUser is cleared, since it reads level and kode_rumah.
        if (dataUser.getString("level", "").equals("3")){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("01KPB2-Bendahara");
        } else if (dataUser.getString("level", "").equals("2")){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("01KPB2-Bendahara");
        } else if (dataUser.getString("level", "").equals("1")){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("01KPB2-" + dataUser.getString("kode_rumah", ""));
        }

        dataLogin.edit().apply();

        // Each editor clears one file and applies it asynchronously to disk, while reads from the
        // same preferences see the change at once.
        SharedPreferences.Editor editorUser = dataUser.edit();
        editorUser.clear();
        editorUser.apply();

        SharedPreferences.Editor editorCard = dataCard.edit();
        editorCard.clear();
        editorCard.apply();

        SharedPreferences.Editor editorActivity = dataActivity.edit();
        editorActivity.clear();
        editorActivity.apply();

        SharedPreferences.Editor editorTransaction = dataTransaction.edit();
        editorTransaction.clear();
        editorTransaction.apply();

        SharedPreferences.Editor editorArrayList = dataArrayList.edit();
        editorArrayList.clear();
        editorArrayList.apply();

        // Finishing the host activity ends this screen; LoginActivity was already started by the
        // click handler.
        getActivity().finish();
    }
}
