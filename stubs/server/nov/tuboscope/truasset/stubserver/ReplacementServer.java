/*
 * Replacement for the app's backend, which can't be had: one small HTTPS server (the JDK's HttpsServer
 * and Gson) on 127.0.0.1:443 for the hosts service.example and orders.example (the API under
 * [/customers]/TruRepair_Integration/8/), assets-host.example (the initial files under /files/) and
 * portal.example (a plain sign-in stand-in). It serves the surface the app's code calls
 * (/work/shared/design/server-api.md), computing every answer from its data set (ReplacementData)
 * and from what the app sends; what the app commits is stored in memory.
 * The JVM finds the hosts through -Djdk.net.hosts.file; stubs/server/make-cert.sh writes that file
 * and the certificate into target/stubserver (or -Dstubserver.dir), and startOnce() has the app's
 * https connections trust it.
 */
package nov.tuboscope.truasset.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ReplacementServer implements HttpHandler {

    /** Where make-cert.sh puts the key store, the trust store and the hosts file. */
    public static final String DIR = System.getProperty("stubserver.dir", "target/stubserver");
    static final String PASS = "changeit", API = "/TruRepair_Integration/8/", SESSION = "TruSession";
    /** Time stamp of every item of the data set; later changes are stamped with the server's clock. */
    static final String BASE = "2024-01-01T00:00:00.000Z", FLOOR = "2000-01-01T00:00:00.000Z";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** Items per update package. */
    static final int PAGE = 100;
    /** Collections that no update path serves. */
    static final Set<String> INTERNAL = Set.of("Accounts", "Users", "Inspections", "ActivityLogs", "ScanLogs", "Sequences");
    static final Map<String, String> FILES = Map.of("Items.zip", "Assets", "Customers.zip", "Customers", "CustsDeps.zip", "CustsDeps",
            "Rigs.zip", "Rigs", "PipeTypesDC.zip", "PipeTypes_DC", "PipeTypesDP.zip", "PipeTypes_DP", "PipeTypesHW.zip", "PipeTypes_HW");

    private final Map<String, List<JsonObject>> db = new HashMap<>();
    /** Session cookie value -> account user name; one-time portal ticket -> account user name. */
    private final Map<String, String> sessions = new HashMap<>(), tickets = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private long last = Instant.parse(BASE).toEpochMilli();
    private String clock = BASE;
    private int seq = 100000;

    interface Route {
        Resp on(Req r) throws IOException;
    }

    static final class Req {
        String method, host, path, body;
        Map<String, String> q;
        com.sun.net.httpserver.Headers h;
        JsonObject account, user;

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Resp with(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /**
     * Starts the server once per JVM (a system property marks it, since Robolectric's sandboxes load
     * this class again), making the certificate first if it is missing; and sets up the host's part
     * for the app: https connections that trust the server's certificate and take the app's requests
     * as Android does (AndroidLikeHttps), and the key store its stored password needs
     * (AndroidKeyStoreStandIn).
     */
    public static synchronized void startOnce() throws Exception {
        if (System.getProperty("stubserver.running") != null) {
            return;
        }
        if (!Stream.of("server.p12", "trust.p12", "hosts").allMatch(f -> Files.exists(Path.of(DIR, f))) && new ProcessBuilder("sh", "stubs/server/make-cert.sh", DIR).inheritIO().start().waitFor() != 0) {
            throw new IOException("stubs/server/make-cert.sh failed");
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(keyStore("trust.p12"));
        AndroidLikeHttps.install(tls(null, tmf.getTrustManagers()).getSocketFactory());
        AndroidKeyStoreStandIn.install();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore("server.p12"), PASS.toCharArray());
        int port = Integer.getInteger("stubserver.port", 443);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) { // another one's certificate would not be trusted here
            throw new IOException("Replacement server: port " + port + " is taken (another build or server running?)", e);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls(kmf.getKeyManagers(), null)));
        server.createContext("/", new ReplacementServer());
        server.setExecutor(Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("stubserver.running", "127.0.0.1:" + port);
    }

    private static KeyStore keyStore(String file) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(DIR, file))) {
            keys.load(in, PASS.toCharArray());
        }
        return keys;
    }

    private static SSLContext tls(KeyManager[] keys, TrustManager[] trust) throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys, trust, null);
        // sets up the JDK's TLS classes now: set up later, once Robolectric has put its Conscrypt
        // provider first, they fail (its EC parameters lack the binary curves)
        tls.createSSLEngine();
        return tls;
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("Replacement server on https://127.0.0.1:" + Integer.getInteger("stubserver.port", 443)
                + " for service.example, orders.example, assets-host.example, portal.example");
    }

    /**
     * Has the running server take up its data set again, dropping what earlier tests committed (the
     * sign-ins stay), so that a test finds the data set as it is written. Not part of the app's surface.
     */
    public static void reset() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://service.example" + API + "Test/Reset").openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new IOException("Replacement server: reset answered " + c.getResponseCode());
        }
    }

    ReplacementServer() {
        load();
        on("POST Test/Reset", false, r -> {
            load();
            return text(200, "Data set loaded again");
        });
        // sign-in (server-api.md section 1)
        on("POST Account/Login", false, r -> {
            Map<String, String> form = query(r.body);
            JsonObject acc = account(form.get("Username"), form.get("Password"));
            return acc == null ? text(401, "Wrong user name or password") : signedIn(acc, json(out(userOf(acc))));
        });
        on("POST Account/LoginByQRCode", false, r -> {
            JsonObject acc = find("Accounts", "QR", str(r.json(), "qr"));
            if (acc == null) {
                return text(401, "Unknown QR code");
            }
            JsonObject o = credentials(acc);
            o.addProperty("PortalId", Map.of(2, 12, 4, 13).getOrDefault(i(userOf(acc), "UserType"), 0));
            return signedIn(acc, json(o));
        });
        on("GET Account/GetUserInfo", true, r -> json(credentials(r.account)));
        on("GET Account/SignIn", false, r -> {
            JsonObject acc = find("Accounts", "Username", tickets.remove(String.valueOf(r.q.get("ticket"))));
            return acc == null ? text(401, "Sign-in expired") : signedIn(acc, text(200, "Signed in as " + str(acc, "Username")));
        });
        on("GET Locations/GetTruAssetRegions", false, r -> {
            Integer cust = num(r.q, "CustomerPKey");
            JsonObject u = find("Users", "UserID", r.q.get("UserID"));
            return json(keyValues(all("Departments").stream().filter(d -> i(d, "TypeCode") == 3
                    && (cust == null || customerRegions(cust).contains(i(d, "PKey"))) && (u == null || userRegions(u).contains(i(d, "PKey"))))));
        });
        on("GET Collections/GetTruAssetCustomers", false, r -> {
            JsonObject u = find("Users", "UserID", r.q.get("UserID"));
            return json(keyValues(all("Customers").stream().filter(c -> u == null || i(u, "UserType") != 2 || ints(u, "Customers").contains(i(c, "PKey")))));
        });
        on("GET TruApp/GetUsers", false, r -> json(list(all("Users").stream().filter(u -> num(r.q, "DepartmentID") == null
                || userRegions(u).contains(num(r.q, "DepartmentID"))))));
        // updates (section 3); each update path itself is answered by updates() in route()
        on("POST Base/GetPendingUpdatesWithUser", true, this::pendingUpdates);
        // commits (section 4)
        on("POST Assets/UpsertAsset", true, r -> {
            JsonObject b = r.json();
            String type = i(b, "PKey") > 0 && find("Assets", "PKey", i(b, "PKey")) != null ? "Asset update" : "Pairing";
            return json(out(touch(put("Assets", b), type, str(b, "Comment"), r)));
        });
        on("POST Assets/ReplaceRFID", true, r -> {
            JsonObject b = r.json(), a = find("Assets", "PKey", i(b, "PKey"));
            if (a == null) {
                return text(404, "No asset " + i(b, "PKey"));
            }
            String old = str(a, "RFID");
            return json(out(touch(put("Assets", b), "Replace RFID", old + " -> " + str(b, "RFID"), r)));
        });
        on("POST PackingLists/UpsertPackingList", true, this::packingList);
        on("POST LengthReports/UpsertLengthReports", true, this::lengthReport);
        on("POST Assets/UpsertBatch", true, r -> {
            JsonObject b = put("Batches", r.json());
            if (i(b, "EquipmentTypeCode") == 4) { // a casing batch comes back with its equipment group
                JsonObject g = b.has("navEquipmentGroup") ? put("EquipmentGroups", b.getAsJsonObject("navEquipmentGroup"))
                        : find("EquipmentGroups", "PKey", i(b, "EquipmentGroupPKey"));
                if (g == null) {
                    g = new JsonObject();
                    g.addProperty("Name", str(b, "Reference"));
                    g = put("EquipmentGroups", g);
                }
                b.addProperty("EquipmentGroupPKey", i(g, "PKey"));
                b.add("navEquipmentGroup", out(g));
            }
            return json(out(b));
        });
        on("POST Assets/RelocateBatch", true, this::relocateBatch);
        on("POST Locations/UpsertLocation", true, r -> {
            JsonObject b = r.json();
            b.remove("OriginalName"); // the app's mark of a rename not yet synced (LocationRepo): the server keeps the new name only
            return json(out(put("Locations", b)));
        });
        on("POST WorkOrders/UpsertWorkOrder", true, r -> {
            JsonObject b = r.json();
            all("WorkOrders").stream().filter(w -> Objects.equals(str(w, "OrderNo"), str(b, "OrderNo")) && i(w, "CustomerPKey") == i(b, "CustomerPKey"))
                    .findFirst().ifPresent(w -> b.addProperty("PKey", i(w, "PKey")));
            return json(out(put("WorkOrders", b)));
        });
        on("POST GPSerializationLog/UpdateGPSerializationLogDetails", true, r -> {
            JsonObject b = r.json(), log = find("GPSerializationLog", "PKey", i(b, "GPSerializationLogPKey"));
            b.remove("MustBeSynced"); // the app's mark of a change not yet synced: not kept by the server
            if (log == null || !log.has("GPSerializationLogDetails")) {
                return text(404, "No serialization log " + i(b, "GPSerializationLogPKey"));
            }
            JsonObject d = objs(log, "GPSerializationLogDetails").filter(x -> i(x, "PKey") == i(b, "PKey")).findFirst().orElse(null);
            if (d == null) {
                d = new JsonObject();
                log.getAsJsonArray("GPSerializationLogDetails").add(d);
                b.addProperty("PKey", ++seq);
            }
            merge(d, b);
            log.addProperty("_ts", stamp());
            return json(d);
        });
        for (String type : List.of("Hardbanding", "Workshop", "Bent", "ElDamage", "Coating")) {
            on("POST RepairOrders/UpdateRepairItem" + type, true, this::repairItem);
        }
        on("POST TruApp/UpdateUserPin", true, r -> {
            JsonObject b = r.json(), u = find("Users", "PKey", i(b, "PKey"));
            if (u == null) {
                return text(404, "No user " + i(b, "PKey"));
            }
            u.addProperty("Pin", i(b, "Pin"));
            u.addProperty("_ts", stamp());
            return json(out(u));
        });
        on("POST Assets/UnbandleBatch", true, r -> {
            JsonObject b = r.json(), batch = find("Batches", "PKey", i(b, "BatchPKey"));
            if (batch == null) {
                return text(404, "No batch " + i(b, "BatchPKey"));
            }
            JsonArray made = new JsonArray();
            objs(b, "Assets").forEach(a -> {
                Optional.ofNullable(find("Assets", "RFID", str(a, "RFID"))).ifPresent(old -> a.addProperty("PKey", i(old, "PKey")));
                if (!a.has("LocationId")) {
                    a.add("LocationId", b.get("LocationId"));
                }
                a.addProperty("StatusCode", i(batch, "StatusCode"));
                a.addProperty("LocationStatusCode", 1);
                made.add(out(touch(put("Assets", a), "Unbundle", "From batch " + str(batch, "Reference"), r)));
            });
            int left = Math.max(0, i(batch, "Qty") - made.size());
            batch.addProperty("Qty", left);
            batch.addProperty("IsActive", left > 0);
            batch.addProperty("_ts", stamp());
            return json(made);
        });
        on("POST Assets/RelocateAssets", true, r -> relocate(r, false));
        on("POST Assets/RelocateAssetsToStorage", true, r -> relocate(r, true));
        on("POST Sequences/AddInspectionSequence", true, r -> sequence(r, "Inspection"));
        on("POST Sequences/AddTallySequence", true, r -> sequence(r, "Tally"));
        // live data (section 5)
        on("GET Assets/GetAssetInspectionData", true, r -> items(all("Inspections").stream()
                .filter(o -> Stream.of("ItemType", "CustomerPKey", "EquipmentTypePKey", "SerialNo2").allMatch(f -> Objects.equals(str(o, f), r.q.get(f))))));
        on("GET Assets/GetAssetActivityLogs", true, r -> items(all("ActivityLogs").stream().filter(o -> Objects.equals(str(o, "RFID"), r.q.get("RFID")))
                .sorted(Comparator.comparing((JsonObject o) -> str(o, "UpdatedDate")).reversed())));
        on("GET PackingLists/GetPackingListsInfoForAsset", true, r -> items(all("PackingLists").stream().flatMap(pl -> objs(pl, "Groups")
                .filter(g -> objs(g, "Details").anyMatch(d -> Objects.equals(str(d, "RFID"), r.q.get("RFID")))).map(g -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("PKey", i(pl, "PKey"));
                    o.addProperty("Customer", str(find("Customers", "PKey", i(g, "CustomerPKey")), "Name"));
                    o.addProperty("Description", str(pl, "Description"));
                    o.addProperty("Location", str(find("Locations", "PKey", i(pl, "LocationId")), "Name"));
                    o.addProperty("Rig", str(find("Rigs", "PKey", i(pl, "RigID")), "Name"));
                    o.addProperty("ShippedDate", str(pl, "ShippingDate"));
                    o.addProperty("Comment", str(pl, "Comment"));
                    o.addProperty("JobNumber", str(pl, "JobNumber"));
                    o.addProperty("TypeCode", i(pl, "TypeCode"));
                    o.addProperty("StatusCode", i(g, "StatusCode"));
                    return o;
                }))));
    }

    /** (Re)loads the data set; every item is stamped with the data set's time stamp. */
    private void load() {
        db.clear();
        JsonParser.parseString(ReplacementData.JSON).getAsJsonObject().entrySet().forEach(e -> {
            List<JsonObject> items = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(x -> {
                x.getAsJsonObject().addProperty("_ts", BASE);
                items.add(x.getAsJsonObject());
            });
            db.put(e.getKey(), items);
        });
    }

    /** Adds a route "METHOD path"; a signed-in one answers 401 without a session (the app then signs in again). */
    private void on(String route, boolean signedIn, Route f) {
        routes.put(route, signedIn ? r -> r.account == null ? text(401, "Not signed in") : f.on(r) : f);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Resp res;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.h = ex.getRequestHeaders();
            r.host = String.valueOf(r.h.getFirst("Host")).replaceFirst(":\\d+$", "");
            r.path = ex.getRequestURI().getPath();
            r.q = query(ex.getRequestURI().getRawQuery());
            r.body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            synchronized (this) {
                res = route(r);
            }
        } catch (Exception e) {
            res = text(500, "Server error: " + e);
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        ex.getResponseBody().write(res.body);
        ex.close();
    }

    private Resp route(Req r) throws IOException {
        if (r.host.equals("portal.example")) {
            return portal(r);
        }
        if (r.host.equals("assets-host.example")) { // the initial files: gzip of the update envelope
            String c = r.path.startsWith("/files/") ? FILES.get(r.path.substring(7)) : null;
            if (c == null) {
                return text(404, "No such file");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
                zip.write(envelope(all(c), latest(all(c))).toString().getBytes(UTF_8));
            }
            return new Resp(200, "application/octet-stream", bytes.toByteArray());
        }
        String p = r.path.replaceFirst("^/customers", "");
        if (!p.startsWith(API)) {
            return text(404, "Not found");
        }
        p = p.substring(API.length()).replaceFirst("/+$", "");
        String cookies = String.valueOf(r.h.getFirst("Cookie"));
        for (String c : cookies.split(";\\s*")) {
            if (c.startsWith(SESSION + "=") && r.account == null) {
                r.account = find("Accounts", "Username", sessions.get(c.substring(SESSION.length() + 1)));
            }
        }
        r.user = Optional.ofNullable(find("Users", "UserID", r.h.getFirst("UserID"))).orElse(userOf(r.account));
        Route route = routes.get(r.method + " " + p);
        if (route != null) {
            return route.on(r);
        }
        String name = p.substring(p.lastIndexOf('/') + 1);
        List<JsonObject> changed = r.method.equals("GET") && name.startsWith("Get") ? changed(name, r.q) : null;
        if (changed == null) {
            return text(404, "Not found: " + p);
        }
        // an update path answers one page of its envelope; a page before the last keeps the asked
        // time stamp, so that the next page is cut from the same list
        int page = Optional.ofNullable(num(r.q, "PackageNumber")).orElse(0), pages = (changed.size() + PAGE - 1) / PAGE;
        int from = Math.min(page * PAGE, changed.size());
        String since = since(r.q);
        return json(envelope(changed.subList(from, Math.min(from + PAGE, changed.size())),
                page + 1 < pages ? (since == null ? FLOOR : since) : latest(changed)));
    }

    /** The sign-in pages: the form, its post (on to /Home with a one-time ticket) and /Home (on to the service, which sets the session). */
    private Resp portal(Req r) {
        String pre = r.path.startsWith("/customers") ? "/customers" : "", p = r.path.substring(pre.length());
        if (r.method.equals("POST") && p.equals("/SignIn")) {
            Map<String, String> form = query(r.body);
            JsonObject acc = account(form.get("Username"), form.get("Password"));
            if (acc == null || (i(userOf(acc), "UserType") == 2) == pre.isEmpty()) {
                return new Resp(401, "text/html", page(pre, "Wrong user name or password").getBytes(UTF_8));
            }
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, str(acc, "Username"));
            return new Resp(302, "text/html", new byte[0]).with("Location", "https://portal.example" + pre + "/Home?ticket=" + ticket)
                    .with("Set-Cookie", ".DOTNETNUKE=" + ticket + "; Path=/; HttpOnly");
        }
        if (p.equals("/Home")) {
            return tickets.containsKey(r.q.get("ticket"))
                    ? new Resp(302, "text/html", new byte[0]).with("Location", "https://service.example" + pre + API + "Account/SignIn?ticket=" + r.q.get("ticket"))
                    : new Resp(401, "text/html", page(pre, "Sign-in expired").getBytes(UTF_8));
        }
        return new Resp(200, "text/html", page(pre, "").getBytes(UTF_8));
    }

    static String page(String pre, String message) {
        return "<!DOCTYPE html><html><head><title>Sign in</title></head><body><h1>TruAsset sign-in" + (pre.isEmpty() ? "" : " for customers")
                + "</h1><p>" + message + "</p><form method=\"post\" action=\"" + pre + "/SignIn\"><input name=\"Username\" placeholder=\"User name\">"
                + "<input name=\"Password\" type=\"password\" placeholder=\"Password\"><button>Sign in</button></form></body></html>";
    }

    private Resp pendingUpdates(Req r) {
        JsonObject b = r.json(), answer = new JsonObject();
        objs(b, "ScanLogs").forEach(s -> {
            all("ScanLogs").add(s);
            JsonObject log = new JsonObject();
            log.addProperty("RFID", str(s, "RFID"));
            log.addProperty("TypeName", "Scan");
            log.addProperty("UpdatedBy", str(find("Users", "UserID", str(s, "UserID")), "DisplayName"));
            log.addProperty("UpdatedDate", str(s, "timeStamp"));
            log.addProperty("Comment", "Scanned at " + str(find("Departments", "PKey", i(s, "YardID")), "Name"));
            all("ActivityLogs").add(log);
        });
        JsonArray result = new JsonArray();
        for (JsonObject p : (Iterable<JsonObject>) objs(b, "PendingUpdates")::iterator) {
            List<JsonObject> changed = changed(str(p, "Key"), query(str(p, "Parameters")));
            int packages = changed == null ? 0 : (changed.size() + PAGE - 1) / PAGE;
            JsonObject o = new JsonObject();
            o.addProperty("Key", str(p, "Key"));
            o.addProperty("Result", packages > 0);
            o.addProperty("PackagesCount", packages);
            result.add(o);
        }
        answer.add("User", out(r.user));
        answer.add("PendingUpdates", result);
        return json(answer);
    }

    /**
     * The items of an update key (or of the last part of an update path) that changed after the
     * asked time stamp and pass the request's filters; null for a resource there isn't.
     */
    private List<JsonObject> changed(String name, Map<String, String> q) {
        String c = name == null || !name.startsWith("Get") ? "" : name.substring(3);
        if (c.startsWith("RepairOrders")) {
            c = "RepairOrders";
        } else if (c.equals("PipeTypes")) {
            c = "PipeTypes_" + Map.of("3", "DC", "1", "DP", "2", "HW").getOrDefault(q.get("type"), "");
        }
        if (!db.containsKey(c) || INTERNAL.contains(c)) {
            return null;
        }
        String since = since(q), coll = c;
        return db.get(c).stream().filter(o -> since == null || str(o, "_ts").compareTo(since) > 0).filter(o -> keep(coll, o, q)).collect(Collectors.toList());
    }

    /** The filters of the update parameters (a parameter the app leaves out or empty filters nothing). */
    private boolean keep(String c, JsonObject o, Map<String, String> q) {
        Integer region = num(q, "DepartmentID"), cust = num(q, "CustomerPKey"), yard = num(q, "YardID");
        switch (c) {
            case "Batches":
                return is(region, region(i(find("Locations", "PKey", i(o, "LocationId")), "PKeyDepartment"))) && is(cust, i(o, "OwnerCustomerPKey"));
            case "Locations":
                return is(region, region(i(o, "PKeyDepartment")));
            case "RepairOrders":
                return is(region, region(i(o, "DepartmentPKey"))) && is(num(q, "RepairTypeCode"), i(o, "RepairTypeCode"));
            case "WorkOrders":
                return is(region, region(i(o, "YardPKey"))) && is(cust, i(o, "CustomerPKey"));
            case "CustsDeps":
                return is(cust, i(o, "CustomerPKey"));
            case "Departments":
                return cust == null || i(o, "TypeCode") < 3 || customerRegions(cust).contains(region(i(o, "PKey")));
            case "PackingLists":
                return (yard == null || yard == i(o, "DepartmentPKey") || yard == i(o, "DeliveryDepartmentPKey"))
                        && (cust == null || objs(o, "Groups").anyMatch(g -> i(g, "CustomerPKey") == cust));
            case "LengthReports":
                return is(yard, i(o, "PKeyDepartment"));
            default:
                return true;
        }
    }

    private Resp packingList(Req r) {
        JsonObject b = r.json();
        JsonArray assets = new JsonArray();
        objs(b, "Groups").forEach(g -> {
            if (g.has("EquipmentTypePkey")) {
                g.add("EquipmentTypePKey", g.remove("EquipmentTypePkey"));
            }
            objs(g, "Details").forEach(d -> {
                if (i(d, "PKey") <= 0) {
                    d.addProperty("PKey", ++seq);
                }
                d.addProperty("IsActive", true);
            });
        });
        JsonObject pl = put("PackingLists", b);
        objs(pl, "Groups").forEach(g -> {
            if (i(g, "PKey") <= 0) {
                g.addProperty("PKey", ++seq);
            }
            g.addProperty("PackingListPKey", i(pl, "PKey"));
            int status = i(g, "StatusCode"); // 20 sent: the assets leave with the list; 30 received: they are in the yard
            if (status == 20 || status == 30) {
                objs(g, "Details").map(d -> find("Assets", "RFID", str(d, "RFID"))).filter(Objects::nonNull).forEach(a -> {
                    if (status == 20) {
                        a.addProperty("LocationStatusCode", Map.of(10, 3, 20, 4).getOrDefault(i(pl, "TypeCode"), 2));
                        a.addProperty("LocationId", i(pl, "LocationId"));
                        if (i(pl, "RigID") > 0) {
                            a.addProperty("RigPKey", i(pl, "RigID"));
                            a.addProperty("RigName", str(find("Rigs", "PKey", i(pl, "RigID")), "Name"));
                        }
                    } else {
                        a.addProperty("LocationStatusCode", 1);
                        a.addProperty("LocationId", i(g, "ReceiveLocationId"));
                    }
                    assets.add(out(touch(a, status == 20 ? "Shipped" : "Received", "Packing list " + str(pl, "JobNumber"), r)));
                });
            }
        });
        JsonObject o = new JsonObject();
        o.add("PackingList", out(pl));
        o.add("Assets", assets);
        return json(o);
    }

    private Resp lengthReport(Req r) {
        JsonObject lr = put("LengthReports", r.json());
        JsonArray assets = new JsonArray();
        objs(lr, "Details").forEach(d -> {
            if (i(d, "PKey") <= 0) {
                d.addProperty("PKey", ++seq);
            }
            d.addProperty("PKeyLengthReport", i(lr, "PKey"));
            JsonObject a = find("Assets", "RFID", str(d, "RFID"));
            if (a != null && d.has("Length")) {
                a.add("Length", d.get("Length"));
                assets.add(out(touch(a, "Length report", str(lr, "Ref") + ": " + d.get("Length"), r)));
            }
        });
        JsonObject o = new JsonObject();
        o.add("LengthReport", out(lr));
        o.add("Assets", assets);
        return json(o);
    }

    private Resp relocateBatch(Req r) {
        JsonObject b = r.json(), batch = find("Batches", "PKey", i(b, "BatchPKey")), moved = batch;
        if (batch == null) {
            return text(404, "No batch " + i(b, "BatchPKey"));
        }
        JsonArray result = new JsonArray();
        int qty = i(b, "Qty");
        if (qty > 0 && qty < i(batch, "Qty")) { // part of the batch moves: it is split off as a new batch
            batch.addProperty("Qty", i(batch, "Qty") - qty);
            batch.addProperty("_ts", stamp());
            result.add(out(batch));
            moved = batch.deepCopy();
            moved.remove("PKey");
            moved.addProperty("Qty", qty);
            moved.addProperty("OrigQty", qty);
            moved.addProperty("ParentBatchId", i(batch, "PKey"));
        }
        for (String f : List.of("LocationId", "StatusCode", "UpdatedDate", "Reference")) {
            if (b.has(f)) {
                moved.add(f, b.get(f));
            }
        }
        result.add(out(put("Batches", moved)));
        return json(result);
    }

    private Resp repairItem(Req r) {
        JsonObject b = r.json();
        b.remove("isModified");
        for (JsonObject order : all("RepairOrders")) {
            for (JsonObject item : (Iterable<JsonObject>) objs(order, "RepairItems")::iterator) {
                if (i(item, "PKey") == i(b, "PKey")) {
                    merge(item, b);
                    order.addProperty("_ts", stamp());
                    return json(item);
                }
            }
        }
        return text(404, "No repair item " + i(b, "PKey"));
    }

    private Resp relocate(Req r, boolean storage) {
        JsonObject b = r.json(), loc = find("Locations", "PKey", i(b, "LocationId"));
        JsonArray moved = new JsonArray();
        objs(b, "Items").forEach(it -> {
            JsonObject a = find("Assets", "RFID", str(it, "RFID"));
            if (a == null) {
                return;
            }
            a.addProperty("LocationId", i(b, "LocationId"));
            a.addProperty("LocationStatusCode", "T".equals(str(loc, "Type")) ? 2 : 1);
            a.addProperty("LocationPath", path(loc));
            a.add("UpdatedDate", it.get("UpdatedDate"));
            a.add("LocationChangedDate", it.get("UpdatedDate"));
            a.add("PositionX", storage ? it.get("PosX") : null);
            a.add("PositionY", storage ? it.get("PosY") : null);
            String how = b.has("Recall") && b.get("Recall").getAsBoolean() ? "Recalled to " : "To ";
            moved.add(out(touch(a, "Relocate", how + path(loc), r)));
        });
        return json(moved);
    }

    private Resp sequence(Req r, String kind) {
        JsonObject b = r.json();
        b.addProperty("Kind", kind);
        JsonObject s = put("Sequences", b);
        objs(s, "Items").forEach(it -> {
            JsonObject a = find("Assets", "RFID", Optional.ofNullable(str(it, "RFID")).orElse(str(it, "rfid")));
            if (a != null) {
                for (String f : List.of("Length", "PinResult", "BoxResult")) {
                    if (it.has(f)) {
                        a.add(f, it.get(f));
                    }
                }
                if (kind.equals("Inspection")) {
                    a.addProperty("NeedInspection", false);
                    a.addProperty("InspectionDate", stamp());
                }
                touch(a, kind, kind + " sequence " + i(s, "PKey"), r);
            }
        });
        return text(200, String.valueOf(i(s, "PKey")));
    }

    // ---- data helpers

    private List<JsonObject> all(String c) {
        return db.computeIfAbsent(c, k -> new ArrayList<>());
    }

    private JsonObject find(String c, String field, Object value) {
        return all(c).stream().filter(o -> String.valueOf(value).equals(str(o, field))).findFirst().orElse(null);
    }

    /** Stores an item: merged into the one with its PKey, or added under a new PKey; stamps it. */
    private JsonObject put(String c, JsonObject o) {
        JsonObject s = i(o, "PKey") > 0 ? find(c, "PKey", i(o, "PKey")) : null;
        if (s == null) {
            s = new JsonObject();
            s.addProperty("PKey", ++seq);
            s.addProperty("IsActive", true);
            o.remove("PKey");
            all(c).add(s);
        }
        merge(s, o);
        s.addProperty("_ts", stamp());
        return s;
    }

    private static void merge(JsonObject into, JsonObject from) {
        if (into != from) {
            from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        }
    }

    /** Stamps a changed asset and writes its activity log line. */
    private JsonObject touch(JsonObject asset, String type, String comment, Req r) {
        JsonObject log = new JsonObject();
        asset.addProperty("_ts", stamp());
        log.addProperty("RFID", str(asset, "RFID"));
        log.addProperty("TypeName", type);
        log.addProperty("UpdatedBy", str(r.user, "DisplayName"));
        log.addProperty("UpdatedDate", clock);
        log.addProperty("Comment", comment);
        all("ActivityLogs").add(log);
        return asset;
    }

    private String stamp() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return clock = STAMP.format(Instant.ofEpochMilli(last));
    }

    static String latest(List<JsonObject> items) {
        return items.stream().map(o -> str(o, "_ts")).max(Comparator.naturalOrder()).orElse(BASE);
    }

    private JsonObject account(String username, String password) {
        JsonObject acc = find("Accounts", "Username", username);
        return acc != null && Objects.equals(str(acc, "Password"), password) ? acc : null;
    }

    private JsonObject userOf(JsonObject account) {
        return account == null ? null : find("Users", "UserID", str(account, "UserID"));
    }

    private Resp signedIn(JsonObject account, Resp res) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, str(account, "Username"));
        return res.with("Set-Cookie", SESSION + "=" + id + "; Path=/; HttpOnly");
    }

    private JsonObject credentials(JsonObject account) {
        JsonObject o = new JsonObject(), c = new JsonObject();
        c.addProperty("Username", str(account, "Username"));
        c.addProperty("Password", str(account, "Password"));
        o.add("Credentials", c);
        o.add("User", out(userOf(account)));
        return o;
    }

    /** The region (department of type 3) a department lies in; 0 for none. */
    private int region(int department) {
        for (JsonObject d = find("Departments", "PKey", department); d != null; d = find("Departments", "PKey", i(d, "ParentPKey"))) {
            if (i(d, "TypeCode") == 3) {
                return i(d, "PKey");
            }
        }
        return 0;
    }

    private Set<Integer> customerRegions(int customer) {
        return all("CustsDeps").stream().filter(cd -> i(cd, "CustomerPKey") == customer).map(cd -> region(i(cd, "DepartmentPKey"))).collect(Collectors.toSet());
    }

    private Set<Integer> userRegions(JsonObject user) {
        return Stream.concat(arr(user, "DepartmentIds"), arr(user, "YardIds")).map(e -> region(e.getAsInt())).collect(Collectors.toSet());
    }

    private String path(JsonObject loc) {
        return loc == null ? null : Optional.ofNullable(path(find("Locations", "PKey", i(loc, "ParentPKey")))).map(p -> p + "/").orElse("") + str(loc, "Name");
    }

    // ---- JSON and HTTP helpers

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String field) {
        try {
            return o.get(field).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Stream<JsonElement> arr(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonArray() ? StreamSupport.stream(e.getAsJsonArray().spliterator(), false) : Stream.empty();
    }

    static Stream<JsonObject> objs(JsonObject o, String field) {
        return arr(o, field).map(JsonElement::getAsJsonObject);
    }

    static Set<Integer> ints(JsonObject o, String field) {
        return arr(o, field).map(JsonElement::getAsInt).collect(Collectors.toSet());
    }

    static boolean is(Integer wanted, int value) {
        return wanted == null || wanted == value;
    }

    /** A copy without the server's own time stamp. */
    static JsonObject out(JsonObject o) {
        if (o == null) {
            return null;
        }
        JsonObject c = o.deepCopy();
        c.remove("_ts");
        return c;
    }

    static JsonArray list(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(o -> a.add(out(o)));
        return a;
    }

    static JsonArray keyValues(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(o -> {
            JsonObject kv = new JsonObject();
            kv.addProperty("Key", i(o, "PKey"));
            kv.addProperty("Value", str(o, "Name"));
            a.add(kv);
        });
        return a;
    }

    static JsonObject envelope(List<JsonObject> items, String timeStamp) {
        JsonObject e = new JsonObject();
        e.addProperty("Count", items.size());
        e.addProperty("TimeStamp", timeStamp);
        e.add("Items", list(items.stream()));
        return e;
    }

    static Resp items(Stream<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add("Items", list(items));
        return json(o);
    }

    static Map<String, String> query(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) {
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            }
        }
        return m;
    }

    static Integer num(Map<String, String> q, String key) {
        try {
            return Integer.valueOf(q.get(key));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String since(Map<String, String> q) {
        String s = q.get("TimeStamp");
        return s == null || s.isEmpty() ? null : s;
    }

    static Resp json(JsonElement e) {
        return new Resp(200, "application/json; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
    }

    static Resp text(int code, String s) {
        return new Resp(code, "text/plain; charset=utf-8", s.getBytes(UTF_8));
    }
}
