package com.ixbetia.komplekspb2.adapter;

import android.content.Context;

import com.ixbetia.komplekspb2.model.ResultTransaksiMasukJOINItem;

import java.util.List;

/**
 * Holds the transactions of one card, which the card data loaders fetch. The card screen that
 * would show them, and take the click listener, is not part of this build.
 */
public class AdapterCard01ViewActivity {

    Context context;
    List<ResultTransaksiMasukJOINItem> itemsList;
    AdapterCard01ViewClickListener listener;

    public AdapterCard01ViewActivity(Context context, List<ResultTransaksiMasukJOINItem> itemsList, AdapterCard01ViewClickListener listener) {
        this.context = context;
        this.itemsList = itemsList;
        // The listener is only stored; nothing in this class calls it, so null is accepted.
        this.listener = listener;
    }

    public void setConsolidatedList(List<ResultTransaksiMasukJOINItem> itemsList) {
        // Replaces the reference without copying or notifying.
        this.itemsList = itemsList;
    }

    public interface AdapterCard01ViewClickListener {
    }
}
