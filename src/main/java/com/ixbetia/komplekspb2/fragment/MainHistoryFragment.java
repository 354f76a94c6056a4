/*
 * Hosts a two-page ViewPager2 with a pair of tab controls. It keeps the shown page, the tab
 * colours and the sharedActivity value "aktivitas_main_history" in step, whether a tap, a swipe or
 * a database update causes the change. While resumed it listens to the
 * KompleksPB2/Transaksi/01KPB2 node in Firebase Realtime Database. For users whose level is not
 * "1", an "Update" marker either switches to the first page or shows a badge, and the node is then
 * rewritten with "Update Ready". Other markers choose the page from transaction counters kept in
 * sharedTransaction.
 */
package com.ixbetia.komplekspb2.fragment;

import static android.content.Context.MODE_PRIVATE;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixbetia.komplekspb2.R;
import com.ixbetia.komplekspb2.adapter.AdapterMainHistoryFragment;
import com.ixbetia.komplekspb2.model.ResultFirebaseTransaksi;

import java.util.HashMap;
import java.util.Map;

public class MainHistoryFragment extends Fragment {

    /**
     * Opened from the host activity in onCreateView: sharedUser supplies "level", sharedActivity
     * holds tab and flag strings, and sharedTransaction holds the counters that decide the page.
     */
    SharedPreferences dataUser, dataActivity, dataTransaction, dataArrayList;
    /**
     * Both are kept so that onPause detaches exactly the listener that the last onResume attached.
     */
    DatabaseReference databaseReference;
    ValueEventListener listener;

