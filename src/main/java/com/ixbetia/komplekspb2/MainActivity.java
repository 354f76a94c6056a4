/*
 * Hosts five screens behind a bottom navigation bar and a floating scan button, swapping them into
 * nav_host_fragment through the fragment manager, mostly with slide animations. Each switch stores
 * the new position in the "statusBar" preference (0 home, 1 history, 2 scan, 3 report, 4 account),
 * and the next switch compares against it to pick the slide direction. The stored user level
 * decides whether the scan item and button appear and whether the account-status listener is
 * attached. Two Realtime Database listeners run beside the UI: one drives the badge on the history
 * item, and one wipes the stored preferences and opens LoginActivity when the account status
 * becomes "Berhenti". onResume either reloads the selected screen or, after a notification launch,
 * forwards the launching intent's extras to a transaction screen.
 */
package com.ixbetia.komplekspb2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixbetia.komplekspb2.fragment.MainAccountFragment;
import com.ixbetia.komplekspb2.fragment.MainHistoryFragment;
import com.ixbetia.komplekspb2.fragment.MainHomeFragment;
import com.ixbetia.komplekspb2.fragment.MainReportFragment;
import com.ixbetia.komplekspb2.fragment.MainScanFragment;
import com.ixbetia.komplekspb2.fragment.OnFragmentInteractionListener;
import com.ixbetia.komplekspb2.model.ResultFirebaseTransaksi;

