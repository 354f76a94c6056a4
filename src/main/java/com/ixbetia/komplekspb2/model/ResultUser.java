/*
 * Holds one user's profile as plain strings: a name, an address split into complex, street, house
 * number, RT, village, district, regency and postal code, a profile image URL, a level and an
 * email. Each field carries a Gson annotation that ties it to a snake_case JSON key, so Gson can
 * fill the fields from a response, while the constructor and setters let code build or change a
 * record directly. No value is checked or converted, and a key missing from the JSON leaves its
 * field null.
 */
package com.ixbetia.komplekspb2.model;

import com.google.gson.annotations.SerializedName;

public class ResultUser {

    /**
     * The annotation string is the JSON key, so a renamed server key means editing the annotation;
     * renaming the Java field changes nothing on the wire.
     */
    @SerializedName("nama_user")
    private String namaUser;
    /**
     * The keys here start with "alamat" while the fields start with "nama" or "no"; the
     * annotation, not the field name, decides which JSON value lands in each field.
     */
    @SerializedName("alamat_komplek")
    private String namaKomplek;
    @SerializedName("alamat_jalan")
    private String namaJalan;
    @SerializedName("alamat_no_rumah")
    private String noRumah;
    @SerializedName("alamat_rt")
    private String noRT;
    @SerializedName("alamat_desa")
    private String namaDesa;
    @SerializedName("alamat_kecamatan")
    private String namaKecamatan;
    @SerializedName("alamat_kabupaten")
    private String namaKabupaten;
    @SerializedName("kode_pos")
    private String kodePos;
    /**
     * This field keeps the snake_case name, which is why its accessors are getProfile_url and
     * setProfile_url.
     */
    @SerializedName("profile_url")
    private String profile_url;
    @SerializedName("level")
    private String level;
    @SerializedName("email")
    private String email;

    /**
     * All twelve parameters are Strings taken in field order, so swapping two arguments still
     * compiles and quietly stores values in the wrong fields.
     */
    public ResultUser(String namaUser, String namaKomplek, String namaJalan, String noRumah, String noRT,
                      String namaDesa, String namaKecamatan, String namaKabupaten, String kodePos,
                      String profile_url, String level, String email) {
        this.namaUser = namaUser;
        this.namaKomplek = namaKomplek;
        this.namaJalan = namaJalan;
        this.noRumah = noRumah;
        this.noRT = noRT;
        this.namaDesa = namaDesa;
        this.namaKecamatan = namaKecamatan;
        this.namaKabupaten = namaKabupaten;
        this.kodePos = kodePos;
        this.profile_url = profile_url;
        this.level = level;
        this.email = email;
    }

    public String getNamaUser() {return namaUser;}

    public void setNamaUser(String namaUser) {this.namaUser = namaUser;}

    public String getNamaKomplek() {return namaKomplek;}

    public void setNamaKomplek(String namaKomplek) {this.namaKomplek = namaKomplek;}

    public String getNamaJalan() {return namaJalan;}

    public void setNamaJalan(String namaJalan) {this.namaJalan = namaJalan;}

    public String getNoRumah() {return noRumah;}

    public void setNoRumah(String noRumah) {this.noRumah = noRumah;}

    public String getNoRT() {return noRT;}

    public void setNoRT(String noRT) {this.noRT = noRT;}

    public String getNamaDesa() {
        return namaDesa;
    }

    public void setNamaDesa(String namaDesa) {
        this.namaDesa = namaDesa;
    }

    public String getNamaKecamatan() {
        return namaKecamatan;
    }

    public void setNamaKecamatan(String namaKecamatan) {
        this.namaKecamatan = namaKecamatan;
    }

    public String getNamaKabupaten() {
        return namaKabupaten;
    }

    public void setNamaKabupaten(String namaKabupaten) {
        this.namaKabupaten = namaKabupaten;
    }

    public String getKodePos() {return kodePos;}

    public void setKodePos(String kodePos) {this.kodePos = kodePos;}

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
