/*
 * Describes a set of HTTP calls as a Retrofit service, where each method sends one form-encoded
 * POST to a relative PHP script path and names the model class the response body is converted
 * into. Arguments become name=value pairs in the request body in parameter order, with String
 * values sent as given and int values as decimal text. Many scripts come in pairs that take the
 * same filters, except that one variant sends kode_group (sometimes with cara_bayar) and the other
 * sends kode_rumah. Nothing is sent until a returned Call is executed or enqueued, and each Call
 * can run only once unless cloned.
 */
package com.ixbetia.komplekspb2.api;

import com.ixbetia.komplekspb2.model.ResultGroupUser;
import com.ixbetia.komplekspb2.model.ResultGroupUserItem;
import com.ixbetia.komplekspb2.model.ResultKodeQR;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasuk;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukItem;
import com.ixbetia.komplekspb2.model.ResultTransaksiMasukJOIN;
import com.ixbetia.komplekspb2.model.ResultUser;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("lihatEmail.php")
    Call<ResultUser> getCekEmail(
            @Field("email") String email
    );

    /**
     * Sends both keterangan values with group, payment method and received date and time. The
     * per-house counterpart further down sends kode_rumah in place of kode_group and cara_bayar,
     * and both parse into a single item type.
     */
    @FormUrlEncoded
    @POST("lihatJumlahTransaksi.php")
    Call<ResultTransaksiMasukItem> getJumlahTransaksiGroup(
            @Field("keterangan_proses") String keteranganProses,
            @Field("keterangan_selesai") String keteranganSelesai,
            @Field("kode_group") String kodeGroup,
            @Field("cara_bayar") String caraBayar,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima
    );

    /**
     * Takes the same two fields as getJumlahLaporan but calls a different script and parses into
     * the list wrapper instead of a single item. Total is an int here, while the later write calls
     * send total as a String.
     */
    @FormUrlEncoded
    @POST("lihatDataLaporan.php")
    Call<ResultTransaksiMasuk> getDataLaporan(
            @Field("kode_group") String kodeGroup,
            @Field("total") int total
    );

    @FormUrlEncoded
    @POST("lihatJumlahLaporan.php")
    Call<ResultTransaksiMasukItem> getJumlahLaporan(
            @Field("kode_group") String kodeGroup,
            @Field("total") int total
    );

    @FormUrlEncoded
    @POST("lihatJumlahTransaksiPerorangan.php")
    Call<ResultTransaksiMasukItem> getJumlahTransaksi(
            @Field("keterangan_proses") String keteranganProses,
            @Field("keterangan_selesai") String keteranganSelesai,
            @Field("kode_rumah") String kodeRumah,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima
    );

    /**
     * The group and per-house variants differ only in sending kode_group with cara_bayar versus
     * kode_rumah alone, and keterangan is passed through as given.
     */
    @FormUrlEncoded
    @POST("lihatTransaksiProses.php")
    Call<ResultTransaksiMasuk> getTTransaksiProsesGroup(
            @Field("kode_group") String kodeGroup,
            @Field("cara_bayar") String caraBayar,
            @Field("keterangan") String keterangan
    );

    @FormUrlEncoded
    @POST("lihatTransaksiProsesPerorangan.php")
    Call<ResultTransaksiMasuk> getTTransaksiProses(
            @Field("kode_rumah") String kodeRumah,
            @Field("keterangan") String keterangan
    );

    /**
     * Both Sukses variants send the same date, time and keterangan fields and differ only in the
     * kode_group or kode_rumah key.
     */
    @FormUrlEncoded
    @POST("lihatTransaksiSukses.php")
    Call<ResultTransaksiMasuk> getTTransaksiSuksesGroup(
            @Field("kode_group") String kodeGroup,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima,
            @Field("keterangan") String keterangan
    );

    @FormUrlEncoded
    @POST("lihatTransaksiSuksesPerorangan.php")
    Call<ResultTransaksiMasuk> getTTransaksiSukses(
            @Field("kode_rumah") String kodeRumah,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima,
            @Field("keterangan") String keterangan
    );

    /**
     * Sends only kode_bayar, as do lihatKode and hapusKode, so the path alone decides which script
     * receives the code.
     */
    @FormUrlEncoded
    @POST("lihatPermintaanBayar.php")
    Call<ResultTransaksiMasukItem> getDataPermintaanBayar(
            @Field("kode_bayar") String kodeBayar
    );

    @FormUrlEncoded
    @POST("lihatJumlahKartu.php")
    Call<ResultGroupUserItem> getJumlahKartuGroup(
            @Field("kode_group") String kodeGroup
    );

    /**
     * The per-house count sends kode_rumah together with kode_group, while the group count sends
     * kode_group alone.
     */
    @FormUrlEncoded
    @POST("lihatJumlahKartuPerorangan.php")
    Call<ResultGroupUserItem> getJumlahKartu(
            @Field("kode_rumah") String kodeRumah,
            @Field("kode_group") String kodeGroup
    );

    /**
     * limit_start and limit_end are sent exactly as passed, and no paging arithmetic happens here,
     * so callers compute both bounds.
     */
    @FormUrlEncoded
    @POST("lihatKartu.php")
    Call<ResultGroupUser> getTampilanKartuGroup(
            @Field("kode_group") String kodeGroup,
            @Field("limit_start") int limitStart,
            @Field("limit_end") int limitEnd
    );

    @FormUrlEncoded
    @POST("lihatKartuPerorangan.php")
    Call<ResultGroupUser> getTampilanKartu(
            @Field("kode_rumah") String kodeRumah,
            @Field("kode_group") String kodeGroup,
            @Field("limit_start") int limitStart,
            @Field("limit_end") int limitEnd
    );

    /**
     * The count and list calls for kartu transactions share kode_rumah, kode_group and tahun. Only
     * the count adds keterangan, and the list parses into ResultTransaksiMasukJOIN.
     */
    @FormUrlEncoded
    @POST("lihatJumlahTransaksiKartu.php")
    Call<ResultTransaksiMasukItem> getJumlahTransaksiKartu(
            @Field("kode_rumah") String kodeRumah,
            @Field("kode_group") String kodeGroup,
            @Field("tahun") String tahun,
            @Field("keterangan")String keterangan
    );

    @FormUrlEncoded
    @POST("lihatTransaksiKartu.php")
    Call<ResultTransaksiMasukJOIN> getTransaksiKartu(
            @Field("kode_rumah") String kodeRumah,
            @Field("kode_group") String kodeGroup,
            @Field("tahun") String tahun
    );

    @FormUrlEncoded
    @POST("lihatPermintaanBayarValidasi.php")
    Call<ResultTransaksiMasukItem> getPermintaanBayarValidasi(
            @Field("kode_rumah") String kodeRumah,
            @Field("kode_group") String kodeGroup,
            @Field("tahun") String tahun,
            @Field("bulan_awal") String bulanAwal
    );

    @FormUrlEncoded
    @POST("lihatKode.php")
    Call<ResultTransaksiMasukItem> getDataPermintaanKode(
            @Field("kode_bayar") String kodeBayar
    );

    @FormUrlEncoded
    @POST("hapusKode.php")
    Call<ResultTransaksiMasukItem> getHapusKode(
            @Field("kode_bayar") String kodeBayar
    );

    /**
     * Unlike hapusKode, this script also receives keterangan along with kode_bayar.
     */
    @FormUrlEncoded
    @POST("hapusPermintaanBayar.php")
    Call<ResultTransaksiMasukItem> getHapusPermintaanBayar(
            @Field("kode_bayar") String kodeBayar,
            @Field("keterangan") String keterangan
    );

    /**
     * The widest request has twenty-two String fields, so amounts such as tarif and total and all
     * date and time values must already be text when passed. The reply parses into the list
     * wrapper rather than a single item.
     */
    @FormUrlEncoded
    @POST("tambahPermintaanBayar.php")
    Call<ResultTransaksiMasuk> setPermintaanBayar(
            @Field("kode") String kode,
            @Field("kode_bayar") String kodeBayar,
            @Field("jenis_transaksi") String jenisTransaksi,
            @Field("uraian") String uraian,
            @Field("kode_rumah") String kodeRumah,
            @Field("kode_group") String kodeGroup,
            @Field("tanggal_bayar") String tanggalBayar,
            @Field("tahun") String tahun,
            @Field("email") String email,
            @Field("nama_user") String namaUser,
            @Field("nama_perangkat") String namaPerangkat,
            @Field("id_perangkat")String idPerangkat,
            @Field("jam_bayar") String jamBayar,
            @Field("bulan_awal") String bulanAwal,
            @Field("bulan_akhir") String bulanAkhir,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima,
            @Field("cara_bayar") String caraBayar,
            @Field("tarif") String tarif,
            @Field("total") String total,
            @Field("keterangan") String keterangan,
            @Field("profile_url") String profileUrl
    );

    @FormUrlEncoded
    @POST("updatePermintaanBayar.php")
    Call<ResultTransaksiMasukItem> setUpdatePermintaanBayar(
            @Field("kode_bayar") String kodeBayar,
            @Field("nama_perangkat") String namaPerangkat,
            @Field("id_perangkat")String idPerangkat,
            @Field("keterangan") String keterangan
    );

    /**
     * Sends received date, time, total and both keterangan fields, whereas updatePermintaanBayar
     * above sends device name and id with a single keterangan.
     */
    @FormUrlEncoded
    @POST("updatePersetujuanBayar.php")
    Call<ResultTransaksiMasukItem> setUpdatePersetujuanBayar(
            @Field("kode_bayar") String kodeBayar,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima,
            @Field("total") String total,
            @Field("keterangan_proses") String keteranganProses,
            @Field("keterangan_selesai") String keteranganSelesai
    );

    /**
     * Both email-user scripts send tahun and no_rumah. This one adds the received date and time,
     * the next adds kode and kode_bayar, and both parse into ResultUser.
     */
    @FormUrlEncoded
    @POST("updateEmailUser.php")
    Call<ResultUser> setUpdateEmailUser(
            @Field("tahun") String tahun,
            @Field("no_rumah") String noRumah,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima
    );

    @FormUrlEncoded
    @POST("updateEmailUserTransaction.php")
    Call<ResultUser> setUpdateEmailUserTransaction(
            @Field("tahun") String tahun,
            @Field("no_rumah") String noRumah,
            @Field("kode") String kode,
            @Field("kode_bayar") String kodeBayar
    );

    /**
     * Sends nine String fields, including both kode_user and kode_rumah, and parses into
     * ResultGroupUser like the kartu listing calls.
     */
    @FormUrlEncoded
    @POST("tambahKartu.php")
    Call<ResultGroupUser> setTambahKartu(
            @Field("kode_user") String kodeUser,
            @Field("kode_rumah") String kodeRumah,
            @Field("kode_group") String kodeGroup,
            @Field("tahun") String tahun,
            @Field("alamat_no_rumah") String alamatNoRumah,
            @Field("email") String email,
            @Field("nama_user") String namaUser,
            @Field("tanggal_terima") String tanggalTerima,
            @Field("jam_terima") String jamTerima
    );

    @FormUrlEncoded
    @POST("updateEmail.php")
    Call<ResultUser> setUpdateEmail(
            @Field("email") String email,
            @Field("profile_url") String profileUrl
    );

    /**
     * The only call whose reply is parsed into ResultKodeQR.
     */
    @FormUrlEncoded
    @POST("tambahKode.php")
    Call<ResultKodeQR> setPermintaanKode(
            @Field("kode_bayar") String kodeBayar,
            @Field("nama_perangkat") String namaPerangkat
    );

}
