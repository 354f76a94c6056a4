package com.ixbetia.komplekspb2.adapter;

import android.content.Context;

import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;

import java.util.List;

/**
 * Rows of the report entries of the report tab, kept under "MyReport".
 */
public class AdapterMainReportFragment extends AdapterTransaksiMasuk {

    public AdapterMainReportFragment(Context context, List<ResultTransaksiMasukItem> itemsList) {
        // Must match the "MyReport" key MainReportFragment reads back.
        super(context, itemsList, "MyReport");
    }
}
