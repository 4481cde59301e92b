/*
 * Stand-in for the app's backend server, which can't be had here. A small working HTTP server on
 * 127.0.0.1 at a free port that answers the endpoints the app calls under Url.link from
 * seed data of its own, kept in memory: orders and confirmations it receives change what later
 * calls answer. Tests and the start point Url.link at url(). It also serves the car photos in
 * stubs/backend/photos.
 */
package com.selvazo.arc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Backend {

    /** A refused request: answered with api_status "0" and this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static final Path PHOTOS = Paths.get("stubs", "backend", "photos");
    private static final List<String> ORDER_FIELDS = Arrays.asList("id_members", "id_cars", "id_cars_packages",
            "date_order", "time_order", "name", "phone", "address", "unit_price", "quantity", "payment_method",
            "total_price", "description");

    private final HttpServer server;
    private final String url;
    final List<Map<String, String>> members = new ArrayList<>(), cars = new ArrayList<>(),
            packages = new ArrayList<>(), pages = new ArrayList<>(), accounts = new ArrayList<>(),
            banks = new ArrayList<>(), confirmations = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        seed();
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to put in Url.link; endpoint names are appended to it. */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void seed() {
        members.add(row("id", "1", "name", "Budi Santoso", "email", "budi@arc.test", "password", "rahasia",
                "phone", "081234567890", "type", "member"));
        members.add(row("id", "2", "name", "Sari Wijaya", "email", "sari@arc.test", "password", "sandi123",
                "phone", "081298765432", "type", "corporate"));
        cars.add(row("id", "1", "name", "Toyota Avanza", "description", "MPV tujuh penumpang, transmisi manual.",
                "photos", url + "photos/car1.png"));
        cars.add(row("id", "2", "name", "Honda Brio", "description", "City car irit untuk dalam kota.",
                "photos", url + "photos/car2.png"));
        cars.add(row("id", "3", "name", "Mitsubishi Pajero Sport", "description", "SUV tangguh untuk luar kota.",
                "photos", url + "photos/car3.png"));
        packages.add(row("id", "1", "id_cars", "1", "name", "12 Jam Lepas Kunci", "price", "300000"));
        packages.add(row("id", "2", "id_cars", "1", "name", "24 Jam Dengan Sopir", "price", "650000"));
        packages.add(row("id", "3", "id_cars", "2", "name", "12 Jam Lepas Kunci", "price", "250000"));
        packages.add(row("id", "4", "id_cars", "2", "name", "24 Jam Lepas Kunci", "price", "400000"));
        packages.add(row("id", "5", "id_cars", "3", "name", "24 Jam Dengan Sopir", "price", "900000"));
        pages.add(row("id", "1", "title", "Syarat dan Ketentuan",
                "content", "Penyewa wajib menunjukkan KTP dan SIM A yang berlaku saat penjemputan."));
        pages.add(row("id", "2", "title", "Tentang Kami",
                "content", "<p>ARC menyewakan mobil harian dengan atau tanpa sopir.</p>"));
        pages.add(row("id", "3", "title", "Hubungi Kami",
                "content", "<p>Layanan pelanggan buka setiap hari pukul 08.00 - 20.00.</p>"));
        accounts.add(row("id", "1", "account_name", "PT ARC Rental", "bank_name", "BCA",
                "account_number", "1234567890", "bank_logo", url + "photos/bank1.png"));
        accounts.add(row("id", "2", "account_name", "PT ARC Rental", "bank_name", "Mandiri",
                "account_number", "0987654321", "bank_logo", ""));
        String[] bankNames = {"BCA", "BNI", "BRI", "Mandiri"};
        for (int i = 0; i < bankNames.length; i++) {
            banks.add(row("id", String.valueOf(i + 1), "bank_name", bankNames[i]));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type;
        int code = 200;
        if (name.startsWith("photos/")) {
            Path file = PHOTOS.resolve(name.substring("photos/".length())).normalize();
            if (file.startsWith(PHOTOS) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                code = 404;
                body = new byte[0];
            }
            type = "image/png";
        } else {
            Map<String, Object> answer;
            try {
                answer = answer(name, form(exchange.getRequestBody()));
            } catch (Refused e) {
                answer = new LinkedHashMap<>();
                answer.put("api_status", "0");
                answer.put("api_message", e.getMessage());
            }
            body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> p) {
        switch (name) {
            case "login": {
                Map<String, String> m = find(members, "email", need(p, "email"));
                if (m == null || !m.get("password").equals(need(p, "password"))) {
                    throw new Refused("Email atau password salah");
                }
                return ok("Login berhasil", "data", member(m));
            }
            case "profile":
                return ok("Profil ditemukan", "data", member(byId(members, need(p, "id"), "Member")));
            case "update-profile": {
                Map<String, String> m = byId(members, need(p, "id"), "Member");
                m.put("name", need(p, "name"));
                m.put("phone", need(p, "phone"));
                return ok("Profil berhasil disimpan");
            }
            case "cars":
                return ok("Daftar mobil", "result", cars);
            case "cars-detail": {
                String car = byId(cars, need(p, "id"), "Mobil").get("id");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> k : packages) {
                    if (k.get("id_cars").equals(car)) {
                        list.add(row("id", k.get("id"), "name", k.get("name"), "price", k.get("price")));
                    }
                }
                return ok("Daftar paket", "packages", list);
            }
            case "pages-detail":
                return ok("Halaman ditemukan", "result", byId(pages, need(p, "id"), "Halaman"));
            case "create-orders": {
                Map<String, String> order = new LinkedHashMap<>();
                for (String field : ORDER_FIELDS) {
                    order.put(field, field.equals("description") ? p.get(field) : need(p, field));
                }
                if (order.get("description") == null) {
                    throw new Refused("description wajib diisi");
                }
                byId(members, order.get("id_members"), "Member");
                Map<String, String> paket = byId(packages, order.get("id_cars_packages"), "Paket");
                if (!paket.get("id_cars").equals(byId(cars, order.get("id_cars"), "Mobil").get("id"))) {
                    throw new Refused("Paket tidak tersedia untuk mobil ini");
                }
                String id = String.valueOf(orders.size() + 1);
                order.put("id", id);
                order.put("is_paid", "0");
                orders.add(order);
                return ok("Pesanan berhasil dibuat", "id", id);
            }
            case "payments-account":
                return ok("Daftar rekening", "result", accounts);
            case "banks":
                return ok("Daftar bank", "result", banks);
            case "create-confirmations": {
                Map<String, String> order = byId(orders, need(p, "id_orders"), "Pesanan");
                if (!order.get("id_members").equals(need(p, "id_members"))) {
                    throw new Refused("Pesanan bukan milik member ini");
                }
                byId(accounts, need(p, "id_payments"), "Rekening");
                if (find(banks, "bank_name", need(p, "bank_name")) == null) {
                    throw new Refused("Bank tidak dikenal");
                }
                String id = String.valueOf(confirmations.size() + 1);
                confirmations.add(row("id", id, "id_orders", order.get("id"), "account_name", need(p, "account_name"),
                        "total", need(p, "total"), "bank_name", p.get("bank_name"), "id_payments", p.get("id_payments")));
                order.put("is_paid", "1");
                return ok("Konfirmasi pembayaran berhasil", "id", id);
            }
            case "history-orders": {
                String member = byId(members, need(p, "id_members"), "Member").get("id");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> o : orders) {
                    if (o.get("id_members").equals(member) && o.get("payment_method").equals("transfer")) {
                        list.add(row("id", o.get("id"), "is_paid", o.get("is_paid"),
                                "name_cars", byId(cars, o.get("id_cars"), "Mobil").get("name"),
                                "name_cars_packages", byId(packages, o.get("id_cars_packages"), "Paket").get("name"),
                                "quantity", o.get("quantity"), "address", o.get("address"), "name", o.get("name"),
                                "total_price", o.get("total_price")));
                    }
                }
                return ok("Riwayat transfer", "result", list);
            }
            default:
                throw new Refused("Endpoint tidak dikenal: " + name);
        }
    }

    private static Map<String, String> member(Map<String, String> m) {
        return row("id", m.get("id"), "name", m.get("name"), "email", m.get("email"), "phone", m.get("phone"),
                "type", m.get("type"));
    }

    private static Map<String, Object> ok(String message, Object... more) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("api_status", "1");
        answer.put("api_message", message);
        for (int i = 0; i < more.length; i += 2) {
            answer.put((String) more[i], more[i + 1]);
        }
        return answer;
    }

    private static String need(Map<String, String> p, String field) {
        String value = p.get(field);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(field + " wajib diisi");
        }
        return value;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> r : rows) {
            if (r.get(key).equalsIgnoreCase(value)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> byId(List<Map<String, String>> rows, String id, String what) {
        Map<String, String> r = find(rows, "id", id);
        if (r == null) {
            throw new Refused(what + " tidak ditemukan");
        }
        return r;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return r;
    }

    /** Reads an application/x-www-form-urlencoded body, as Volley sends getParams. */
    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
