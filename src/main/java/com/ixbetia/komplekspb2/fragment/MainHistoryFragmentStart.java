/*
 * Shows the in-process transactions and watches the same KompleksPB2/Transaksi/01KPB2 node that
 * MainHistoryFragment rewrites. Take a user whose level is not "1" and whose recorded tab is
 * "Berlangsung": "Update Ready" shows a loading layout and starts RequestCardDataAdmin, while
 * "Update Berhenti" or an empty marker redraws from stored data. Other tab values, and level "1",
 * also redraw. A redraw picks one of two empty-state messages or a list read from sharedArrayList,
 * according to the sharedTransaction counters.
 */
package com.ixbetia.komplekspb2.fragment;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbetia.komplekspb2.R;
import com.ixbetia.komplekspb2.adapter.AdapterMainHistoryFragmentTransactionProcess;
import com.ixbetia.komplekspb2.method.RequestCardDataAdmin;
import com.ixbetia.komplekspb2.model.ResultFirebaseTransaksi;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.ArrayList;
import java.util.List;

public class MainHistoryFragmentStart extends Fragment {

    SharedPreferences dataUser, dataActivity, dataTransaction, dataArrayList;
    DatabaseReference databaseReference;
    ValueEventListener listener;

    LinearLayout mainLayout, blankLayout, loadingLayout;
    RecyclerView recyclerView;
    TextView blankText;

    AdapterMainHistoryFragmentTransactionProcess adapterTransactionProcess;
    List<ResultTransaksiMasukItem> resultViewTransactionProcessItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmen_activity_main_history_start, container, false);
        setHasOptionsMenu(true);

        // Mendeklarasikan variable
        mainLayout = v.findViewById(R.id.mainLayout);
        blankLayout = v.findViewById(R.id.keteranganLayout);
        loadingLayout = v.findViewById(R.id.loadingLayout);
        blankText = v.findViewById(R.id.textKeterangan);
        recyclerView = v.findViewById(R.id.rvTransactionProcess);

        // Mendeklarasikan shared preference
        dataUser = getActivity().getSharedPreferences("sharedUser", MODE_PRIVATE);
        dataActivity = getActivity().getSharedPreferences("sharedActivity", MODE_PRIVATE);
        dataTransaction = getActivity().getSharedPreferences("sharedTransaction", MODE_PRIVATE);
        dataArrayList = getActivity().getSharedPreferences("sharedArrayList", MODE_PRIVATE);

        return v;
    }

    /**
     * Detaches the listener attached by the last onResume, so no callback touches the views while
     * the fragment is paused.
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
     * Firebase calls onDataChange with the current value on attach and again on every change, so
     * each resume repeats the decision below. This class only reads the marker and never writes
     * the node.
     */
    public void getFirebaseDatabase() {
        databaseReference = FirebaseDatabase.getInstance().getReference("KompleksPB2").child("Transaksi").child("01KPB2");
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node does not exist, getValue returns null, and so does rfsKeterangan.
                ResultFirebaseTransaksi rfs = snapshot.getValue(ResultFirebaseTransaksi.class);
                String rfsKeterangan = rfs == null ? null : rfs.getKeterangan();

                // The same gate as in MainHistoryFragment: statusBar must be 1 and the node must
                // carry a keterangan.
                if (dataActivity.getInt("statusBar", 0) == 1 && rfsKeterangan != null) {
                    // Proses untuk user
                    if (!dataUser.getString("level", "").equals("1")) {
                        if (dataActivity.getString("aktivitas_main_history", "").equals("Berlangsung")) {
                            // For example, the node becomes "Update" and MainHistoryFragment
                            // rewrites it as "Update Ready". This branch then shows loading and
                            // fetches fresh card data instead of redrawing.
                            if (rfsKeterangan.equals("Update Ready")) {
                                // Hide layout keterangan kosong
                                blankLayout.setVisibility(View.GONE);

                                // Show layout loading
                                loadingLayout.setVisibility(View.VISIBLE);

                                // Method call API
                                callApi();
                            }

                            else if (rfsKeterangan.equals("Update Berhenti")) {
                                // Redraws, then clears aktivitas_request_card, so with both
                                // counters positive MainHistoryFragment.openActivity treats its
                                // next run as a first arrival.
                                openActivity();

                                SharedPreferences.Editor editor = dataActivity.edit();
                                editor.putString("aktivitas_request_card", "");
                                editor.apply();
                            }

                            else if (rfsKeterangan.equals("")) {
                                openActivity();
                            }
                        }

                        else {
                            openActivity();
                        }
                    }

                    // Proses untuk admin
                    else {
                        openActivity();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {}
        });
    }

    /**
     * Records this fragment in aktivitas_request_card before the request, then has
     * RequestCardDataAdmin work with mainLayout. The loading layout shown by the caller is hidden
     * only when openActivity runs.
     */
    private void callApi() {
        SharedPreferences.Editor editor = dataActivity.edit();
        editor.putString("aktivitas_request_card", "MainHistoryFragmentStart");
        editor.apply();

        // Proses untuk user
        if (!dataUser.getString("level", "").equals("1")) {
            // Mendeklarasikan class RequestCardDataAdmin
            RequestCardDataAdmin cardDataAdmin = new RequestCardDataAdmin(getActivity());

            // Memanggil method callSharedData
            cardDataAdmin.callSharedData(mainLayout);
        }
    }

    /**
     * Hides the loading layout, then picks the view from the counters. With 0 and 0 it shows the
     * no-transactions message, and with 0 and 4 the already-finished message. With 2 and 0, or 2
     * and 4, it hides the message and lists the stored items.
     */
    private void openActivity() {
        // Menyembunyikan layout loading
        loadingLayout.setVisibility(View.GONE);

        if (dataTransaction.getInt("counterDataProcess", 0) >= 0 || dataTransaction.getInt("counterDataFinish", 0) == 0) {
            if (dataTransaction.getInt("counterDataProcess", 0) == 0 && dataTransaction.getInt("counterDataFinish", 0) == 0) {
                // Menampilkan layout keterangan kosong
                blankLayout.setVisibility(View.VISIBLE);
                blankText.setText("Anda belum memiliki transaksi pembayaran");
            }

            else if (dataTransaction.getInt("counterDataProcess", 0) == 0 && dataTransaction.getInt("counterDataFinish", 0) > 0) {
                // Menampilkan layout keterangan kosong
                blankLayout.setVisibility(View.VISIBLE);
                blankText.setText("Anda sudah menyelesaikan transaksi pembayaran");
            }

            else {
                // Menyembunyikan layout keterangan kosong
                blankLayout.setVisibility(View.GONE);

                // Mendeklarasikan array list
                resultViewTransactionProcessItem = new ArrayList<>();

                // Mendeklarasikan recyclerview
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                // Mendeklarasikan adapter
                adapterTransactionProcess = new AdapterMainHistoryFragmentTransactionProcess(getContext(), resultViewTransactionProcessItem);
                recyclerView.setAdapter(adapterTransactionProcess);

                // Memanggil data dari shared
                getDataShared();
            }
        }
    }

    /**
     * Reads the JSON array under MyTransactionProcess as a List<ResultTransaksiMasukItem> through
     * a TypeToken and passes it to the adapter, replacing the placeholder list.
     */
    void getDataShared() {
        Gson gson = new Gson();
        String jsonText = dataArrayList.getString("MyTransactionProcess", "");
        resultViewTransactionProcessItem = gson.fromJson(jsonText, new TypeToken<List<ResultTransaksiMasukItem>>(){}.getType());
        adapterTransactionProcess.setConsolidatedList(resultViewTransactionProcessItem);
    }
}
