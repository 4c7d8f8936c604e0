package com.ixrevo.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the backend replacement rests on: the SMS code, login and token chain, and the statistics it computes. */
public class BackendTest {
    private Backend backend;
    private String admin;
    private final HttpClient http = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        backend = new Backend(Path.of("stubs/backend/settings.json"));
        backend.start(0);
        admin = backend.baseUrl().replace(Backend.BASE, "/admin/");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private JsonObject call(String method, String url, String token, String body, int status) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url.startsWith("http") ? url : backend.baseUrl() + url))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            request.header("Authorization", "Bearer " + token);
        HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(response.body(), status, response.statusCode());
        return response.body().isEmpty() ? null : JsonParser.parseString(response.body()).getAsJsonObject();
    }

    /** Registers +15550001 and logs in; gives the id token. */
    private String registerAndLogin() throws Exception {
        call("POST", "auth/register", null, "{\"phoneNumber\":\"+15550001\"}", 200);
        String code = call("GET", admin + "state", null, null, 200).getAsJsonObject("pendingCodes").get("+15550001").getAsString();
        call("POST", "auth/verify", null, "{\"phoneNumber\":\"+15550001\",\"code\":\"x" + code + "\"}", 400);
        JsonObject user = call("POST", "auth/verify", null, "{\"phoneNumber\":\"+15550001\",\"code\":\"" + code + "\"}", 200);
        assertEquals(1, user.get("userId").getAsLong());
        String name = user.get("generatedAccessUser").getAsString();
        call("POST", "auth/login", null, "{\"username\":\"" + name + "\",\"password\":\"wrong\"}", 401);
        return call("POST", "auth/login", null, "{\"username\":\"" + name + "\",\"password\":\"" + user.get("generatedAccessKey").getAsString() + "\"}", 200)
                .get("idToken").getAsString();
    }

    @Test
    public void codeVerifyLoginAndTokens() throws Exception {
        String token = registerAndLogin();
        assertEquals("EX001", call("POST", "auth/verify", null, "{\"phoneNumber\":\"+15550001\",\"code\":\"0000\"}", 400).get("exceptionCode").getAsString());
        call("GET", "users/1/smoking-config", null, null, 401);
        call("GET", "users/1/smoking-config", "bad", null, 401);
        assertEquals(10, call("GET", "users/1/smoking-config", token, null, 200).get("dailyGoal").getAsInt());
        assertEquals("EX016", call("GET", "users/2/smoking-config", token, null, 404).get("exceptionCode").getAsString());

        call("POST", admin + "users/1/fail", null, "{\"count\":1,\"status\":503}", 200);
        call("GET", "languages", token, null, 503);
        call("GET", "languages", token, null, 200);

        call("DELETE", "users/1", token, null, 204);
        assertEquals("EX016", call("GET", "languages", token, null, 404).get("exceptionCode").getAsString());
    }

    @Test
    public void statisticsCountTheUsersDaysAndSkipRejectedSessions() throws Exception {
        String token = registerAndLogin();
        String session = "{\"sessionType\":\"SMOKE\",\"timezone\":\"+02:00\",\"sessionUUID\":\"%s\",\"detectedAtUtc\":\"%s\"}";
        call("POST", "users/1/sessions", token, String.format(session, "a", "2030-05-01T23:30:00.000Z"), 200); // May 2nd at +02:00
        long rejected = call("POST", "users/1/sessions", token, String.format(session, "b", "2030-05-02T08:00:00.000+02:00"), 200).get("sessionId").getAsLong();
        call("POST", "users/1/sessions", token, String.format(session, "b", "2030-05-02T08:00:00.000+02:00"), 200);
        call("POST", "users/1/sessions", token, String.format(session, "c", "2030-05-02T09:00:00.000+02:00"), 200);
        call("PUT", "users/1/sessions", token, "{\"sessionId\":" + rejected + ",\"userSessionStatus\":\"REJECTED\"}", 200);

        JsonObject stats = call("GET", "users/1/statistics/smoking?from=2030-05-01&to=2030-05-02", token, null, 200);
        assertEquals("[{\"date\":\"2030-05-01T00:00:00.000+02:00\",\"count\":0},{\"date\":\"2030-05-02T00:00:00.000+02:00\",\"count\":2}]",
                stats.get("statistics").toString());
    }
}