    Toolbar toolbar;
    AdapterMainHistoryFragment loadFragment;
    LinearLayout userLayout;
    ViewPager2 viewPager;
    Button tombolSelesai;
    TableRow tombolProses;
    TextView textProses, badgeProses;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmen_activity_main_history, container, false);
        setHasOptionsMenu(true);

        // Mendeklarasikan variable
        toolbar = v.findViewById(R.id.toolbar);
        userLayout = v.findViewById(R.id.user_layout);
        viewPager = v.findViewById(R.id.view_pager);
        tombolProses = v.findViewById(R.id.buttonProses);
        tombolSelesai = v.findViewById(R.id.buttonSelesai);
        textProses = v.findViewById(R.id.textProses);
        badgeProses = v.findViewById(R.id.badgeProses);

        // Mendeklarasikan shared preference
        dataUser = getActivity().getSharedPreferences("sharedUser", MODE_PRIVATE);
        dataActivity = getActivity().getSharedPreferences("sharedActivity", MODE_PRIVATE);
        dataTransaction = getActivity().getSharedPreferences("sharedTransaction", MODE_PRIVATE);
        dataArrayList = getActivity().getSharedPreferences("sharedArrayList", MODE_PRIVATE);

        // Mendeklarasikan adapter view pager
        loadFragment = new AdapterMainHistoryFragment(getActivity(), 2);
        viewPager.setAdapter(loadFragment);
        // ViewPager2 draws its pages through an internal RecyclerView held as its first child, so
        // switching off its overscroll removes the edge glow when swiping past the first or last
        // page.
        RecyclerView vp = (RecyclerView) viewPager.getChildAt(0);
        vp.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tombolProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the pager and styles the tabs directly. When the page actually changes,
                // the page callback below runs as well and applies the same styling again.
                viewPager.setCurrentItem(0);

                tombolProsesSelect();
            }
        });

        tombolSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);

                tombolSelesaiSelect();
            }
        });

        // Keeps the tabs in step with swipes: position 0 styles the first tab, position 1 styles
        // the second, and any other index is ignored.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (position == 0) {
                    tombolProsesSelect();
                }

                else if (position == 1) {
                    tombolSelesaiSelect();
                }
            }
        });

        return v;
    }

    /**
     * Makes the first tab active. For users whose level is not "1" it clears this app's posted
     * notifications. It then records "Berlangsung", gives the first tab the darker tint and hides
     * the badge that callBadgeProses shows.
     */
    void tombolProsesSelect() {
        if (!dataUser.getString("level", "").equals("1")) {
            final NotificationManager nManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancelAll();
        }

        SharedPreferences.Editor editor = dataActivity.edit();
        editor.putString("aktivitas_main_history", "Berlangsung");
        editor.apply();

        // Background tint lists need API 21, so older devices keep their default backgrounds and
        // only the text colours change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tombolProses.setBackgroundTintList(getContext().getResources().getColorStateList(R.color.cyan_110));
            tombolSelesai.setBackgroundTintList(getContext().getResources().getColorStateList(R.color.cyan_100));
        }
        textProses.setTextColor(getResources().getColor(R.color.black));
        tombolSelesai.setTextColor(getResources().getColor(R.color.cyan_200));

        badgeProses.setVisibility(View.GONE);
    }

    /**
     * Mirrors tombolProsesSelect for the second tab, except that notifications are cleared only
     * when level is "1" and the badge is left untouched.
     */
    void tombolSelesaiSelect() {
        if (dataUser.getString("level", "").equals("1")) {
            final NotificationManager nManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancelAll();
        }

        SharedPreferences.Editor editor = dataActivity.edit();
        editor.putString("aktivitas_main_history", "Selesai");
        editor.apply();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tombolProses.setBackgroundTintList(getContext().getResources().getColorStateList(R.color.cyan_100));
            tombolSelesai.setBackgroundTintList(getContext().getResources().getColorStateList(R.color.cyan_110));
        }
        textProses.setTextColor(getResources().getColor(R.color.cyan_200));
        tombolSelesai.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pairs with the attach in onResume. The null checks cover a pause that arrives before any
     * listener was attached.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (databaseReference != null && listener != null) {
            databaseReference.removeEventListener(listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getFirebaseDatabase();
    }

    /**
     * Runs on every resume. Firebase delivers the current value right after attaching and again on
     * each change, so the branches below also run once each time the screen returns.
     */
    private void getFirebaseDatabase() {
        databaseReference = FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Transaksi").child("01KPB2");
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node does not exist, getValue returns null, and so does rfsKeterangan.
                ResultFirebaseTransaksi rfs = snapshot.getValue(ResultFirebaseTransaksi.class);
                String rfsKeterangan = rfs == null ? null : rfs.getKeterangan();

                // Nothing happens unless statusBar equals 1 and the node carries a keterangan, so
                // a missing node or field leaves the screen as it is.
                if (dataActivity.getInt("statusBar", 0) == 1 && rfsKeterangan != null) {
                    // Proses untuk user
                    if (!dataUser.getString("level", "").equals("1")) {
                        if (rfsKeterangan.equals("Update")) {
                            // An empty or "Berlangsung" tab value reselects the first page, and
                            // "Selesai" shows the badge instead. Any other value does nothing and
                            // leaves the node at "Update".
                            if (dataActivity.getString("aktivitas_main_history", "").equals("") || dataActivity.getString("aktivitas_main_history", "").equals("Berlangsung")) {
                                // Runs 150 ms later on this thread's looper. rfs is captured here,
                                // so the later write uses the permintaanBayar value read in this
                                // callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may have left its activity meanwhile.
                                        if (!isAdded()) return;

                                        // Menjalankan method tombol
                                        tombolProsesSelect();

                                        // Menjalankan slider sesuai index tab
                                        viewPager.setCurrentItem(0);

                                        SharedPreferences.Editor editor = dataActivity.edit();
                                        editor.putString("aktivitas_main_history", "Berlangsung");
                                        editor.apply();

                                        // Proses untuk update
                                        DatabaseReference dbActivityReference = FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Transaksi").child("01KPB2");
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("permintaanBayar", rfs.getPermintaanBayar());
                                        map.put("keterangan", "Update Ready");
                                        // setValue replaces the whole node with just these two
                                        // keys. The write fires this listener again with "Update
                                        // Ready", which matches neither the "Update" test nor the
                                        // "" / "Update Berhenti" test, so the user path stops
                                        // there. MainHistoryFragmentStart listens on the same node
                                        // and reacts to that marker.
                                        dbActivityReference.setValue(map);
                                    }
                                }, 150);
                            }

                            // Proses untuk membuat badge
                            else if (dataActivity.getString("aktivitas_main_history", "").equals("Selesai")) {
                                // Memanggil badge proses
                                callBadgeProses();

                                // Proses untuk update
                                DatabaseReference dbActivityReference = FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Transaksi").child("01KPB2");
                                Map<String, Object> map = new HashMap<>();
                                map.put("permintaanBayar", rfs.getPermintaanBayar());
                                map.put("keterangan", "Update Ready");
                                // The same replacement write, done at once because the page is not
                                // changed.
                                dbActivityReference.setValue(map);
                            }
                        }

                        else if (rfsKeterangan.equals("") || rfsKeterangan.equals("Update Berhenti")) {
                            openActivity();
                        }
                    }

                    // Proses untuk admin
                    else {
                        // Level "1" skips the marker checks, so any non-null keterangan, including
                        // the "Update Ready" this class writes, reselects the page from the
                        // counters.
                        openActivity();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {}
        });
    }

    /**
     * Chooses the page 150 ms later from counterDataProcess and counterDataFinish. With counts of
     * 0 and 0, or 3 and 0, the first page is shown, and 0 and 2 gives the second. With 3 and 2,
     * the first page is shown while aktivitas_request_card is empty; later runs follow the stored
     * aktivitas_main_history. Negative counts match no branch.
     */
    public void openActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left its activity meanwhile.
                if (!isAdded()) return;

                if (dataTransaction.getInt("counterDataProcess", 0) == 0 && dataTransaction.getInt("counterDataFinish", 0) == 0) {
                    // Menjalankan method tombol
                    tombolProsesSelect();

                    // Menjalankan slider sesuai index tab
                    viewPager.setCurrentItem(0);
                }

                else if (dataTransaction.getInt("counterDataProcess", 0) > 0 && dataTransaction.getInt("counterDataFinish", 0) == 0) {
                    // Menjalankan method tombol
                    tombolProsesSelect();

                    // Menjalankan slider sesuai index tab
                    viewPager.setCurrentItem(0);
                }

                else if (dataTransaction.getInt("counterDataProcess", 0) > 0 && dataTransaction.getInt("counterDataFinish", 0) > 0) {
                    // An empty flag counts as a first arrival: the first page is shown and the
                    // flag is claimed for this fragment.
                    if (dataActivity.getString("aktivitas_request_card", "").equals("")) {
                        // Menjalankan method tombol
                        tombolProsesSelect();

                        // Menjalankan slider sesuai index tab
                        viewPager.setCurrentItem(0);

                        SharedPreferences.Editor editor = dataActivity.edit();
                        editor.putString("aktivitas_request_card", "MainHistoryFragment");
                        editor.apply();
                    }

                    else if (dataActivity.getString("aktivitas_request_card", "").equals("MainHistoryFragment")) {
                        // Restores the tab last recorded by the select methods. Any other stored
                        // value leaves the page unchanged.
                        if (dataActivity.getString("aktivitas_main_history", "").equals("Berlangsung")) {
                            // Menjalankan method tombol
                            tombolProsesSelect();

                            // Menjalankan slider sesuai index tab
                            viewPager.setCurrentItem(0);
                        }

                        else if (dataActivity.getString("aktivitas_main_history", "").equals("Selesai")) {
                            // Menjalankan method tombol
                            tombolSelesaiSelect();

                            // Menjalankan slider sesuai index tab
                            viewPager.setCurrentItem(1);
                        }
                    }
                }

                else if (dataTransaction.getInt("counterDataProcess", 0) == 0 && dataTransaction.getInt("counterDataFinish", 0) > 0) {
                    // Menjalankan method tombol
                    tombolSelesaiSelect();

                    // Menjalankan slider sesuai index tab
                    viewPager.setCurrentItem(1);
                }

                // Written on every run whichever branch matched. A later run with both counters
                // positive therefore takes the restore path unless MainHistoryFragmentStart has
                // since set the flag to "" or to its own name.
                SharedPreferences.Editor editor = dataActivity.edit();
                editor.putString("aktivitas_request_card", "MainHistoryFragment");
                editor.apply();
            }
        }, 150);
    }

    // Proses memanggil badge
    public void callBadgeProses() {
        // The badge stays visible until tombolProsesSelect hides it.
        badgeProses.setVisibility(View.VISIBLE);
    }

}
