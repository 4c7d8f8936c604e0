// Replacement of the app's REST backend for this machine: the JDK's HTTP server, Gson and memory storage.
package com.ixrevo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's REST calls under /api/v1.0/ on 127.0.0.1, and the organisation's calls under /admin/.
 * Every call but auth/* needs "Authorization: Bearer &lt;token&gt;" of a live user. Errors are RestfulError JSON.
 */
public class Backend {
    static final String BASE = "/api/v1.0/";
    private static final Pattern USER_PATH = Pattern.compile("users/(\\d+)(/.*)?");
    private static final Gson GSON = new Gson();

    private final JsonObject settings;
    private final Path home;
    private final byte[] firmware;
    private final String firmwareMd5;
    private final Accounts accounts;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private long nextId = 1;

    private interface Handler {
        Object on(Req r) throws Fail;
    }

    private record Route(String method, Pattern path, Handler handler) {}

    /** An error answer: HTTP status and RestfulError exceptionCode. */
    static final class Fail extends Exception {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** Reads the settings file; the firmware file it names lies beside it. */
    public Backend(Path settingsFile) throws IOException, NoSuchAlgorithmException {
        settings = JsonParser.parseString(Files.readString(settingsFile)).getAsJsonObject();
        home = settingsFile.toAbsolutePath().getParent();
        firmware = Files.readAllBytes(settingsFile.resolveSibling(firmware().get("file").getAsString()));
        firmwareMd5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(firmware));
        accounts = new Accounts(settings);
        appRoutes();
        adminRoutes();
    }

