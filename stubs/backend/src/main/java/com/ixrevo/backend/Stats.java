// Replacement of the app's REST backend for this machine: statistics computed from what a user posted.
package com.ixrevo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Days are the user's local days, in the UTC offset of the last "timezone" the app sent (the machine's zone before).
 * Cards of the daily kinds show today's total; the others show the latest value.
 */
final class Stats {
    /** The app's date format in JSON bodies. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    /** Server UTC time as text, for the fields that the app reads as strings. */
    private static final DateTimeFormatter UTC_TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final Set<String> DAILY = Set.of("SMOKING", "MEDICATION", "LIQUIDS", "STEPS");

    /** One posted record: when, its value (null when it has none) and the record itself. */
    record Point(Instant at, Double value, JsonObject src) {}

    private Stats() {
    }

    static String date(Instant at, ZoneId zone) {
        return DATE.format(at.atZone(zone));
    }

    static ZoneId zone(JsonObject user) {
        return user.has("zone") ? ZoneId.of(user.get("zone").getAsString()) : ZoneId.systemDefault();
    }

    static LocalDate day(Instant at, JsonObject user) {
        return LocalDate.ofInstant(at, zone(user));
    }

    /** The first of the fields that holds a date, else the time the record came in. */
    static Instant instant(JsonObject o, String... fields) {
        for (String field : fields) {
            JsonElement e = o.get(field);
            if (e != null && e.isJsonPrimitive())
                try {
                    return OffsetDateTime.parse(e.getAsString()).toInstant();
                } catch (DateTimeParseException ignored) {
                }
        }
        return OffsetDateTime.parse(o.get("receivedAt").getAsString()).toInstant();
    }

    /** The records behind a statistics type (StatisticsMenuConfig.StatType or MeasurementType name), oldest first. */
    static List<Point> points(JsonObject user, String stat) {
        return switch (stat) {
            case "SMOKING" -> sessions(user, "SMOKE");
            case "MEDICATION" -> sessions(user, "MEDICATION");
            case "LIQUIDS" -> sessions(user, "DRINK");
            case "STEPS" -> collect(user, "heartbeats", o -> true, "stepsCount", "watchTimeUTC", "mobileTimeUTC");
            case "PULSE" -> collect(user, "heartbeats", o -> true, "hbvalue", "watchTimeUTC", "mobileTimeUTC");
            default -> collect(user, "measurements", o -> stat.equals(text(o, "type")), "value1", "measuredAtUtc");
        };
    }

    /** Sessions of the type that the user did not reject; each counts one. */
    private static List<Point> sessions(JsonObject user, String type) {
        return collect(user, "sessions", o -> type.equals(text(o, "sessionType")) && !"REJECTED".equals(text(o, "userSessionStatus")),
                null, "detectedAtUtc");
    }

    private static List<Point> collect(JsonObject user, String list, Predicate<JsonObject> keep, String value, String... times) {
        List<Point> out = new ArrayList<>();
        JsonArray records = user.getAsJsonArray(list);
        if (records != null)
            for (JsonElement e : records) {
                JsonObject o = e.getAsJsonObject();
                if (!keep.test(o))
                    continue;
                JsonElement v = value == null ? new JsonPrimitive(1) : o.get(value);
                boolean number = v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber();
                out.add(new Point(instant(o, times), number ? v.getAsDouble() : null, o));
            }
        out.sort(Comparator.comparing(Point::at));
        return out;
    }

    /** One {date, count} a day from..to: the sum of the values of that day. */
    static JsonObject perDay(JsonObject user, String stat, LocalDate from, LocalDate to) {
        Map<LocalDate, Double> sums = new HashMap<>();
        for (Point p : points(user, stat))
            if (p.value != null)
                sums.merge(day(p.at, user), p.value, Double::sum);
        JsonArray out = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            JsonObject o = new JsonObject();
            o.addProperty("date", date(d.atStartOfDay(zone(user)).toInstant(), zone(user)));
            o.add("count", number(sums.getOrDefault(d, 0.0)));
            out.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("statistics", out);
        return res;
    }

    /** The measurements of a type taken from..to, oldest first. */
    static JsonObject measurements(JsonObject user, String type, LocalDate from, LocalDate to) {
        JsonArray out = new JsonArray();
        for (Point p : points(user, type))
            if (!day(p.at, user).isBefore(from) && !day(p.at, user).isAfter(to)) {
                JsonObject o = new JsonObject();
                o.add("measurementId", p.src.get("measurementId"));
                o.addProperty("measuredAtUtc", UTC_TEXT.format(p.at));
                out.add(o);
            }
        JsonObject res = new JsonObject();
        res.add("statistics", out);
        return res;
    }

    /** The home page cards of the settings, filled from the user's records; image paths are made absolute under base. */
    static JsonObject homePage(JsonObject user, JsonArray cards, String base) {
        LocalDate today = LocalDate.now(zone(user));
        JsonArray types = new JsonArray();
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            String stat = card.get("statisticsType").getAsString();
            if (card.has("image"))
                card.addProperty("image", base + card.get("image").getAsString());
            List<Point> points = points(user, stat);
            Point last = points.isEmpty() ? null : points.get(points.size() - 1);
            if (DAILY.contains(stat))
                card.addProperty("lastValue", number(points.stream().filter(p -> p.value != null && day(p.at, user).equals(today))
                        .mapToDouble(Point::value).sum()).getAsString());
            else if (last != null && last.value != null)
                card.addProperty("lastValue", number(last.value).getAsString());
            if (last != null) {
                card.addProperty("lastDate", date(last.at, zone(user)));
                card.addProperty("lastDateUserTime", UTC_TEXT.format(last.at));
                if (!DAILY.contains(stat) && last.src.has("unit1"))
                    card.add("unit", last.src.get("unit1"));
            }
            if (stat.equals("SMOKING"))
                card.addProperty("totalAmount", user.getAsJsonObject("smokingConfig").get("dailyGoal").getAsString());
            types.add(card);
        }
        JsonObject res = new JsonObject();
        res.add("types", types);
        return res;
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonPrimitive number(double v) {
        return new JsonPrimitive(v == Math.rint(v) ? (Number) (long) v : v);
    }
}
