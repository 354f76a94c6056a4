/*
 * Wraps the three lists a list call can answer, each filled by Gson from its own key. A list whose
 * key is absent from the JSON stays null rather than empty, so each getter may return null and
 * callers must check before iterating.
 */
package com.ixbetia.komplekspb2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the list calls: the report, or the in-progress or finished transactions.
 */
public class ResultTransaksiMasuk {

    @SerializedName("result_laporan")
    private List<ResultTransaksiMasukItem> resultLaporan;
    @SerializedName("result_transaksi_proses")
    private List<ResultTransaksiMasukItem> resultTransaksiProses;
    @SerializedName("result_transaksi_sukses")
    private List<ResultTransaksiMasukItem> resultTransaksiSukses;

    public List<ResultTransaksiMasukItem> getResultLaporan() {
        return resultLaporan;
    }

    public List<ResultTransaksiMasukItem> getResultTransaksiProses() {
        return resultTransaksiProses;
    }

    public List<ResultTransaksiMasukItem> getResultTransaksiSukses() {
        return resultTransaksiSukses;
    }
}
