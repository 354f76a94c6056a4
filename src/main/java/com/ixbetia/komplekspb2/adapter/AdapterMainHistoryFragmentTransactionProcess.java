package com.ixbetia.komplekspb2.adapter;

import android.content.Context;

import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.List;

/**
 * Rows of the in-progress transactions of the history tab, kept under "MyTransactionProcess".
 */
public class AdapterMainHistoryFragmentTransactionProcess extends AdapterTransaksiMasuk {

    public AdapterMainHistoryFragmentTransactionProcess(Context context, List<ResultTransaksiMasukItem> itemsList) {
        // The sharedArrayList key this list is written under; whoever reads it back must use the
        // same string.
        super(context, itemsList, "MyTransactionProcess");
    }
}
