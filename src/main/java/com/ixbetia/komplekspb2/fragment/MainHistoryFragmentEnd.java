/*
 * Shows the finished transactions stored as JSON in sharedArrayList, or an empty-state message
 * when counterDataFinish in sharedTransaction is zero or missing. Each resume rebuilds the list
 * and the adapter, so the screen shows whatever the preferences hold at that moment.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbetia.komplekspb2.R;
import com.ixbetia.komplekspb2.adapter.AdapterMainHistoryFragmentTransactionSuccess;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.ArrayList;
import java.util.List;

public class MainHistoryFragmentEnd extends Fragment {

    SharedPreferences dataTransaction, dataArrayList;

    LinearLayout mainLayout, blankLayout;
    RecyclerView recyclerView;
    TextView blankText;

    AdapterMainHistoryFragmentTransactionSuccess adapterTransactionSuccess;
    List<ResultTransaksiMasukItem> resultViewTransactionSuccessItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmen_activity_main_history_end, container, false);
        setHasOptionsMenu(true);

        // Mendeklarasikan variable
        mainLayout = v.findViewById(R.id.mainLayout);
        blankLayout = v.findViewById(R.id.keteranganLayout);
        blankText = v.findViewById(R.id.textKeterangan);
        recyclerView = v.findViewById(R.id.rvTransactionSuccess);

        // Mendeklarasikan shared preference
        dataTransaction = getActivity().getSharedPreferences("sharedTransaction", MODE_PRIVATE);
        dataArrayList = getActivity().getSharedPreferences("sharedArrayList", MODE_PRIVATE);

        return v;
    }

    /**
     * Deserialises the list under MyTransactionSuccess with Gson, using a TypeToken so the element
     * type survives erasure, and hands it to the adapter. adapterTransactionSuccess must already
     * exist, which onResume ensures by creating it first.
     */
    void getDataShared() {
        Gson gson = new Gson();
        String jsonText = dataArrayList.getString("MyTransactionSuccess", "");
        resultViewTransactionSuccessItem = gson.fromJson(jsonText, new TypeToken<List<ResultTransaksiMasukItem>>(){}.getType());
        adapterTransactionSuccess.setConsolidatedList(resultViewTransactionSuccessItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Proses untuk daftar transaksi
        if (dataTransaction.getInt("counterDataFinish", 0) > 0) {
            // Hide layout keterangan kosong
            blankLayout.setVisibility(View.GONE);

            // Mendeklarasikan array list
            resultViewTransactionSuccessItem = new ArrayList<>();

            // Mendeklarasikan recyclerview
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // Mendeklarasikan adapter
            adapterTransactionSuccess = new AdapterMainHistoryFragmentTransactionSuccess(getContext(), resultViewTransactionSuccessItem);
            recyclerView.setAdapter(adapterTransactionSuccess);

            // Memanggil data dari shared
            getDataShared();
        }

        else {
            // Menampilkan layout keterangan kosong
            blankLayout.setVisibility(View.VISIBLE);
            blankText.setText("Anda belum memiliki transaksi pembayaran");
        }
    }
}
