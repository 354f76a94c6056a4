package com.ixbetia.komplekspb2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the card calls: the card list of lihatKartu, or the word of tambahKartu ("Berhasil"
 * when the card was added).
 */
public class ResultGroupUser {

    /**
     * Gson leaves this null when the answer has no "result" key, so an answer without a list gives
     * null, not an empty list.
     */
    @SerializedName("result")
    private List<ResultGroupUserItem> result;
    @SerializedName("result_tambah_kartu")
    private String resultTambahKartu;

    public List<ResultGroupUserItem> getResult() {
        return result;
    }

    public String getResultTambahKartu() {
        return resultTambahKartu;
    }
}
