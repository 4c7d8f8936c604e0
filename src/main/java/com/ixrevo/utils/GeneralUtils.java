/*
 * Standalone helpers for date strings and day labels, digit grouping, package info, a background
 * download reported through IDownloadListener, JSON text checks, battery and telephony state, and
 * map marker bitmaps. The single executor and the OkHttp client serve only downloadFile, and both
 * battery readers take the sticky battery broadcast from batteryStatus.
 */
package com.ixrevo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.ixrevo.MyApp;
import com.ixrevo.constants.Localizations;
import com.ixrevo.utils.extensions.SBDateKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralUtils {

    /**
     * A fixed 86,400,000 ms. Adding it shifts a time by 24 hours, and dividing by it counts days
     * from the epoch in UTC rather than in local time.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * There is one thread, so downloads run one at a time in submission order, and listener
     * callbacks arrive on this thread, not on the main thread.
     */
    private static final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();

    /** The date n days before today, in the server's from/to format. */
    public static String getDateXDaysBack(int days) {
        Calendar calendar = Calendar.getInstance();
        // A negative add on DAY_OF_YEAR rolls back across month and year ends, so 3 days before
        // the 2nd of a month lands in the month before; 0 gives today.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(Localizations.date_Y_M_D, Locale.US).format(calendar.getTime());
    }

    /** 1234567 gives "1'234'567". */
    public static String getNumberWithApostrophe(int number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // Digits are grouped in threes with an apostrophe in place of the comma, and negatives
        // keep their sign, so -4500 gives "-4'500".
        symbols.setGroupingSeparator('\'');
        return new DecimalFormat("#,###", symbols).format(number);
    }

    /** "Today, 10:15", "Yesterday, 10:15" or the date with the time, in the device's language. */
    public static String formatToYesterdayOrToday(Date date, Context context) {
        long time = date.getTime();
        // A time that falls on today once moved 24 hours forward is yesterday's. For today and
        // yesterday the day-resolution span gives the localized word; otherwise the date alone is
        // used.
        CharSequence day = isToday(date) || isToday(new Date(time + DAY_MILLIS))
                ? DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
                : DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE);
        return day + ", " + DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
    }

    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionName(Context context) {
        return getAppInfo(context).versionName;
    }

    /**
     * Downloads url on a background thread into the app's files directory under fileName and
     * reports on that thread; downloadSucceed gets fileName.
     */
    public static void downloadFile(String url, String fileName, IDownloadListener listener) {
        downloads.execute(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status or a missing body reports failure without opening the output
                // file.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.downloadFailed();
                    return;
                }
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = MyApp.instance.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                listener.downloadFailed();
                return;
            }
            // Success is reported only after both streams have closed, so the file is complete
            // when downloadSucceed runs.
            listener.downloadSucceed(fileName);
        });
    }

    /** The file's text, or null when it cannot be read. */
    public static String loadJSONFromFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isJSONValid(String json) {
        if (json == null) {
            return false;
        }
        try {
            // Text is valid when it parses as an object or, failing that, as an array: "{}" and
            // "[1]" pass, while "1" and "abc" fail both.
            new JSONObject(json);
        } catch (JSONException notAnObject) {
            try {
                new JSONArray(json);
            } catch (JSONException notAnArray) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAppWhitelisted(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorResId) {
        Drawable drawable = ContextCompat.getDrawable(context, vectorResId);
        // Bounds must be set before draw, or the drawable paints into an empty rectangle;
        // intrinsic sizes are pixels at the device density.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /** The named directory under the app's files directory, created when missing. */
    public static File getStorageForFilesDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static int getBatteryPercentage(Context context) {
        Intent battery = batteryStatus(context);
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Gives a whole percentage, truncated: level 45 of scale 50 gives 90. A missing broadcast,
        // missing extras or a zero scale give -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static boolean isCharging(Context context) {
        Intent battery = batteryStatus(context);
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging. With no broadcast the status is -1 and the answer is
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isToday(Date date) {
        return SBDateKt.isToday(date);
    }

    /** Compares the days (counted from the epoch) of two times: 0 for the same day. */
    public static int compareDates(long first, long second) {
        // floorDiv keeps times before the epoch on the earlier day. Days are UTC days, so
        // 86,399,999 and 86,400,000 compare as -1 even when both fall on one local day.
        return Long.compare(Math.floorDiv(first, DAY_MILLIS), Math.floorDiv(second, DAY_MILLIS));
    }

    public static boolean canMakeCall(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private static Intent batteryStatus(Context context) {
        // A null receiver registers nothing and returns the last sticky battery broadcast, or null
        // when there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
