package com.ixbetia.komplekspb2.adapter;

import android.content.Context;

import com.ixbetia.komplekspb2.model.ResultGroupUserItem;

import java.util.List;

/**
 * Holds the cards after the first two, which the card data loaders fetch. The card list screen
 * that would show them is not part of this build.
 */
public class AdapterCard01Activity {

    Context context;
    List<ResultGroupUserItem> itemsList;

    public AdapterCard01Activity(Context context, List<ResultGroupUserItem> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }

    /**
     * Keeps the given list itself, not a copy; nothing is redrawn or stored.
     */
    public void setConsolidatedList(List<ResultGroupUserItem> itemsList) {
        this.itemsList = itemsList;
    }
}
