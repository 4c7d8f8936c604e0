// Replacement of the app's REST backend for this machine: registration by SMS code, users and tokens.
package com.ixrevo.backend;

import com.google.gson.JsonObject;
import com.ixrevo.backend.Backend.Fail;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The users (one JSON object each, which also holds what they post), pending SMS codes and issued tokens. */
final class Accounts {
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Phone number to the code last sent to it. */
    final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject settings;
    private long nextUserId = 1;

    private record Token(JsonObject user, boolean refresh, long expires) {}

    Accounts(JsonObject settings) {
        this.settings = settings;
    }

    /** Sends (logs) a new 4-digit code for the number. */
    JsonObject register(String phone) throws Fail {
        if (phone == null || phone.isBlank())
            throw new Fail(400, "EX000", "phoneNumber is required");
        String code = String.format("%04d", random.nextInt(10_000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return new JsonObject();
    }

    /** Checks the code; the number's user (a new one unless it has a live one) gets a new access key. */
    JsonObject verify(String phone, String code) throws Fail {
        if (phone == null || code == null || !code.equals(codes.get(phone)))
            throw new Fail(400, "EX001", "wrong verification code");
        codes.remove(phone);
        JsonObject user = users.values().stream()
                .filter(u -> phone.equals(u.get("phoneNumber").getAsString()) && !deleted(u))
                .findFirst().orElseGet(() -> create(phone));
        user.addProperty("generatedAccessKey", hex(16));
        JsonObject res = new JsonObject();
        for (String key : List.of("userId", "generatedAccessUser", "generatedAccessKey", "bandOnly", "creationTime"))
            res.add(key, user.get(key));
        return res;
    }

    private JsonObject create(String phone) {
        long id = nextUserId++;
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("phoneNumber", phone);
        user.addProperty("generatedAccessUser", "user" + id + "-" + hex(4));
        user.add("bandOnly", settings.get("bandOnly"));
        user.addProperty("creationTime", Stats.date(Instant.now(), ZoneId.systemDefault()));
        user.addProperty("deleted", false);
        user.add("patient", settings.get("patient").deepCopy());
        user.add("smokingConfig", settings.get("smokingConfig").deepCopy());
        users.put(id, user);
        return user;
    }

    JsonObject login(String name, String key) throws Fail {
        JsonObject user = users.values().stream()
                .filter(u -> u.get("generatedAccessUser").getAsString().equals(name)).findFirst().orElse(null);
        if (user == null || deleted(user))
            throw new Fail(404, "EX016", "user not found");
        if (!user.get("generatedAccessKey").getAsString().equals(key))
            throw new Fail(401, "EX000", "bad credentials");
        return issue(user);
    }

    /** Swaps a refresh token, once, for new tokens. */
    JsonObject refresh(String refreshToken) throws Fail {
        Token token = refreshToken == null ? null : tokens.get(refreshToken);
        if (token == null || !token.refresh)
            throw new Fail(401, "EX000", "unknown refresh token");
        tokens.remove(refreshToken);
        if (deleted(token.user))
            throw new Fail(404, "EX016", "user not found");
        return issue(token.user);
    }

    /** The user of a live access or id token, or null. */
    JsonObject byToken(String value) {
        Token token = tokens.get(value);
        return token != null && !token.refresh && token.expires > System.currentTimeMillis() ? token.user : null;
    }

    private JsonObject issue(JsonObject user) {
        long expires = System.currentTimeMillis() + settings.get("tokenLifetimeSeconds").getAsLong() * 1000;
        JsonObject res = new JsonObject();
        for (String kind : List.of("accessToken", "idToken", "refreshToken")) {
            String value = hex(24);
            tokens.put(value, new Token(user, kind.equals("refreshToken"), expires));
            res.addProperty(kind, value);
        }
        return res;
    }

    static boolean deleted(JsonObject user) {
        return user.get("deleted").getAsBoolean();
    }

    private String hex(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}