    /** Starts serving on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        String settings = "stubs/backend/settings.json";
        for (int i = 0; i + 1 < args.length; i += 2)
            if (args[i].equals("--port"))
                port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--settings"))
                settings = args[i + 1];
        Backend backend = new Backend(Path.of(settings));
        backend.start(port);
        System.out.println("Backend serving " + backend.baseUrl());
    }

    private void appRoutes() {
        on("POST", "auth/register", r -> accounts.register(Stats.text(r.json(), "phoneNumber")));
        on("POST", "auth/verify", r -> accounts.verify(Stats.text(r.json(), "phoneNumber"), Stats.text(r.json(), "code")));
        on("POST", "auth/login", r -> accounts.login(Stats.text(r.json(), "username"), Stats.text(r.json(), "password")));
        on("POST", "auth/refresh", r -> accounts.refresh(Stats.text(r.json(), "refreshToken")));

        on("GET", "users/\\d+", r -> r.user.get("patient"));
        on("GET", "users/\\d+/details", r -> r.user.getAsJsonObject("patient").get("patientDetails"));
        on("DELETE", "users/\\d+", r -> {
            r.user.addProperty("deleted", true);
            return null;
        });
        on("GET", "users/\\d+/central-config", r -> configs("centralConfig", "value"));
        on("GET", "band/config", r -> configs("bandAlgoConfig", "configValue"));
        on("GET", "users/\\d+/cfg", r -> wrap("algoConfig", new JsonPrimitive(settings.get("algoConfig").toString())));
        on("GET", "languages", r -> wrap("langs", settings.get("languages")));
        on("PUT", "users/\\d+/(app|notification)-language", r -> {
            String code = r.query("langCode");
            if (settings.getAsJsonArray("languages").asList().stream().noneMatch(l -> code.equals(Stats.text(l.getAsJsonObject(), "langCode"))))
                throw new Fail(400, "EX000", "unsupported language " + code);
            r.user.addProperty(r.m.group(1) + "Language", code);
            if ("true".equals(r.query.get("applyToNotifications")))
                r.user.addProperty("notificationLanguage", code);
            return null;
        });
        on("GET", "users/\\d+/smoking-config", r -> r.user.get("smokingConfig"));
        on("PATCH", "users/\\d+/smoking-config", r -> {
            JsonObject config = r.user.getAsJsonObject("smokingConfig");
            r.json().entrySet().forEach(e -> {
                if (!e.getValue().isJsonNull() && config.has(e.getKey()))
                    config.add(e.getKey(), e.getValue());
            });
            return config;
        });

        on("POST", "users/\\d+/(locations|events|heartbeats)", r -> keep(r.user, r.m.group(1), r.json()));
        on("POST", "users/\\d+/heartbeats/batch", r -> {
            for (JsonElement beat : array(r.json(), "heartbeats"))
                keep(r.user, "heartbeats", beat.getAsJsonObject());
            return null;
        });
        on("POST", "users/\\d+/(measurements|weights|blood-pressures|third-party-measurements)", r -> {
            JsonObject m = r.json();
            String type = Map.of("weights", "WEIGHT", "blood-pressures", "BLOOD_PRESSURE").get(r.m.group(1));
            if (type != null && !m.has("type"))
                m.addProperty("type", type);
            if (m.has("weight") && !m.has("value1")) { // a scale's weight is the card's value
                m.add("value1", m.get("weight"));
                m.add("unit1", m.get("unit"));
            }
            m.addProperty("measurementId", nextId++);
            return keep(r.user, "measurements", m);
        });
        on("POST", "users/\\d+/sessions", r -> {
            JsonObject session = r.json();
            String uuid = Stats.text(session, "sessionUUID");
            for (JsonElement kept : array(r.user, "sessions"))
                if (uuid != null && uuid.equals(Stats.text(kept.getAsJsonObject(), "sessionUUID")))
                    return kept; // the app sent it again
            session.addProperty("sessionId", nextId++);
            keep(r.user, "sessions", session);
            if ("EMERGENCY".equals(Stats.text(session, "sessionType"))) {
                JsonObject emergency = new JsonObject();
                emergency.addProperty("eventId", nextId++);
                emergency.addProperty("status", "ACTIVE");
                emergency.addProperty("startedAt", Stats.date(Stats.instant(session, "detectedAtUtc"), Stats.zone(r.user)));
                emergency.add("sessionId", session.get("sessionId"));
                keep(r.user, "emergencies", emergency);
            }
            return session;
        });
        on("PUT", "users/\\d+/sessions", r -> {
            JsonObject update = r.json();
            find(r.user, "sessions", "sessionId", need(update, "sessionId")).add("userSessionStatus", update.get("userSessionStatus"));
            return keep(r.user, "sessionUpdates", update);
        });
        on("POST", "users/\\d+/sessions/raw-data", r -> {
            JsonObject raw = new JsonObject();
            raw.addProperty("uuid", r.query("uuid"));
            raw.addProperty("timestamp", r.query("timestamp"));
            raw.addProperty("type", r.query.get("type"));
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.file()[1].getBytes(ISO_8859_1)))) {
                ZipEntry entry = zip.getNextEntry();
                if (entry == null)
                    throw new IOException("empty");
                raw.addProperty("entry", entry.getName());
                raw.add("data", JsonParser.parseString(new String(zip.readAllBytes(), UTF_8)));
            } catch (IOException | JsonParseException e) {
                throw new Fail(400, "EX000", "the file is not a zip of JSON");
            }
            return keep(r.user, "rawData", raw);
        });
        on("GET", "users/\\d+/emergencies/active", r -> {
            JsonArray all = array(r.user, "emergencies"), active = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--)
                if ("ACTIVE".equals(Stats.text(all.get(i).getAsJsonObject(), "status")))
                    active.add(all.get(i));
            return wrap("emergencies", active);
        });
        on("POST", "users/\\d+/emergencies/(\\d+)/cancel", r -> {
            JsonObject emergency = find(r.user, "emergencies", "eventId", r.m.group(1));
            emergency.addProperty("status", "CANCELLED");
            emergency.addProperty("resolution", r.query.get("resolution"));
            emergency.addProperty("cancelledAt", now());
            return emergency;
        });

        on("GET", "users/\\d+/statistics/(smoking|medication|liquids|steps)",
                r -> Stats.perDay(r.user, r.m.group(1).toUpperCase(Locale.ROOT), r.day("from"), r.day("to")));
        on("POST", "users/\\d+/statistics/measurements", r -> Stats.measurements(r.user, need(r.json(), "type"), r.day("from"), r.day("to")));
        on("GET", "users/\\d+/home-page", r -> Stats.homePage(r.user, settings.getAsJsonArray("homePage"), baseUrl()));
        on("GET", "images/[a-z_0-9]+\\.png", r -> { // the cards' images, files beside the settings; no token needed
            try {
                return Files.readAllBytes(home.resolve(r.m.group()));
            } catch (IOException e) {
                throw new Fail(404, "EX000", "no image " + r.m.group());
            }
        });
        on("GET", "users/\\d+/alerts", r -> {
            JsonArray alerts = new JsonArray();
            for (JsonElement e : array(r.user, "pushes")) {
                JsonObject push = e.getAsJsonObject();
                LocalDate day = Stats.day(Stats.instant(push, "alertTimeUtc"), r.user);
                if ("ALERT".equals(Stats.text(push, "notificationType")) && !day.isBefore(r.day("from")) && !day.isAfter(r.day("to"))
                        && (!"READ".equals(r.query.get("status")) || push.has("ackedAt"))) {
                    JsonObject alert = new JsonObject();
                    alert.add("alertTimeUtc", push.get("alertTimeUtc"));
                    alert.add("message", push.get("message"));
                    alerts.add(alert);
                }
            }
            return wrap("userAlerts", alerts);
        });

        on("GET", "push-notifications/sent", r -> {
            JsonArray pending = new JsonArray();
            for (JsonElement push : array(r.user, "pushes"))
                if (!push.getAsJsonObject().has("answeredAt"))
                    pending.add(push);
            return wrap("pushes", pending);
        });
        on("POST", "users/\\d+/push-notifications/(\\d+)/ack", r -> {
            find(r.user, "pushes", "notificationId", r.m.group(1)).addProperty("ackedAt", now());
            return null;
        });
        on("PUT", "users/\\d+/push-notifications/(\\d+)", r -> {
            JsonObject push = find(r.user, "pushes", "alertDeliveryResultId", r.m.group(1));
            push.add("response", r.body.length == 0 ? JsonNull.INSTANCE : r.json());
            push.addProperty("answeredAt", now());
            return null;
        });
        on("POST", "users/\\d+/phone-device", r -> {
            r.user.add("phoneDevice", r.json());
            return new JsonObject();
        });
        on("PUT", "users/\\d+/fcm-token", r -> {
            r.user.addProperty("fcmToken", need(r.json(), "fcmToken"));
            return null;
        });
        on("POST", "users/\\d+/logs", r -> {
            String[] part = r.file();
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part[0]);
            JsonObject log = new JsonObject();
            log.addProperty("requestId", r.query("requestId"));
            log.addProperty("fileName", name.find() ? name.group(1) : null);
            log.addProperty("text", new String(part[1].getBytes(ISO_8859_1), UTF_8));
            return keep(r.user, "logs", log);
        });

        on("POST", "users/\\d+/third-party-devices(/unpair)?", r -> {
            JsonObject device = r.json();
            device.addProperty("action", r.m.group(1) == null ? "pair" : "unpair");
            return keep(r.user, "thirdPartyDevices", device);
        });
        on("POST", "users/\\d+/band", r -> {
            JsonObject band = r.json();
            band.addProperty("pairedAt", now());
            r.user.add("band", band);
            return band;
        });
        on("PUT", "users/\\d+/band", r -> {
            JsonObject band = r.user.has("band") ? r.user.getAsJsonObject("band") : new JsonObject();
            r.json().entrySet().forEach(e -> band.add(e.getKey(), e.getValue()));
            r.user.add("band", band);
            return band;
        });
        on("GET", "users/\\d+/band", r -> {
            if (!r.user.has("band"))
                return null;
            JsonObject band = r.user.getAsJsonObject("band").deepCopy();
            JsonArray beats = array(r.user, "heartbeats");
            if (beats.size() > 0)
                band.add("batteryLevel", beats.get(beats.size() - 1).getAsJsonObject().get("batteryLevel"));
            return band;
        });
        on("POST", "users/\\d+/band/unpair", r -> {
            String serial = Stats.text(r.json(), "deviceSerialNo");
            if (r.user.has("band") && (serial == null || serial.equals(Stats.text(r.user.getAsJsonObject("band"), "serialNo"))))
                r.user.remove("band");
            return null;
        });
        on("POST", "users/\\d+/band/config", r -> {
            r.user.add("bandConfig", r.json());
            return null;
        });
        on("GET", "users/\\d+/band/firmware/latest", r -> {
            String version = firmware().get("version").getAsString();
            boolean current = !r.user.has("band") || version.equals(Stats.text(r.user.getAsJsonObject("band"), "firmwareRevision"));
            JsonObject latest = new JsonObject();
            latest.addProperty("upgradeMode", current ? "NOT_NEEDED" : firmware().get("upgradeMode").getAsString());
            latest.addProperty("latestBandFirmwareVersion", version);
            latest.addProperty("fileCheckSum", firmwareMd5);
            return latest;
        });
        on("POST", "users/\\d+/band/firmware/download", r -> {
            if (!firmware().get("version").getAsString().equals(Stats.text(r.json(), "version")))
                throw new Fail(404, "EX000", "no firmware of that version");
            return firmware;
        });
        on("POST", "band/firmware/failure", r -> keep(r.user, "firmwareFailures", new JsonObject()));
    }

    /** The organisation's side; not part of the app's API. */
    private void adminRoutes() {
        on("GET", "/admin/state", r -> {
            JsonArray users = new JsonArray();
            accounts.users.values().forEach(users::add);
            JsonObject state = wrap("users", users);
            state.add("pendingCodes", GSON.toJsonTree(accounts.codes));
            return state;
        });
        // Body: a PushNotificationMessageDTO (notificationType, message, metadata as text or object, ...).
        on("POST", "/admin/users/(\\d+)/pushes", r -> {
            JsonObject user = adminUser(r), push = r.json();
            need(push, "notificationType");
            if (push.has("metadata") && push.get("metadata").isJsonObject())
                push.addProperty("metadata", push.get("metadata").toString());
            push.addProperty("notificationId", nextId++);
            if (!push.has("alertDeliveryResultId"))
                push.add("alertDeliveryResultId", push.get("notificationId"));
            if (!push.has("alertTimeUtc"))
                push.addProperty("alertTimeUtc", now());
            if ("UNPAIR".equals(Stats.text(push, "notificationType")))
                user.remove("band"); // the organisation unpaired the band
            return keep(user, "pushes", push);
        });
        // Body: {"count": N, "status": 503 or 400 or ..., "exceptionCode": optional}; the user's next N calls fail so.
        on("POST", "/admin/users/(\\d+)/fail", r -> {
            JsonObject fail = r.json();
            need(fail, "count");
            need(fail, "status");
            adminUser(r).add("failNext", fail);
            return fail;
        });
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out = new byte[0];
        String type = "application/json";
        Req r = new Req(ex);
        try {
            Object res = dispatch(r, ex.getRequestMethod(), ex.getRequestURI().getPath());
            if (res instanceof byte[] bytes) {
                out = bytes;
                type = ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/zip";
            } else if (res == null)
                status = 204;
            else
                out = GSON.toJson((JsonElement) res).getBytes(UTF_8);
        } catch (Fail f) {
            status = f.status;
            out = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error("EX000", e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + (r.user == null ? "" : " user " + r.user.get("userId")));
    }

    private Object dispatch(Req r, String method, String path) throws Fail {
        boolean admin = path.startsWith("/admin/");
        if (!admin && !path.startsWith(BASE))
            throw new Fail(404, "EX000", "not under " + BASE);
        String rest = admin ? path : path.substring(BASE.length());
        for (Route route : routes)
            if (route.method.equals(method) && (r.m = route.path.matcher(rest)).matches()) {
                if (!admin && !rest.startsWith("auth/") && !rest.startsWith("images/"))
                    authorize(r, rest);
                return route.handler.on(r);
            }
        throw new Fail(404, "EX000", "no call " + method + " " + rest);
    }

    /** Sets the caller from the token: 401 without a live one, 404 EX016 for a deleted or unknown user. */
    private void authorize(Req r, String rest) throws Fail {
        String header = r.ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = header != null && header.startsWith("Bearer ") ? accounts.byToken(header.substring(7)) : null;
        if (user == null)
            throw new Fail(401, "EX000", "no valid token");
        Matcher m = USER_PATH.matcher(rest);
        JsonObject named = m.matches() ? accounts.users.get(Long.parseLong(m.group(1))) : user;
        if (named == null || Accounts.deleted(named) || Accounts.deleted(user))
            throw new Fail(404, "EX016", "user not found");
        if (named != user)
            throw new Fail(403, "EX000", "the token is another user's");
        r.user = user;
        JsonObject fail = user.getAsJsonObject("failNext");
        if (fail != null && fail.get("count").getAsInt() > 0) {
            fail.addProperty("count", fail.get("count").getAsInt() - 1);
            throw new Fail(fail.get("status").getAsInt(), fail.has("exceptionCode") ? fail.get("exceptionCode").getAsString() : "EX000",
                    "failure asked through /admin");
        }
    }

    private JsonObject adminUser(Req r) throws Fail {
        JsonObject user = accounts.users.get(Long.parseLong(r.m.group(1)));
        if (user == null)
            throw new Fail(404, "EX016", "user not found");
        return user;
    }

    private JsonObject firmware() {
        return settings.getAsJsonObject("firmware");
    }

    /** {"configs": [{configKey, value or configValue}]} from a map of the settings. */
    private JsonObject configs(String map, String valueKey) {
        JsonArray configs = new JsonArray();
        settings.getAsJsonObject(map).entrySet().forEach(e -> {
            JsonObject config = new JsonObject();
            config.addProperty("configKey", e.getKey());
            if (valueKey.equals("value")) {
                config.addProperty("value", e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                config.addProperty("configDomain", "SYSTEM");
            } else
                config.add(valueKey, e.getValue());
            configs.add(config);
        });
        return wrap("configs", configs);
    }

    /** Adds the item, stamped with its arrival, to the user's list; a "timezone" offset in it becomes the user's zone. */
    private static JsonObject keep(JsonObject user, String list, JsonObject item) {
        item.addProperty("receivedAt", now());
        String zone = Stats.text(item, "timezone");
        if (zone != null && zone.matches("[+-]\\d\\d:\\d\\d"))
            user.addProperty("zone", zone);
        array(user, list).add(item);
        return item;
    }

    private static JsonObject find(JsonObject user, String list, String idField, String id) throws Fail {
        for (JsonElement e : array(user, list))
            if (id.equals(Stats.text(e.getAsJsonObject(), idField)))
                return e.getAsJsonObject();
        throw new Fail(404, "EX000", "no " + idField + " " + id);
    }

    private static JsonArray array(JsonObject o, String name) {
        if (!o.has(name))
            o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    private static String need(JsonObject o, String field) throws Fail {
        String value = Stats.text(o, field);
        if (value == null)
            throw new Fail(400, "EX000", field + " is required");
        return value;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String now() {
        return Stats.date(Instant.now(), ZoneId.systemDefault());
    }

    private static byte[] error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("exceptionCode", code);
        error.addProperty("message", message);
        return GSON.toJson(error).getBytes(UTF_8);
    }

    /** One request: its query, body, the matched path and the caller. */
    private static final class Req {
        final HttpExchange ex;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        Matcher m;
        JsonObject user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
        }

        JsonObject json() throws Fail {
            String text = new String(body, UTF_8).trim();
            try {
                return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "EX000", "the body is not a JSON object");
            }
        }

        String query(String name) throws Fail {
            String value = query.get(name);
            if (value == null || value.isEmpty())
                throw new Fail(400, "EX000", name + " is required");
            return value;
        }

        /** A yyyy-MM-dd query value. */
        LocalDate day(String name) throws Fail {
            String value = query(name);
            try {
                return LocalDate.parse(value.substring(0, Math.min(10, value.length())));
            } catch (DateTimeParseException e) {
                throw new Fail(400, "EX000", name + " must be yyyy-MM-dd");
            }
        }

        /** The multipart part "file": its headers and its bytes, as ISO-8859-1 text. */
        String[] file() throws Fail {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at >= 0)
                for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + type.substring(at + 9).replace("\"", "")))) {
                    int head = part.indexOf("\r\n\r\n");
                    if (head > 0 && part.substring(0, head).contains("name=\"file\""))
                        return new String[]{part.substring(0, head), part.substring(head + 4, part.length() - 2)};
                }
            throw new Fail(400, "EX000", "a multipart part \"file\" is required");
        }
    }
}
