package com.ixbetia.komplekspb2.model;

/**
 * One Firebase node of the app: KompleksPB2/Transaksi/01KPB2 (permintaanBayar, keterangan),
 * KompleksPB2/Info (version) or a user's record (statusAkun). Keys absent from the node stay at
 * their defaults.
 */
public class ResultFirebaseTransaksi {

    /**
     * An int, so a node without permintaanBayar reads as 0 rather than null. The three String
     * fields read as null instead.
     */
    private int permintaanBayar;
    private String keterangan;
    private String version;
    private String statusAkun;

    public int getPermintaanBayar() {
        return permintaanBayar;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getVersion() {
        return version;
    }

    public String getStatusAkun() {
        return statusAkun;
    }
}
