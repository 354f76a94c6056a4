/*
 * Gson fills each field from the JSON key named in its @SerializedName, and only getters expose
 * the values. One class serves both the card rows and the count answer. Keys absent from the JSON
 * leave ints at 0 and strings at null, so a card row reads a count of 0 and a count answer reads
 * null for every address field.
 */
package com.ixbetia.komplekspb2.model;

import com.google.gson.annotations.SerializedName;

/**
 * One dues card (a house's card for one year) with its owner's address, or the card count of
 * lihatJumlahKartu.
 */
public class ResultGroupUserItem {

    /**
     * Set only by the count answer; a card row carries no jumlah_kartu key, so it reads 0 here,
     * which cannot be told apart from a real count of zero.
     */
    @SerializedName("jumlah_kartu")
    private int jumlahKartu;
    /**
     * A numeric string, such as "2024".
     */
    @SerializedName("tahun")
    private String tahun;
    @SerializedName("nama_user")
    private String namaUser;
    /**
     * The JSON key is email, not the field's name, so renaming the Java field is harmless but
     * changing the annotation string breaks the mapping.
     */
    @SerializedName("email")
    private String namaEmail;
    @SerializedName("profile_url")
    private String profileURL;
    @SerializedName("alamat_komplek")
    private String namaKomplek;
    @SerializedName("alamat_jalan")
    private String namaJalan;
    @SerializedName("alamat_no_rumah")
    private String noRumah;
    @SerializedName("alamat_rt")
    private String noRT;
    @SerializedName("kode_rumah")
    private String kodeRumah;

    public int getJumlahKartu() {return jumlahKartu;}

    public String getTahun() {return tahun;}

    public String getNamaUser() {return namaUser;}

    public String getNamaEmail() {return namaEmail;}

    public String getProfileURL() {return profileURL;}

    public String getNamaKomplek() {return namaKomplek;}

    public String getNamaJalan() {return namaJalan;}

    public String getNoRumah() {return noRumah;}

    public String getNoRT() {return noRT;}

    public String getKodeRumah() {return kodeRumah;}
}
