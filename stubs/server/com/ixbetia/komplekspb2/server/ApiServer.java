/*
 * Stand-in for the app's PHP API server (not available): a small HTTP server on localhost for the
 * endpoints that the app calls, as form-encoded POSTs the way ApiInterface declares them. Every
 * answer is computed from its data, a JSON file (users, cards, transactions and the group's
 * tariff; stubs/server/seed.json unless another is given), which tambahKartu adds to in memory.
 * An unknown email answers with no body (204). GET /photo.png serves a profile photo.
 *
 * Run: java ... com.ixbetia.komplekspb2.server.ApiServer [data.json] [port]
 */
package com.ixbetia.komplekspb2.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private static final Path PHOTO = Paths.get("stubs/server/photo.png");

    private final JsonObject data;
    private final HttpServer server;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    /**
     * Starts serving at once; port 0 takes a free one.
     */
    public ApiServer(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API stand-in at " + apiServer.getUrl());
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The next call of the endpoint answers 500, as the PHP server does when its database fails.
     */
    public void failNext(String endpoint) {
        failing.add(endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        if (failing.remove(endpoint)) {
            status = 500;
            body = new byte[0];
        } else if (endpoint.equals("photo.png")) {
            body = Files.readAllBytes(PHOTO);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> form = new HashMap<>();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
            JsonElement answer;
            synchronized (data) {
                answer = answer(endpoint, form);
            }
            if (answer == null) {
                status = 404;
                body = new byte[0];
            } else if (answer.isJsonNull()) {
                status = 204;
                body = new byte[0];
            } else {
                body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The answer to one call: null for an unknown endpoint, JsonNull for no body.
     */
    private JsonElement answer(String endpoint, Map<String, String> form) {
        String group = form.get("kode_group");
        String house = form.get("kode_rumah");
        switch (endpoint) {
            case "lihatEmail.php":
                return user(form.get("email"));
            case "updateEmail.php": {
                JsonElement user = user(form.get("email"));
                if (user.isJsonObject()) {
                    user.getAsJsonObject().addProperty("profile_url", form.get("profile_url"));
                }
                return user;
            }
            case "lihatJumlahKartu.php":
            case "lihatJumlahKartuPerorangan.php":
                return count("jumlah_kartu", cards(house, group));
            case "lihatKartu.php":
            case "lihatKartuPerorangan.php": {
                JsonArray cards = cards(house, group);
                int start = Integer.parseInt(form.get("limit_start"));
                int end = Math.min(cards.size(), start + Integer.parseInt(form.get("limit_end")));
                JsonArray page = new JsonArray();
                for (int i = start; i < end; i++) {
                    page.add(cards.get(i));
                }
                return list("result", page);
            }
            case "tambahKartu.php":
                return tambahKartu(form);
            case "lihatJumlahTransaksiKartu.php": {
                int months = 0;
                for (JsonElement row : transactions(house, group, form.get("tahun"), null, form.get("keterangan"), null, null)) {
                    months += row.getAsJsonObject().get("bulan_akhir").getAsInt() - row.getAsJsonObject().get("bulan_awal").getAsInt() + 1;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("jumlah_pembayaran", months);
                answer.addProperty("tarif_pembayaran", data.get("tarif").getAsInt());
                return answer;
            }
            case "lihatTransaksiKartu.php":
                return list("result", transactions(house, group, form.get("tahun"), null, null, null, null));
            case "lihatJumlahTransaksi.php":
            case "lihatJumlahTransaksiPerorangan.php": {
                // Each count matches what the list of that status answers.
                JsonObject answer = count("jumlah_transaksi_proses",
                        transactions(house, group, null, form.get("cara_bayar"), form.get("keterangan_proses"), null, null));
                answer.addProperty("jumlah_transaksi_selesai",
                        transactions(house, group, null, null, form.get("keterangan_selesai"), form.get("tanggal_terima"), form.get("jam_terima")).size());
                return answer;
            }
            case "lihatTransaksiProses.php":
            case "lihatTransaksiProsesPerorangan.php":
                return list("result_transaksi_proses", transactions(house, group, null, form.get("cara_bayar"), form.get("keterangan"), null, null));
            case "lihatTransaksiSukses.php":
            case "lihatTransaksiSuksesPerorangan.php":
                return list("result_transaksi_sukses",
                        transactions(house, group, null, null, form.get("keterangan"), form.get("tanggal_terima"), form.get("jam_terima")));
            case "lihatJumlahLaporan.php":
                return count("jumlah_laporan", laporan(group, Integer.parseInt(form.get("total"))));
            case "lihatDataLaporan.php":
                return list("result_laporan", laporan(group, Integer.parseInt(form.get("total"))));
            default:
                return null;
        }
    }

    private JsonElement user(String email) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) {
                return user;
            }
        }
        return JsonNull.INSTANCE;
    }

    /**
     * The cards of a house (or of every house when house is null) in the group, each with its
     * owner's address and photo.
     */
    private JsonArray cards(String house, String group) {
        JsonArray cards = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (matches(card, "kode_rumah", house) && matches(card, "kode_group", group)) {
                JsonObject row = card.deepCopy();
                JsonElement owner = user(card.get("email").getAsString());
                if (owner.isJsonObject()) {
                    for (String key : new String[]{"alamat_komplek", "alamat_jalan", "alamat_rt", "profile_url"}) {
                        row.add(key, owner.getAsJsonObject().get(key));
                    }
                }
                cards.add(row);
            }
        }
        return cards;
    }

    /**
     * Stores the card under its kode_user, unless a card with that kode_user exists.
     */
    private JsonObject tambahKartu(Map<String, String> form) {
        JsonArray cards = data.getAsJsonArray("cards");
        JsonObject answer = new JsonObject();
        for (JsonElement card : cards) {
            if (card.getAsJsonObject().get("kode_user").getAsString().equals(form.get("kode_user"))) {
                answer.addProperty("result_tambah_kartu", "Tersedia");
                return answer;
            }
        }
        JsonObject card = new JsonObject();
        for (String key : new String[]{"kode_user", "kode_rumah", "kode_group", "tahun", "alamat_no_rumah", "email", "nama_user", "tanggal_terima", "jam_terima"}) {
            card.addProperty(key, form.get(key));
        }
        cards.add(card);
        answer.addProperty("result_tambah_kartu", "Berhasil");
        return answer;
    }

    /**
     * Transactions matching every filter given; a null or empty filter matches all.
     */
    private JsonArray transactions(String house, String group, String year, String caraBayar, String keterangan, String tanggal, String jam) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("transactions")) {
            JsonObject row = element.getAsJsonObject();
            if (matches(row, "kode_rumah", house) && matches(row, "kode_group", group) && matches(row, "tahun", year)
                    && matches(row, "cara_bayar", caraBayar) && matches(row, "keterangan", keterangan)
                    && matches(row, "tanggal_terima", tanggal) && matches(row, "jam_terima", jam)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The group's report: its paid ("Lunas") transactions of more than total.
     */
    private JsonArray laporan(String group, int total) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : transactions(null, group, null, null, "Lunas", null, null)) {
            if (row.getAsJsonObject().get("total").getAsInt() > total) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean matches(JsonObject row, String key, String value) {
        return value == null || value.isEmpty() || value.equals(row.get(key).getAsString());
    }

    private static JsonObject count(String key, JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, rows.size());
        return answer;
    }

    private static JsonObject list(String key, JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.add(key, rows);
        return answer;
    }
}
