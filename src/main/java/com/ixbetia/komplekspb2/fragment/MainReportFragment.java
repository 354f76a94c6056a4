/*
 * A report tab that lists the saved report entries or shows an empty message. onCreateView binds
 * the views and opens the sharedTransaction and sharedArrayList files. onResume runs on every
 * return to the tab and checks a counter in sharedTransaction. It then either builds a fresh
 * adapter and fills it from the JSON stored under "MyReport", or shows the blank layout.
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
import com.ixbetia.komplekspb2.adapter.AdapterMainReportFragment;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Report tab. It shows the report saved under "MyReport" when counterDataReport is above 0, and
 * the empty message otherwise.
 */
public class MainReportFragment extends Fragment {

    SharedPreferences dataTransaction, dataArrayList;

    LinearLayout blankLayout;
    RecyclerView recyclerView;
    TextView blankText;

    AdapterMainReportFragment adapterReport;
    List<ResultTransaksiMasukItem> resultViewReportItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmen_activity_main_report, container, false);

        // Mendeklarasikan variable
        blankLayout = v.findViewById(R.id.keteranganLayout);
        blankText = v.findViewById(R.id.textKeterangan);
        recyclerView = v.findViewById(R.id.rvReport);

        // Mendeklarasikan shared preference
        dataTransaction = getActivity().getSharedPreferences("sharedTransaction", MODE_PRIVATE);
        dataArrayList = getActivity().getSharedPreferences("sharedArrayList", MODE_PRIVATE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Proses untuk daftar laporan
        if (dataTransaction.getInt("counterDataReport", 0) > 0) {
            blankLayout.setVisibility(View.GONE);

            // The adapter is attached with an empty list first, so the RecyclerView has an adapter
            // before the stored data is parsed.
            resultViewReportItem = new ArrayList<>();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapterReport = new AdapterMainReportFragment(getContext(), resultViewReportItem);
            recyclerView.setAdapter(adapterReport);

            // Memanggil data dari shared
            Gson gson = new Gson();
            // An absent key yields an empty string, which Gson parses to null; the adapter treats
            // null as zero rows.
            String jsonText = dataArrayList.getString("MyReport", "");
            resultViewReportItem = gson.fromJson(jsonText, new TypeToken<List<ResultTransaksiMasukItem>>(){}.getType());
            // setConsolidatedList also writes the list back under "MyReport", so the same JSON is
            // rewritten on each resume.
            adapterReport.setConsolidatedList(resultViewReportItem);
        } else {
            // The layout is made visible again because an earlier resume may have hidden it.
            blankLayout.setVisibility(View.VISIBLE);
            blankText.setText("Belum ada laporan keuangan");
        }
    }
}
