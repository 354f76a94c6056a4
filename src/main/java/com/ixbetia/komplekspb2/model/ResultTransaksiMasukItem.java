/*
 * Gson builds one object per JSON item, filling each field from the key in its @SerializedName,
 * and only getters expose the values. The same class serves transaction rows and count answers, so
 * each object carries only the keys its call sent. Missing ints read 0 and missing strings read
 * null, which a caller cannot tell apart from a real zero or an empty value.
 */
package com.ixbetia.komplekspb2.model;

import com.google.gson.annotations.SerializedName;

/**
 * One payment transaction as the lists show it, or the counts that the counting calls answer.
 */
public class ResultTransaksiMasukItem {

    @SerializedName("jumlah_pembayaran")
    private int jumlahPembayaran;
    @SerializedName("tarif_pembayaran")
    private int tarifPembayaran;
    /**
     * The three jumlah_ counts arrive only in the counting answers; in a transaction row they stay
     * 0.
     */
    @SerializedName("jumlah_laporan")
    private int jumlahLaporan;
    @SerializedName("jumlah_transaksi_proses")
    private int jumlahTransaksiProses;
    @SerializedName("jumlah_transaksi_selesai")
    private int jumlahTransaksiSelesai;

    @SerializedName("nama_user")
    private String namaUser;
    /**
     * bulanAwal and bulanAkhir arrive as JSON numbers, while tahun below arrives as a string, so
     * comparing a year with these needs a parse.
     */
    @SerializedName("bulan_awal")
    private int bulanAwal;
    @SerializedName("bulan_akhir")
    private int bulanAkhir;
    @SerializedName("tahun")
    private String tahun;
    @SerializedName("total")
    private int total;
    @SerializedName("keterangan")
    private String keterangan;

    public int getJumlahPembayaran() {return jumlahPembayaran;}

    public int getTarifPembayaran() {return tarifPembayaran;}

    public int getJumlahLaporan() {return jumlahLaporan;}

    public int getJumlahTransaksiProses() {return jumlahTransaksiProses;}

    public int getJumlahTransaksiSelesai() {return jumlahTransaksiSelesai;}

    public String getNamaUser() {return namaUser;}

    public int getBulanAwal() {return bulanAwal;}

    public int getBulanAkhir() {return bulanAkhir;}

    public String getTahun() {return tahun;}

    public int getTotal() {return total;}

    public String getKeterangan() {return keterangan;}
}
