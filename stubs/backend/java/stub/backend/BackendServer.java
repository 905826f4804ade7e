// Stand-in for the Kopi app's backend server: every RetrofitInterface endpoint under /api/, with
// in-memory state seeded from /backend-data.json. Card payments and text messages are stand-ins
// too: payments are declined unless a test calls setPaymentsSucceed(true), and the phone code is
// printed to stdout and readable through lastSmsCode(phone).
package stub.backend;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static class Wallet {
        int id, user_id, is_primary;
        String name, wallet_id, created_at, updated_at;
        BigDecimal balance = BigDecimal.ZERO;
        List<String> addresses = new ArrayList<>();
    }

    static class User {
        int id;
        Integer referrer;
        String name, email, password, country_code, phone, phone_verified, country, city, full_address,
                referral_code, created_at, updated_at;
        List<Wallet> wallets = new ArrayList<>();
        transient String photo, smsCode;
    }

    static class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final List<String> AUTHED = Arrays.asList("POST addmoney/stripe", "POST create-wallet",
            "POST create-wallet-address", "GET profile", "POST update-profile", "GET wallets", "POST send",
            "GET my-referrals", "GET available-token", "POST phone-verify", "POST update-phone");

    private final HttpServer server;
    private final JsonObject data;
    private final List<User> users;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Reply> photos = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private BigDecimal tokensLeft;
    private int nextWalletId = 1;
    private boolean paymentsSucceed;

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
        data = GSON.fromJson(new InputStreamReader(in, UTF_8), JsonObject.class);
        users = GSON.fromJson(data.get("users"), new TypeToken<List<User>>() {}.getType());
        for (User u : users) {
            u.updated_at = u.created_at;
            for (Wallet w : u.wallets) initWallet(u, w, u.created_at);
        }
        tokensLeft = data.getAsJsonObject("sale").get("available_token").getAsBigDecimal();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex));
        server.start();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }
    public void stop() { server.stop(0); }
    public synchronized void setPaymentsSucceed(boolean succeed) { paymentsSucceed = succeed; }
    public synchronized String lastSmsCode(String phone) { return sms.get(phone); }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Kopi backend stand-in at " + server.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, map("success", false, "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = ex.getRequestMethod() + " " + (path.startsWith("/api/") ? path.substring(5) : path);
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (key.startsWith("GET photos/") && photos.containsKey(key.substring(11))) return photos.get(key.substring(11));
        String type = nz(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> f = type.contains("urlencoded") ? form(raw) : new HashMap<>();
        switch (key) {
            case "GET kopi-date": return ok(map("success", true, "ico", data.get("ico")));
            case "GET road-maps": return ok(map("success", true, "road_maps", data.get("road_maps")));
            case "GET team-list": return ok(map("success", true, "team_list", data.get("team_list")));
            case "GET about": {
                JsonObject about = data.getAsJsonObject("about").deepCopy();
                about.addProperty("success", true);
                return ok(about);
            }
            case "GET token-distribution-percentage": {
                JsonObject td = data.getAsJsonObject("token_distribution");
                Map<String, Object> m = map("success", true);
                for (int i = 0; i < 6; i++) {
                    String k = "landing_token_progress" + (i + 1);
                    m.put(k, td.getAsJsonArray("percentages").get(i).getAsString());
                    m.put(k + "_subtitle", td.getAsJsonArray("subtitles").get(i).getAsString());
                }
                for (String k : new String[]{"coin_raised", "worth_coin_name", "worth_coinAmount"}) {
                    m.put(k, td.get(k).getAsString());
                }
                return ok(m);
            }
            case "POST registration": return register(f);
            case "POST login": {
                for (User u : users) {
                    if (u.email.equalsIgnoreCase(nz(f.get("email"))) && u.password.equals(f.get("password"))) {
                        String token = hex(20);
                        tokens.put(token, u);
                        Map<String, Object> info = userJson(u, ex);
                        info.put("country_code", u.country_code);
                        return ok(map("success", true, "message", "Login successful", "data", map("access_token", token,
                                "access_type", "Bearer", "is_google_auth_enabled", false, "user_info", info)));
                    }
                }
                return fail("Email or password is incorrect");
            }
        }
        if (!AUTHED.contains(key)) return json(404, map("success", false, "message", "Not found"));
        String auth = nz(ex.getRequestHeaders().getFirst("Authorization"));
        User u = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (u == null) return json(401, map("success", false, "message", "Unauthenticated"));
        switch (key) {
            case "GET profile": {
                Map<String, Object> user = userJson(u, ex);
                user.put("country_calling_code", u.country_code);
                user.put("user_informations", map("id", u.id, "user_id", u.id, "country", u.country, "city", u.city,
                        "full_address", u.full_address, "created_at", u.created_at, "updated_at", u.updated_at));
                return ok(map("success", true, "message", "", "data", map("user", user)));
            }
            case "POST update-profile": return updateProfile(u, raw, type);
            case "GET wallets": {
                List<Object> list = new ArrayList<>();
                for (Wallet w : u.wallets) {
                    list.add(map("id", w.id, "user_id", w.user_id, "name", w.name, "wallet_id", w.wallet_id, "coin_id", 1,
                            "is_primary", w.is_primary, "balance", String.format(Locale.US, "%.8f", w.balance),
                            "referral_balance", "0.00000000", "created_at", w.created_at, "updated_at", w.updated_at));
                }
                return ok(map("success", true, "message", "", "data", map("wallets", list)));
            }
            case "POST create-wallet": {
                if (blank(f.get("name"))) return fail("The name field is required.");
                Wallet w = new Wallet();
                w.name = f.get("name").trim();
                initWallet(u, w, now());
                u.wallets.add(w);
                return done("Wallet created successfully");
            }
            case "POST create-wallet-address": {
                Wallet w = wallet(u, f.get("wallet_id"));
                if (w == null) return fail("Wallet not found");
                String address = "KP" + hex(16).toUpperCase(Locale.US);
                w.addresses.add(address);
                return ok(map("success", true, "message", "Address generated successfully",
                        "data", map("address", address)));
            }
            case "POST send": {
                Wallet w = wallet(u, f.get("wallet_id"));
                BigDecimal amount = amount(f.get("amount"));
                String to = nz(f.get("wallet_address")).trim(), error = null;
                if (w == null) error = "Wallet not found";
                else if (amount == null || amount.signum() <= 0) error = "Invalid amount";
                else if (amount.compareTo(w.balance) > 0) error = "Insufficient balance";
                if (error != null) return fail(new String[]{error});
                w.balance = w.balance.subtract(amount);
                for (User o : users) for (Wallet t : o.wallets) if (t.addresses.contains(to)) t.balance = t.balance.add(amount);
                return done("Coin sent successfully");
            }
            case "GET my-referrals": {
                List<Object> list = new ArrayList<>();
                List<Integer> firstLevel = new ArrayList<>();
                for (User a : users) {
                    if (Objects.equals(a.referrer, u.id)) { firstLevel.add(a.id); list.add(referral(a, "1")); }
                }
                for (User a : users) if (firstLevel.contains(a.referrer)) list.add(referral(a, "2"));
                String url = "http://" + host(ex) + "/register?ref=" + u.referral_code;
                return ok(map("success", true, "message", "", "url", url, "data", new ArrayList<>(), "referrals", list));
            }
            case "GET available-token": {
                JsonObject sale = data.getAsJsonObject("sale");
                return ok(map("success", true, "data", map("available_token", tokensLeft.stripTrailingZeros().toPlainString(),
                        "coin_price", sale.get("coin_price").getAsString(),
                        "coin_token_id", sale.get("coin_token_id").getAsInt())));
            }
            case "POST addmoney/stripe": {
                BigDecimal amount = amount(f.get("amount"));
                String error = !paymentsSucceed ? "Payment declined"
                        : amount == null || amount.signum() <= 0 ? "Invalid amount"
                        : amount.compareTo(tokensLeft) > 0 ? "Not enough tokens left" : null;
                if (error != null) return fail(new String[]{error});
                for (Wallet w : u.wallets) if (w.is_primary == 1) { w.balance = w.balance.add(amount); break; }
                tokensLeft = tokensLeft.subtract(amount);
                return done("Tokens purchased successfully");
            }
            case "POST update-phone": {
                u.country_code = nz(f.get("code")).trim();
                u.phone = nz(f.get("phone")).trim();
                u.smsCode = String.format("%06d", RND.nextInt(1000000));
                sms.put(u.phone, u.smsCode);
                sms.put(u.country_code + u.phone, u.smsCode);
                System.out.println("SMS to " + u.country_code + u.phone + ": your Kopi code is " + u.smsCode);
                return done("Verification code sent to " + u.country_code + u.phone);
            }
            default: { // POST phone-verify
                if (u.smsCode == null || !u.smsCode.equals(nz(f.get("phone_verification")).trim()))
                    return fail("Invalid verification code");
                u.phone_verified = "1";
                u.smsCode = null;
                return done("Phone verified successfully");
            }
        }
    }

    private Reply register(Map<String, String> f) {
        List<String> errors = new ArrayList<>();
        for (String k : new String[]{"name", "email", "password", "password_confirmation"})
            if (blank(f.get(k))) errors.add("The " + k.replace('_', ' ') + " field is required.");
        String email = nz(f.get("email")).trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("The email must be a valid email address.");
        }
        for (User u : users) if (u.email.equalsIgnoreCase(email)) errors.add("The email has already been taken.");
        String password = nz(f.get("password")), confirmation = nz(f.get("password_confirmation"));
        if (!blank(password) && !blank(confirmation) && !password.equals(confirmation)) {
            errors.add("The password confirmation does not match.");
        }
        if (!errors.isEmpty()) return fail(errors);
        User u = new User();
        u.id = users.get(users.size() - 1).id + 1;
        u.name = f.get("name").trim();
        u.email = email;
        u.password = f.get("password");
        u.phone_verified = "0";
        u.referral_code = hex(4).toUpperCase(Locale.US);
        u.created_at = u.updated_at = now();
        Wallet w = new Wallet();
        w.name = "Kopi Wallet";
        w.is_primary = 1;
        initWallet(u, w, u.created_at);
        u.wallets.add(w);
        users.add(u);
        return done("Registration successful. Please log in.");
    }

    private Reply updateProfile(User u, byte[] raw, String type) {
        Map<String, String> text = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b.find()) {
            for (String part : new String(raw, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !n.find() || n.start() > h) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!fn.find()) { text.put(n.group(1), new String(content.getBytes(ISO_8859_1), UTF_8)); continue; }
                if (!n.group(1).equals("photo") || content.isEmpty()) continue;
                String file = "u" + u.id + "-" + hex(4) + "-" + fn.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                String ct = URLConnection.guessContentTypeFromName(fn.group(1));
                photos.put(file, new Reply(200, ct != null ? ct : "application/octet-stream", content.getBytes(ISO_8859_1)));
                u.photo = file;
            }
        }
        if (text.containsKey("name")) u.name = text.get("name").trim();
        if (text.containsKey("country")) u.country = text.get("country");
        if (text.containsKey("city")) u.city = text.get("city");
        if (text.containsKey("full_address")) u.full_address = text.get("full_address");
        u.updated_at = now();
        return done("Profile updated successfully");
    }

    private Map<String, Object> userJson(User u, HttpExchange ex) {
        return map("id", u.id, "name", u.name, "email", u.email, "email_verified", "1", "phone", u.phone,
                "phone_verified", u.phone_verified, "active_status", 1, "role", 2,
                "photo", u.photo == null ? null : "http://" + host(ex) + "/api/photos/" + u.photo,
                "created_at", u.created_at, "updated_at", u.updated_at);
    }

    private Map<String, Object> referral(User a, String level) {
        return map("id", a.id, "full_name", a.name, "email", a.email, "level", level, "joining_date", a.created_at);
    }

    private void initWallet(User u, Wallet w, String date) {
        w.id = nextWalletId++;
        w.user_id = u.id;
        w.wallet_id = hex(12);
        w.created_at = w.updated_at = date;
    }

    private Wallet wallet(User u, String walletId) {
        for (Wallet w : u.wallets) if (w.wallet_id.equals(walletId)) return w;
        return null;
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + port();
    }

    private static BigDecimal amount(String s) {
        try { return new BigDecimal(nz(s).trim()); } catch (NumberFormatException e) { return null; }
    }

    private static Map<String, String> form(byte[] raw) {
        Map<String, String> f = new HashMap<>();
        for (String pair : new String(raw, ISO_8859_1).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return f;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply ok(Object body) { return json(200, body); }
    private static Reply done(String message) { return ok(map("success", true, "message", message)); }
    private static Reply fail(Object message) { return ok(map("success", false, "message", message)); }

    private static Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private static String nz(String s) { return s == null ? "" : s; }
    private static boolean blank(String s) { return nz(s).trim().isEmpty(); }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }
}
