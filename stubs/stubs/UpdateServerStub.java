/*
 * UpdateServerStub: a stand-in for two services the updater talks to and that cannot be reached
 * here: the update server (authenticate, application/register, getfwapps, checkupdate,
 * fwdupdateconfirmation, fcmtoken and the update file downloads) and the pseudonym service
 * (dpms/device/pid). It is a stand-in, not either real service: a small local HTTP server whose
 * answers are built only from stubs/catalogue.json, the files under stubs/files/ and the state it
 * keeps (issued pIds, access keys, registered devices). Tests start it in-process; main() runs it
 * by hand. Uses only the JDK and Gson.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateServerStub {

    private static final long KEY_LIFETIME_SECONDS = 3600;
    private static final Gson GSON = new Gson();
    private static final Map<String, String> TYPE_NAMES = Map.of("1", "System", "2", "Google Play", "3", "Third Party");

    /** Form fields of each application/fwdupdateconfirmation call, in arrival order. */
    public final List<Map<String, String>> statusReports = Collections.synchronizedList(new ArrayList<>());
    /** Form fields of each application/fcmtoken call, plus "authorization" (the key sent, or ""). */
    public final List<Map<String, String>> tokens = Collections.synchronizedList(new ArrayList<>());
    /** Serial numbers or pIds that authenticate refuses. */
    public final Set<String> refusedSerials = ConcurrentHashMap.newKeySet();

    private final JsonObject catalogue; // guarded by itself
    private final File filesDir;
    private final Map<String, String> serialOfPid = new ConcurrentHashMap<>();
    private final Map<String, String> pIdOfKey = new ConcurrentHashMap<>();
    private final Map<String, Long> expiryOfKey = new ConcurrentHashMap<>();
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private UpdateServerStub(int port, File catalogueFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogueFile.toPath(), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        filesDir = new File("stubs/files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the port (0 = any free port) with the catalogue stubs/catalogue.json. */
    public static UpdateServerStub start(int port) {
        return start(port, new File("stubs/catalogue.json"));
    }

    /** Starts on the port (0 = any free port) with the given catalogue; files come from stubs/files/. */
    public static UpdateServerStub start(int port, File catalogueFile) {
        try {
            return new UpdateServerStub(port, catalogueFile);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the stub with " + catalogueFile.getAbsolutePath(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the catalogue's version of a package (its lastUpdated becomes now). */
    public void setVersion(String packageName, String version) {
        synchronized (catalogue) {
            JsonObject app = findApp(packageName);
            if (app == null) {
                throw new IllegalArgumentException("not in the catalogue: " + packageName);
            }
            app.addProperty("version", version);
            app.addProperty("lastUpdated", now());
        }
    }

    /** Makes every access key issued so far expired, so the next keyed call is answered 103. */
    public void expireKeys() {
        expiryOfKey.replaceAll((key, expiry) -> 0L);
    }

    public static void main(String[] args) {
        UpdateServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
    }

    // ---- request handling ----

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String note;
        try {
            if ("GET".equals(method) && path.startsWith("files/")) {
                note = serveFile(exchange, path.substring("files/".length()));
            } else if (!"POST".equals(method)) {
                note = send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> form = parseForm(exchange.getRequestBody().readAllBytes());
                JsonObject answer = answer(path, form, accessKey(exchange));
                if (answer == null) {
                    note = send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    note = "responseCode " + answer.get("responseCode").getAsString();
                }
            }
        } catch (RuntimeException e) {
            note = send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.err.println("stub: " + method + " " + path + " -> " + note);
    }

    private JsonObject answer(String path, Map<String, String> form, String key) {
        switch (path) {
            case "dpms/device/pid": return pseudonym(form);
            case "authenticate": return authenticate(form);
            case "application/register": return register(form, key);
            case "application/getfwapps": return fwApps(form, key);
            case "application/checkupdate": return checkUpdate(form, key);
            case "application/fwdupdateconfirmation": return statusReport(form);
            case "application/fcmtoken": return fcmToken(form, key);
            default: return null;
        }
    }

    private JsonObject pseudonym(Map<String, String> form) {
        JsonObject o = new JsonObject();
        String serial = form.get("serialNumber");
        if (serial == null || serial.isEmpty()) {
            o.addProperty("responseCode", "400");
            o.addProperty("message", "serialNumber missing");
            return o;
        }
        String pId = "P" + sha256Hex(form.getOrDefault("tenantId", "") + ":" + serial).substring(0, 16);
        serialOfPid.put(pId, serial);
        o.addProperty("responseCode", "200");
        o.addProperty("message", "pseudonym issued");
        o.addProperty("pId", pId);
        return o;
    }

    private JsonObject authenticate(Map<String, String> form) {
        String pId = form.get("serialNumber");
        if (pId == null || !serialOfPid.containsKey(pId)
                || refusedSerials.contains(pId) || refusedSerials.contains(serialOfPid.get(pId))) {
            return result(401, "failure", "device not recognised");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        long expiry = now() + KEY_LIFETIME_SECONDS;
        expiryOfKey.put(key, expiry); // before pIdOfKey: validKey reads pIdOfKey first
        pIdOfKey.put(key, pId);
        JsonObject o = result(200, "success", "authenticated");
        o.addProperty("accessKey", key);
        o.addProperty("expiry", (int) expiry);
        o.addProperty("authType", 0);
        return o;
    }

    private JsonObject register(Map<String, String> form, String key) {
        if (!validKey(key, form.get("serialNumber"))) {
            return result(103, "failure", "invalid access key");
        }
        registered.add(form.get("serialNumber"));
        JsonObject o = result(200, "success", "registered");
        synchronized (catalogue) {
            o.addProperty("gcmSenderID", text(catalogue, "gcmSenderId"));
        }
        return o;
    }

    private JsonObject fwApps(Map<String, String> form, String key) {
        if (!validKey(key, form.get("serialNumber"))) {
            return result(103, "failure", "invalid access key");
        }
        if (!registered.contains(form.get("serialNumber"))) {
            return result(103, "failure", "device not registered");
        }
        synchronized (catalogue) {
            JsonArray apps = catalogue.getAsJsonArray("apps");
            if (apps == null || apps.size() == 0) {
                return result(201, "success", "no applications");
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < apps.size(); i++) {
                list.add(fwApp(apps.get(i).getAsJsonObject(), i + 1));
            }
            JsonObject o = result(200, "success", "applications found");
            o.addProperty("applicationPullFrequency", text(catalogue, "pullFrequencyHours"));
            o.add("applicationSupport", list);
            return o;
        }
    }

    private JsonObject checkUpdate(Map<String, String> form, String key) {
        if (!validKey(key, form.get("serialNumber"))) {
            return result(103, "failure", "invalid access key");
        }
        synchronized (catalogue) {
            JsonObject app = findApp(form.get("packageName"));
            if (app == null) {
                return result(107, "failure", "invalid data");
            }
            JsonObject o;
            if (text(app, "version").equals(form.get("currentVersion"))) {
                o = result(201, "success", "no update available");
            } else {
                o = result(200, "success", "update available");
                o.add("application", updateApplication(app));
            }
            o.addProperty("applicationPullFrequency", text(catalogue, "pullFrequencyHours"));
            return o;
        }
    }

    private JsonObject statusReport(Map<String, String> form) {
        statusReports.add(form);
        return result(200, "success", "status recorded");
    }

    private JsonObject fcmToken(Map<String, String> form, String key) {
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("authorization", key == null ? "" : key);
        tokens.add(record);
        return validKey(key, form.get("serialNumber"))
                ? result(200, "success", "token recorded") : result(103, "failure", "invalid access key");
    }

    // ---- answer building (callers hold the catalogue lock) ----

    private JsonObject fwApp(JsonObject app, int id) {
        boolean bundled = flag(app, "bundled");
        JsonObject o = new JsonObject();
        o.addProperty("applicationIdentifierId", String.valueOf(id));
        o.addProperty("appTypeName", typeName(text(app, "type")));
        o.addProperty("appTypeId", text(app, "type"));
        o.addProperty("packageName", text(app, "package"));
        o.addProperty("applicationName", text(app, "name"));
        o.addProperty("isBundled", bundled ? "1" : "0");
        o.add("versionDetails", versionDetails(app, text(app, "version"), text(app, "file"),
                text(app, "image"), text(app, "video"), text(app, "description"), String.valueOf(id)));
        if (bundled) {
            o.addProperty("mappedAppName", text(app, "mappedName"));
            o.addProperty("mappedAppPkg", text(app, "mappedPackage"));
            o.addProperty("mappedAppTypeName", typeName(text(app, "mappedType")));
            o.addProperty("mappedAppTypeId", text(app, "mappedType"));
            o.add("mappedAppVersionDetails", versionDetails(app, text(app, "mappedVersion"), text(app, "mappedFile"),
                    "", "", text(app, "mappedName"), mappedId(id)));
        }
        return o;
    }

    private JsonObject versionDetails(JsonObject app, String version, String file, String image, String video,
                                      String description, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("lastUpdatedTimestamp", app.get("lastUpdated").getAsInt());
        o.addProperty("version", version);
        o.addProperty("assetImage", image);
        o.addProperty("assetVideo", video);
        o.addProperty("description", description);
        o.addProperty("isMandatory", flag(app, "mandatory") ? "1" : "0");
        o.addProperty("applicationIdentifierId", id);
        o.addProperty("fileSize", size(file));
        return o;
    }

    private JsonObject updateApplication(JsonObject app) {
        int id = appIndex(text(app, "package")) + 1;
        boolean bundled = flag(app, "bundled");
        JsonObject o = new JsonObject();
        o.addProperty("size", String.valueOf(size(text(app, "file"))));
        o.addProperty("location", baseUrl() + "files/" + text(app, "file"));
        o.addProperty("version", text(app, "version"));
        o.addProperty("isMandatory", flag(app, "mandatory") ? "1" : "0");
        o.addProperty("image", text(app, "image"));
        o.addProperty("video", text(app, "video"));
        o.addProperty("description", text(app, "description"));
        o.addProperty("applicationIdentifierId", String.valueOf(id));
        o.addProperty("isBundled", bundled ? "1" : "0");
        if (bundled) {
            o.addProperty("mappedAppPkg", text(app, "mappedPackage"));
            o.addProperty("mappedAppName", text(app, "mappedName"));
            o.addProperty("mappedAppTypeName", typeName(text(app, "mappedType")));
            o.addProperty("mappedAppTypeId", text(app, "mappedType"));
            JsonObject mapped = new JsonObject();
            mapped.addProperty("location", baseUrl() + "files/" + text(app, "mappedFile"));
            mapped.addProperty("version", text(app, "mappedVersion"));
            mapped.addProperty("size", String.valueOf(size(text(app, "mappedFile"))));
            mapped.addProperty("description", text(app, "mappedName"));
            mapped.addProperty("isMandatory", flag(app, "mandatory") ? "1" : "0");
            mapped.addProperty("applicationIdentifierId", mappedId(id));
            o.add("mappedAppVersionDetails", mapped);
        }
        return o;
    }

    // ---- files ----

    private String serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.contains("/") || name.contains("..") ? null : fileBytes(name);
        if (bytes == null) {
            return send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        }
        return send(exchange, 200, "application/octet-stream", bytes);
    }

    /** The file's bytes; for a missing NAME.zip with a folder NAME.zip.d, a zip of that folder's files. */
    private byte[] fileBytes(String name) {
        File file = new File(filesDir, name);
        File folder = new File(filesDir, name + ".d");
        try {
            if (file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
            if (!name.endsWith(".zip") || !folder.isDirectory()) {
                return null;
            }
            File[] entries = folder.listFiles(File::isFile);
            Arrays.sort(entries);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(buffer)) {
                for (File entry : entries) {
                    ZipEntry zipEntry = new ZipEntry(entry.getName());
                    zipEntry.setTime(entry.lastModified());
                    zip.putNextEntry(zipEntry);
                    zip.write(Files.readAllBytes(entry.toPath()));
                    zip.closeEntry();
                }
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private long size(String name) {
        byte[] bytes = name.isEmpty() ? null : fileBytes(name);
        return bytes == null ? 0 : bytes.length;
    }

    // ---- helpers ----

    private boolean validKey(String key, String pId) {
        return key != null && pIdOfKey.containsKey(key) && pIdOfKey.get(key).equals(pId) && expiryOfKey.get(key) > now();
    }

    private JsonObject findApp(String packageName) {
        int index = appIndex(packageName);
        return index < 0 ? null : catalogue.getAsJsonArray("apps").get(index).getAsJsonObject();
    }

    private int appIndex(String packageName) {
        JsonArray apps = catalogue.getAsJsonArray("apps");
        for (int i = 0; i < apps.size(); i++) {
            if (text(apps.get(i).getAsJsonObject(), "package").equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject result(int code, String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean flag(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String typeName(String type) {
        return TYPE_NAMES.getOrDefault(type, "");
    }

    private static String mappedId(int id) {
        return String.valueOf(1000 + id);
    }

    private static String accessKey(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || header.trim().isEmpty()) {
            return null;
        }
        header = header.trim();
        return header.startsWith("Bearer ") ? header.substring("Bearer ".length()).trim() : header;
    }

    private static Map<String, String> parseForm(byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return "HTTP " + status + " (" + body.length + " bytes)";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
