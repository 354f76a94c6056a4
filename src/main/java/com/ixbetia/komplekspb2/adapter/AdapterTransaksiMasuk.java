/*
 * A RecyclerView adapter over transaction items. Each row shows the name, the month range with the
 * year, and the total with its note. The tab subclasses differ only in the preference key they
 * pass to the package-private constructor. setConsolidatedList replaces the list, writes it as
 * JSON under that key, and then redraws the rows.
 */
package com.ixbetia.komplekspb2.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixbetia.komplekspb2.R;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.List;

/**
 * Rows of transactions. Each list handed over is also stored as Gson JSON in sharedArrayList under
 * the adapter's key, where the tab fragments read it back.
 */
public class AdapterTransaksiMasuk extends RecyclerView.Adapter<AdapterTransaksiMasuk.ViewHolder> {

    Context context;
    List<ResultTransaksiMasukItem> itemsList;
    /**
     * This is the key in sharedArrayList. Each subclass fixes its own key, so the lists of
     * different tabs do not overwrite each other.
     */
    String kunciData;

    AdapterTransaksiMasuk(Context context, List<ResultTransaksiMasukItem> itemsList, String kunciData) {
        this.context = context;
        this.itemsList = itemsList;
        this.kunciData = kunciData;
    }

    public void setConsolidatedList(List<ResultTransaksiMasukItem> itemsList) {
        this.itemsList = itemsList;

        // Simpan list ke shared preference
        SharedPreferences dataArrayList = context.getSharedPreferences("sharedArrayList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dataArrayList.edit();
        // Gson writes a null list as the text "null", which reads back as null, and getItemCount
        // then gives zero rows.
        editor.putString(kunciData, new Gson().toJson(itemsList));
        editor.apply();

        // The rows are refreshed after the list is swapped; the preference write runs
        // asynchronously through apply and does not hold this up.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultTransaksiMasukItem item = itemsList.get(position);
        holder.textNama.setText(item.getNamaUser());
        // For example, months 1 and 3 with year T give "Bulan 1 - 3 T".
        holder.textBulan.setText("Bulan " + item.getBulanAwal() + " - " + item.getBulanAkhir() + " " + item.getTahun());
        holder.textTotal.setText("Rp " + item.getTotal() + " (" + item.getKeterangan() + ")");
    }

    // The list read back from an empty preference is null and shows no rows.
    @Override
    public int getItemCount() {
        return itemsList == null ? 0 : itemsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textNama, textBulan, textTotal;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textNama = itemView.findViewById(R.id.tvNama);
            textBulan = itemView.findViewById(R.id.tvBulan);
            textTotal = itemView.findViewById(R.id.tvTotal);
        }
    }
}
