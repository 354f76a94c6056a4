package com.ixbetia.komplekspb2.adapter;

import android.content.Context;

import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.List;

/**
 * Rows of the finished transactions of the history tab, kept under "MyTransactionSuccess".
 */
public class AdapterMainHistoryFragmentTransactionSuccess extends AdapterTransaksiMasuk {

    public AdapterMainHistoryFragmentTransactionSuccess(Context context, List<ResultTransaksiMasukItem> itemsList) {
        // The sharedArrayList key this list is written under; readers must use the same string.
        super(context, itemsList, "MyTransactionSuccess");
    }
}
