package com.ixrevo.services;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrevo.AppTestBase;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Runs with the organisation's pushes: queued on the backend, then handed to the app as FCM would. */
public abstract class PushTestBase extends AppTestBase {

    /** Queues the push (PushNotificationMessageDTO JSON) for the user and delivers it; gives it as the backend keeps it. */
    protected static JsonObject push(long user, String json) {
        JsonObject push = queue(user, json);
        deliver(push);
        return push;
    }

    protected static JsonObject queue(long user, String json) {
        return JsonParser.parseString(admin("POST", "/admin/users/" + user + "/pushes", json)).getAsJsonObject();
    }

    protected static void deliver(String json) {
        deliver(JsonParser.parseString(json).getAsJsonObject());
    }

    /** The push's fields as FCM data (all text) to FirebaseMessagesService.onMessageReceived. */
    protected static void deliver(JsonObject push) {
        Map<String, String> data = new HashMap<>();
        push.entrySet().forEach(e -> data.put(e.getKey(), e.getValue().getAsString()));
        data.put("alertTimeUtc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.put("from", "000000000000");
        Robolectric.buildService(FirebaseMessagesService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
    }

    /** The user as the backend holds it. */
    protected static JsonObject last(long user, String list) {
        JsonArray held = kept(user, list);
        return held.size() > 0 ? held.get(held.size() - 1).getAsJsonObject() : new JsonObject();
    }
}