public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {
    /**
     * Request code passed with the notification permission request made in onCreate.
     */
    private static final int REQUEST_POST_NOTIFICATIONS_PERMISSION = 1;
    /**
     * 10dp in pixels, set in loadMenu. It is static so the static show and hide methods can read
     * it, and it stays 0 until loadMenu has run.
     */
    public static int heightMarginInPx;
    /**
     * Enter and exit animation resources picked by the last navigation choice and handed to
     * loadFragmentAnimasi.
     */
    int intEnter, intExit;
    BottomNavigationView bottomNavView;
    CoordinatorLayout mainLayout;
    /**
     * Static together with bottomAppBar so the static show and hide helpers can reach them. Both
     * hold the views of the most recently created instance, assigned in onCreate.
     */
    public static FloatingActionButton fl_scan;
    /**
     * True for 2000 ms after the first back press on the home screen; see doubleBackAction.
     */
    boolean doubleBackToExitPressedOnce = false;
    public static BottomAppBar bottomAppBar;
    /**
     * Payment request count last read from the transaction node. Zero also stands for an absent
     * node.
     */
    int permintaanBayar;
    /**
     * Each screen is created once per activity and reused, so every replace transaction reattaches
     * the same fragment object.
     */
    public MainHomeFragment homeFragment = new MainHomeFragment();
    public MainHistoryFragment historyFragment = new MainHistoryFragment();
    public MainScanFragment scanFragment = new MainScanFragment();
    public MainReportFragment reportFragment = new MainReportFragment();
    public MainAccountFragment accountFragment = new MainAccountFragment();
    /**
     * Six preference files opened in onCreate. clearData empties every one except dataLogin.
     */
    SharedPreferences dataLogin, dataUser, dataCard, dataActivity, dataTransaction, dataArrayList;
    /**
     * Kept as fields so onDestroy can detach the listeners. dbRef and statusListener are set only
     * when cekStatusAkun runs, which happens only for levels "1" and "2".
     */
    DatabaseReference databaseReference, dbRef;
    ValueEventListener listener, statusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainLayout = findViewById(R.id.mainLayout);
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        bottomNavView = findViewById(R.id.bottom_nav_view);
        fl_scan = findViewById(R.id.fab);

        // The preferences must be opened before loadMenu, because it reads the stored level from
        // dataUser.
        dataLogin = getSharedPreferences("sharedLogin", Context.MODE_PRIVATE);
        dataUser = getSharedPreferences("sharedUser", Context.MODE_PRIVATE);
        dataCard = getSharedPreferences("sharedCard", Context.MODE_PRIVATE);
        dataActivity = getSharedPreferences("sharedActivity", Context.MODE_PRIVATE);
        dataTransaction = getSharedPreferences("sharedTransaction", Context.MODE_PRIVATE);
        dataArrayList = getSharedPreferences("sharedArrayList", Context.MODE_PRIVATE);

        // Asks on every create while the permission is denied. The request does not block, so
        // loadMenu runs right away whatever the user answers.
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_POST_NOTIFICATIONS_PERMISSION);
        }
        loadMenu();
    }
    private void loadMenu() {
        // Level "1" hides the scan item (menu index 2) and makes the button INVISIBLE, which keeps
        // its layout space. Level "2" shows both. Both levels attach both listeners. Any other
        // value, including a missing level read as "", shows scan but attaches only the
        // transaction listener, so dbRef stays null.
        if (dataUser.getString("level", "").equals("1")) {
            bottomNavView.getMenu().getItem(2).setVisible(false);
            fl_scan.setVisibility(View.INVISIBLE);
            getFirebaseDatabase();
            cekStatusAkun();
        } else if(dataUser.getString("level", "").equals("2")) {
            bottomNavView.getMenu().getItem(2).setVisible(true);
            fl_scan.setVisibility(View.VISIBLE);
            getFirebaseDatabase();
            cekStatusAkun();
        } else {
            bottomNavView.getMenu().getItem(2).setVisible(true);
            fl_scan.setVisibility(View.VISIBLE);
            getFirebaseDatabase();
        }
        //Proses fab
        heightMarginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        bottomNavView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Holds the fragment of the last handled item. Every case except navigation_scan
            // reassigns it.
            Fragment fragment = null;
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int index = item.getItemId();
                SharedPreferences.Editor editor = dataActivity.edit();
                switch (index) {
                    // Home is the leftmost position, so arriving there always slides left to
                    // right.
                    case R.id.navigation_home:
                        fragment = homeFragment;
                        intEnter = R.anim.enter_left_to_right;
                        intExit = R.anim.exit_left_to_right;
                        bottomNavView.getMenu().getItem(0).setChecked(true);
                        fabColor();
                        // The new position is written only after the direction choice, because
                        // that choice reads the old position from the same key.
                        editor.putInt("statusBar", 0);
                        editor.putString("aktivitas_request_card", "");
                        editor.apply();
                        resetMainHistoryFragment();
                        break;
                    case R.id.navigation_history:
                        fragment = historyFragment;
                        // History is position 1. Coming from scan, report or account (statusBar 2
                        // to 4) slides left to right; coming from 0 or 1 slides right to left. For
                        // example, statusBar 3 gives enter_left_to_right.
                        if (dataActivity.getInt("statusBar", 0) > 1) {
                            intEnter = R.anim.enter_left_to_right;
                            intExit = R.anim.exit_left_to_right;
                        } else {
                            intEnter = R.anim.enter_right_to_left;
                            intExit = R.anim.exit_right_to_left;
                        }
                        bottomNavView.getMenu().getItem(1).setChecked(true);
                        fabColor();
                        editor.putInt("statusBar", 1);
                        editor.putString("aktivitas_request_card", "");
                        editor.apply();
                        resetMainHistoryFragment();
                        break;
                    // The scan item leaves fragment unchanged; the scan screen is opened from
                    // fl_scan's click listener.
                    case R.id.navigation_scan:
                        break;
                    case R.id.navigation_report:
                        fragment = reportFragment;
                        // Report is position 3. From positions 0 to 2 it slides right to left;
                        // from 3 or 4 it slides left to right. For example, statusBar 4 gives
                        // enter_left_to_right.
                        if (dataActivity.getInt("statusBar", 0) < 3) {
                            intEnter = R.anim.enter_right_to_left;
                            intExit = R.anim.exit_right_to_left;
                        } else {
                            intEnter = R.anim.enter_left_to_right;
                            intExit = R.anim.exit_left_to_right;
                        }
                        bottomNavView.getMenu().getItem(3).setChecked(true);
                        fabColor();
                        editor.putInt("statusBar", 3);
                        editor.putString("aktivitas_request_card", "");
                        editor.apply();
                        resetMainHistoryFragment();
                        break;
                    case R.id.navigation_account:
                        fragment = accountFragment;
                        // Account is the rightmost position, so arriving there always slides right
                        // to left.
                        intEnter = R.anim.enter_right_to_left;
                        intExit = R.anim.exit_right_to_left;
                        bottomNavView.getMenu().getItem(4).setChecked(true);
                        fabColor();
                        editor.putInt("statusBar", 4);
                        editor.putString("aktivitas_request_card", "");
                        editor.apply();
                        resetMainHistoryFragment();
                        break;
                }

                // loadFragmentAnimasi always returns true, so the tapped item is shown as
                // selected.
                return loadFragmentAnimasi(intEnter, intExit, fragment);
            }
        });
        fl_scan.setOnClickListener(view -> {
            // Scan is position 2. From report or account (statusBar 3 or 4) it slides left to
            // right; otherwise it slides right to left.
            if (dataActivity.getInt("statusBar", 0) > 2) {
                intEnter = R.anim.enter_left_to_right;
                intExit = R.anim.exit_left_to_right;
            } else {
                intEnter = R.anim.enter_right_to_left;
                intExit = R.anim.exit_right_to_left;
            }
            loadFragmentAnimasi(intEnter, intExit, scanFragment);
            bottomNavView.getMenu().getItem(2).setChecked(true);
            // Gives the button a tint distinct from the one fabColor sets, marking scan as the
            // active screen until another item calls fabColor.
            fl_scan.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#028DFF")));
            SharedPreferences.Editor editor = dataActivity.edit();
            editor.putInt("statusBar", 2);
            editor.putString("aktivitas_request_card", "");
            editor.apply();
            resetMainHistoryFragment();
        });
    }
    public void getFirebaseDatabase() {
        // The listener stays attached for the whole life of this activity, so every change to this
        // node updates the history badge. onDestroy removes it.
        databaseReference = FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Transaksi").child("01KPB2");
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An absent node counts as no payment request.
                ResultFirebaseTransaksi rs = snapshot.getValue(ResultFirebaseTransaksi.class);
                // A count of 0 removes the history badge; any other count is drawn as text. For
                // example, 3 shows "3".
                permintaanBayar = rs == null ? 0 : rs.getPermintaanBayar();
                String keterangan = rs == null ? null : rs.getKeterangan();
                if (permintaanBayar == 0) {
                    removeBadge(bottomNavView, R.id.navigation_history);
                } else {
                    showBadge(MainActivity.this, bottomNavView, R.id.navigation_history, permintaanBayar);
                    // callBadgeProses runs only when the record says "Update", history is the
                    // current screen (statusBar 1) and aktivitas_main_history is "Selesai".
                    // resetMainHistoryFragment clears that last key on every screen switch.
                    if (keterangan.equals("Update") && dataActivity.getInt("statusBar", 0) == 1 && dataActivity.getString("aktivitas_main_history", "").equals("Selesai")) {
                        //Panggil badge yang sesuai dengan status proses
                        historyFragment.callBadgeProses();
                    }
                }
            }
            // Read errors are ignored, so the badge keeps whatever state it last had.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    public void cekStatusAkun() {
        //Ambil instance dari firebase auth, googlesignin dan firebase database
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // The client and the last signed-in account are captured once, when the listener is
        // attached. Each later status change uses that same account value.
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // The node path is built from kode_rumah and user_id stored in dataUser, each read as ""
        // when missing.
        dbRef = firebaseDatabase.getReference("KompleksPB2").child("User").child(dataUser.getString("kode_rumah", "")).child(dataUser.getString("user_id", ""));
        statusListener = dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An absent user node has no status and changes nothing.
                ResultFirebaseTransaksi rs = snapshot.getValue(ResultFirebaseTransaksi.class);
                String status = rs == null ? null : rs.getStatusAkun();
                // Comparing from the literal side makes a null status, from an absent node, simply
                // not match.
                if ("Berhenti".equals(status)) {
                    if (signInAccount != null) {
                        // Google sign-out is asynchronous. Firebase sign-out and clearData run
                        // only if that task succeeds, while the navigation below runs at once
                        // without waiting for it.
                        googleSignInClient.signOut().addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                //Akun Google berhasil logout
                                firebaseAuth.signOut();
                                clearData();
                            }
                        });
                    } else {
                        clearData();
                    }
                    //Proses pindah ke LoginActivity
                    SharedPreferences.Editor editor = dataLogin.edit();
                    // clearData does not clear dataLogin, so this value survives the wipe for
                    // LoginActivity to read.
                    editor.putString("status_login", "Proses Login");
                    editor.apply();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
            // Errors are ignored; the account is neither checked nor signed out when the read is
            // cancelled.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    //Fungsi interface
    @Override
    public void changeFragment(int index) {
        // Called back by the fragments. It only updates the checked item and the button tint, with
        // no transaction and no statusBar write. Index 2 and any other unmatched value fall to the
        // last branch and check the account item (menu index 4).
        if (index == 0) {
            bottomNavView.getMenu().getItem(0).setChecked(true);
            fabColor();
        } else if (index == 1) {
            bottomNavView.getMenu().getItem(1).setChecked(true);
            fabColor();
        } else if (index == 3) {
            bottomNavView.getMenu().getItem(3).setChecked(true);
            fabColor();
        } else {
            bottomNavView.getMenu().getItem(4).setChecked(true);
            fabColor();
        }
    }

    //Method
    private boolean loadFragment(Fragment fragment) {
        // Replaces the current screen with no animation and pushes the transaction on the back
        // stack. It always returns true.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).addToBackStack(null).commit();
        return true;
    }
    /**
     * Writes home's navigation state first, then slides the home screen in left to right.
     */
    public void loadFragmentHome() {
        bottomNavView.getMenu().getItem(0).setChecked(true);
        fabColor();
        SharedPreferences.Editor editor = dataActivity.edit();
        editor.putInt("statusBar", 0);
        editor.putString("aktivitas_request_card", "");
        editor.apply();
        resetMainHistoryFragment();
        loadFragmentAnimasi(R.anim.enter_left_to_right, R.anim.exit_left_to_right, homeFragment);
    }
    public void loadFragmentHistory() {
        // Loads history with no animation and writes position 1. The notification path in onResume
        // relies on this clearing aktivitas_request_card before it writes its own value.
        loadFragment(historyFragment);
        bottomNavView.getMenu().getItem(1).setChecked(true);
        fabColor();
        SharedPreferences.Editor editor = dataActivity.edit();
        editor.putInt("statusBar", 1);
        editor.putString("aktivitas_request_card", "");
        editor.apply();
        resetMainHistoryFragment();
    }
    private boolean loadFragmentAnimasi(int anmEnter, int anmExit, Fragment fragment) {
        // Every transaction goes on the back stack, but onBackPressed here never calls super, so
        // the back key navigates through this class's own logic instead of popping entries.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(anmEnter, anmExit).replace(R.id.nav_host_fragment, fragment).addToBackStack(null).commit();
        return true;
    }
    public static void hideBottomNav() {
        // Static, so it acts on the views of the latest created instance; calling it before any
        // onCreate has set them throws a NullPointerException.
        bottomAppBar.clearAnimation();
        // Slides the bar down by its own height plus the button's height, so both leave the screen
        // together. The button moves an extra heightMarginInPx so it also clears the raised offset
        // that showBottomNav gives it.
        fl_scan.clearAnimation();
        bottomAppBar.animate().translationY(bottomAppBar.getHeight() + fl_scan.getHeight()).setDuration(300);
        fl_scan.animate().translationY(bottomAppBar.getHeight() + fl_scan.getHeight() + heightMarginInPx).setDuration(300);
    }
    public static void showBottomNav() {
        // Returns the bar to its layout position and lifts the button heightMarginInPx above its
        // own; for example, 30px at density 3.0.
        bottomAppBar.clearAnimation();
        fl_scan.clearAnimation();
        bottomAppBar.animate().translationY(0).setDuration(300);
        fl_scan.animate().translationY(-heightMarginInPx).setDuration(300);
    }
    /**
     * Same end positions as showBottomNav, but with zero duration, so the views jump there at
     * once.
     */
    public static void showBottomNavWithoutAnimation() {
        bottomAppBar.clearAnimation();
        fl_scan.clearAnimation();
        bottomAppBar.animate().translationY(0).setDuration(0);
        fl_scan.animate().translationY(-heightMarginInPx).setDuration(0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //Update badge sesuai dengan status proses
        if (dataTransaction.getInt("counterDataProcess", 0) > 0) {
            if (!dataUser.getString("level", "").equals("1")) {
                showBadge(this, bottomNavView, R.id.navigation_history, dataTransaction.getInt("counterDataProcess", 0));
            }
        }

        // Set to "On" outside this class after a notification launch. It is cleared at the end of
        // the branch, so later resumes take the normal path.
        if (dataLogin.getString("status_open_from_notif","").equals("On")) {
            loadFragmentHistory();
            // getIntent() returns the intent that started this activity, so the extras come from
            // the notification launch.
            Intent intentReceive = getIntent();
            Intent intent;
            // Level "1" opens TransactionStatusActivity with four extra fields. Every other level
            // opens TransactionDetailActivity and marks aktivitas_request_card, after
            // loadFragmentHistory has already reset that key.
            if (dataUser.getString("level", "").equals("1")) {
                intent = new Intent(this, TransactionStatusActivity.class);
                intent.putExtra("tanggal_terima", intentReceive.getStringExtra("tanggal_terima"));
                intent.putExtra("jam_terima", intentReceive.getStringExtra("jam_terima"));
                intent.putExtra("keterangan", intentReceive.getStringExtra("keterangan"));
                intent.putExtra("suara_notifikasi", intentReceive.getStringExtra("suara_notifikasi"));
            } else {
                SharedPreferences.Editor editor2 = dataActivity.edit();
                editor2.putString("aktivitas_request_card", "MainHistoryFragmentStart");
                editor2.apply();
                intent = new Intent(this, TransactionDetailActivity.class);
            }
            intent.putExtra("kode", intentReceive.getStringExtra("kode"));
            intent.putExtra("kode_bayar", intentReceive.getStringExtra("kode_bayar"));
            intent.putExtra("kode_rumah", intentReceive.getStringExtra("kode_rumah"));
            // Integer.valueOf throws NumberFormatException when one of these extras is missing or
            // not a whole number, for example "" or "3.5".
            intent.putExtra("bulan_awal", Integer.valueOf(intentReceive.getStringExtra("bulan_awal")));
            intent.putExtra("bulan_akhir", Integer.valueOf(intentReceive.getStringExtra("bulan_akhir")));
            intent.putExtra("tahun", intentReceive.getStringExtra("tahun"));
            intent.putExtra("tarif", Integer.valueOf(intentReceive.getStringExtra("tarif")));
            intent.putExtra("profile_url", intentReceive.getStringExtra("profile_url"));
            intent.putExtra("nama_user", intentReceive.getStringExtra("nama_user"));
            intent.putExtra("alamat_komplek", intentReceive.getStringExtra("alamat_komplek"));
            intent.putExtra("alamat_jalan", intentReceive.getStringExtra("alamat_jalan"));
            intent.putExtra("alamat_no_rumah", intentReceive.getStringExtra("alamat_no_rumah"));
            intent.putExtra("alamat_rt", intentReceive.getStringExtra("alamat_rt"));
            intent.putExtra("cara_bayar",intentReceive.getStringExtra("cara_bayar"));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            SharedPreferences.Editor editor = dataLogin.edit();
            editor.putString("status_open_from_notif","");
            editor.apply();
        } else {
            // Reloads the selected screen with no animation and rewrites its position. Any id not
            // matched, including account, falls to the final branch.
            if (bottomNavView.getSelectedItemId() == R.id.navigation_home) {
                loadFragment(homeFragment);
                bottomNavView.getMenu().getItem(0).setChecked(true);
                fabColor();
                SharedPreferences.Editor editor = dataActivity.edit();
                editor.putInt("statusBar", 0);
                editor.putString("aktivitas_request_card", "");
                editor.apply();
                resetMainHistoryFragment();
            } else if (bottomNavView.getSelectedItemId() == R.id.navigation_history) {
                loadFragmentHistory();
            }
            else if (bottomNavView.getSelectedItemId() == R.id.navigation_scan) {
                loadFragment(scanFragment);
                bottomNavView.getMenu().getItem(2).setChecked(true);
                fl_scan.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#028DFF")));
                SharedPreferences.Editor editor = dataActivity.edit();
                editor.putInt("statusBar", 2);
                editor.putString("aktivitas_request_card", "");
                editor.apply();
                resetMainHistoryFragment();
            }
            else if (bottomNavView.getSelectedItemId() == R.id.navigation_report) {
                loadFragment(reportFragment);
                bottomNavView.getMenu().getItem(3).setChecked(true);
                fabColor();
                SharedPreferences.Editor editor = dataActivity.edit();
                editor.putInt("statusBar", 3);
                editor.putString("aktivitas_request_card", "");
                editor.apply();
                resetMainHistoryFragment();
            } else {
                loadFragment(accountFragment);
                bottomNavView.getMenu().getItem(4).setChecked(true);
                fabColor();
                SharedPreferences.Editor editor = dataActivity.edit();
                editor.putInt("statusBar", 4);
                editor.putString("aktivitas_request_card", "");
                editor.apply();
                resetMainHistoryFragment();
            }
        }
    }
    /**
     * Removes any existing badge first, so repeated calls replace the count instead of stacking
     * badges.
     */
    public static void showBadge(Context context, BottomNavigationView bt_nav_view, int menuItemId, int jumlah) {
        removeBadge(bt_nav_view, menuItemId);
        //Memberikan badge dengan jumlah sesuai status proses
        BottomNavigationItemView itemView = bt_nav_view.findViewById(menuItemId);
        // Inflated with the navigation view as parent for layout parameters but not attached, then
        // added to the item view below as its third child.
        View badgeLayout = LayoutInflater.from(context).inflate(R.layout.layout_menu_badge, bt_nav_view, false);

        TextView tv = badgeLayout.findViewById(R.id.badge_text_view);
        // The count is shown as plain decimal text; for example, jumlah 12 shows "12".
        tv.setText(String.valueOf(jumlah));

        itemView.addView(badgeLayout);
    }
    public static void removeBadge(BottomNavigationView bt_nav_view, int menuItemId) {
        BottomNavigationItemView itemView = bt_nav_view.findViewById(menuItemId);

        // Treats an item view with exactly three children as badged, the badge being the child
        // showBadge added at index 2. With any other child count nothing is removed.
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners end with this activity, so a closed screen is neither updated nor sends
        // the user to LoginActivity again.
        databaseReference.removeEventListener(listener);
        if (dbRef != null) {
            dbRef.removeEventListener(statusListener);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 101. On API 23 and later it checks the overlay permission
        // again and shows a toast if it is still not granted.
        if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "This feature is crucial to this app", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // On home, a second back press within the 2000 ms window ends the activity through the
        // overridden finish. From any other screen it returns to home with a left-to-right slide
        // and writes home's state.
        if (bottomNavView.getSelectedItemId() == R.id.navigation_home) {
            if (doubleBackToExitPressedOnce) {
                finish();
            }
            else {
                doubleBackAction();
            }
        } else {
            intEnter = R.anim.enter_left_to_right;
            intExit = R.anim.exit_left_to_right;
            loadFragmentAnimasi(R.anim.enter_left_to_right, R.anim.exit_left_to_right, homeFragment);
            bottomNavView.getMenu().getItem(0).setChecked(true);
            fabColor();
            SharedPreferences.Editor editor = dataActivity.edit();
            editor.putInt("statusBar", 0);
            editor.putString("aktivitas_request_card", "");
            editor.apply();
            resetMainHistoryFragment();

        }
    }
    /**
     * Clears the key that the transaction listener checks for "Selesai", so a switch of screen
     * disables callBadgeProses until that key is set again.
     */
    private void resetMainHistoryFragment() {
        SharedPreferences.Editor editor = dataActivity.edit();
        editor.putString("aktivitas_main_history", "");
        editor.apply();
    }
    private void doubleBackAction() {
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();
        // The no-argument Handler posts to the looper of the thread that created it, here the main
        // thread, so the flag resets on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
    /**
     * The dataLogin editor is applied without any change, so login values remain. The other five
     * files are emptied, and the closing finish call becomes finishAffinity.
     */
    public void clearData() {
        //clear shared preference
        SharedPreferences.Editor editorLogin = dataLogin.edit();
        editorLogin.apply();
        //shared user
        SharedPreferences.Editor editor = dataUser.edit();
        editor.clear();
        editor.apply();
        //shared card
        SharedPreferences.Editor editor1 = dataCard.edit();
        editor1.clear();
        editor1.apply();
        //shared activity
        SharedPreferences.Editor editor2 = dataActivity.edit();
        editor2.clear();
        editor2.apply();
        //shared transaction
        SharedPreferences.Editor dataTransaction1 = dataTransaction.edit();
        dataTransaction1.clear();
        dataTransaction1.apply();
        //data checked list card
        SharedPreferences.Editor dataArrayList1 = dataArrayList.edit();
        dataArrayList1.clear();
        dataArrayList1.apply();
        this.finish();
    }
    @Override
    public void finish() {
        // Every finish call in this class, including the ones from the double back press and
        // clearData, also finishes the activities below this one in the task that share its
        // affinity.
        this.finishAffinity();
    }
    private void fabColor() {
        // Gives the button its non-scan tint; it is called whenever any item other than scan
        // becomes checked.
        fl_scan.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#616161")));
    }
}
