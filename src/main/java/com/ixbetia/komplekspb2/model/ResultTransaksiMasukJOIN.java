package com.ixbetia.komplekspb2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of lihatTransaksiKartu: the transactions of one card.
 */
public class ResultTransaksiMasukJOIN {

    /**
     * Null, not an empty list, when the answer carries no "result" key.
     */
    @SerializedName("result")
    private List<ResultTransaksiMasukJOINItem> result;

    public List<ResultTransaksiMasukJOINItem> getResult() {
        return result;
    }
}
