// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.extensions

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import ixrevo.com.comutils.logger.Logger
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/** The app's main preferences file (the package's default shared preferences). */
@get:JvmName("prefsOf")
val Context.prefs: SharedPreferences
    get() = getPrefs(this)

fun getPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

/** A new editor on the app's main preferences file. */
val Context.editor: SharedPreferences.Editor
    get() = prefs.edit()

@JvmOverloads
fun formattedDate(format: String, date: Date = Date()): String = SimpleDateFormat(format, Locale.US).format(date)

fun formattedDate(format: String, millis: Long): String = formattedDate(format, Date(millis))

/** The phone's current UTC offset, e.g. "+02:00". */
fun getTimeZone(): String {
    val minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
    return String.format(Locale.US, "%s%02d:%02d", if (minutes < 0) "-" else "+", abs(minutes) / 60, abs(minutes) % 60)
}

/** The phone's time zone id, e.g. "Europe/Paris". */
fun getTimeZoneID(): String = TimeZone.getDefault().id

fun Array<String>.getMissingPermissionsList(context: Context): List<String> =
    filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }

fun Array<String>.hasAllPermissions(context: Context): Boolean = getMissingPermissionsList(context).isEmpty()

/** Drops the decimals after the first [decimals] (no rounding). */
fun Double.cutDecimals(decimals: Int): Double = BigDecimal.valueOf(this).setScale(decimals, RoundingMode.DOWN).toDouble()

fun Any.executeOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

@JvmName("executeOnUiThreadFor")
fun executeOnUiThread(owner: Any, block: () -> Unit) = owner.executeOnUiThread(block)

fun fail(tag: String, message: String): Nothing = throw IllegalStateException(tag + message)

fun Activity.hideSoftKeyboard() {
    val token = (currentFocus ?: window.decorView).windowToken
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
}

@JvmName("hideSoftKeyboardOf")
fun hideSoftKeyboard(activity: Activity) = activity.hideSoftKeyboard()

fun Context.shortToast(message: String) = toast(this, message, Toast.LENGTH_SHORT)

fun Context.toast(message: String) = toast(this, message, Toast.LENGTH_LONG)

fun toast(context: Context, message: String?, duration: Int) = Toast.makeText(context, message, duration).show()

fun Int.toPixel(context: Context): Int = (this * context.resources.displayMetrics.density).toInt()

fun Any.logd(tag: String, message: String) = Logger.d(tag, message)

fun Any.logi(tag: String, message: String) = Logger.i(tag, message)

fun Any.logw(tag: String, message: String) = Logger.w(tag, message)

@JvmName("logdFrom")
fun logd(caller: Any, tag: String, message: String) = caller.logd(tag, message)

@JvmName("logiFrom")
fun logi(caller: Any, tag: String, message: String) = caller.logi(tag, message)

@JvmName("logwFrom")
fun logw(caller: Any, tag: String, message: String) = caller.logw(tag, message)

class Versions {
    companion object {
        val isPreAndroidO: Boolean
            get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
    }
}
