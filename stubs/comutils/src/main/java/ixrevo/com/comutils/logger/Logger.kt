// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.logger

import android.content.Context
import android.util.Log
import ixrevo.com.comutils.bluetooth.preferences.GeneralSharedPreferences
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Logs to logcat (at or above the set level) and, while file logging and data logging are on,
 * appends every line to one file a day under <storage directory>/logs.
 */
object Logger {

    enum class Level { DEBUG, INFO, WARNING, ERROR }

    private var packageName = "comutils"
    private var showLogs = false
    private var level = Level.DEBUG
    private var storageDirectory: String? = null
    private var writeToFile = false
    private var numOfFilesToStore = 0
    private var datadogArguments: List<Any?> = emptyList()

    @JvmStatic @JvmOverloads
    fun d(tag: String? = packageName, message: String?, toFile: Boolean = false) = log(Level.DEBUG, tag, message, toFile)

    @JvmStatic @JvmOverloads
    fun i(tag: String? = packageName, message: String?, toFile: Boolean = false) = log(Level.INFO, tag, message, toFile)

    @JvmStatic @JvmOverloads
    fun w(tag: String? = packageName, message: String?, toFile: Boolean = false) = log(Level.WARNING, tag, message, toFile)

    @JvmStatic @JvmOverloads
    fun e(tag: String? = packageName, message: String?, toFile: Boolean = false) = log(Level.ERROR, tag, message, toFile)

    @JvmStatic fun setLogLevel(level: Level) { this.level = level }
    @JvmStatic fun setPackageName(name: String) { packageName = name }
    @JvmStatic fun setShouldShowLogs(show: Boolean) { showLogs = show }
    @JvmStatic fun setStorageDirectory(path: String) { storageDirectory = path }
    @JvmStatic fun setShouldWriteToFile(write: Boolean) { writeToFile = write }
    @JvmStatic fun setNumOfFilesToStore(count: Int) { numOfFilesToStore = count }

    /** Remote logging has no host here: the settings are only kept. */
    fun configureDatadog(context: Context, env: String, service: String, role: String, userId: Long, serialNumber: String?, extra: Any?) {
        datadogArguments = listOf(env, service, role, userId, serialNumber, extra)
        d(packageName, "remote logging not available, settings kept: $datadogArguments")
    }

    /** Deletes all log files but the newest [keep]; returns how many were deleted. */
    @JvmStatic
    fun deleteOld(keep: Int): Int {
        val old = logFiles().dropLast(keep.coerceAtLeast(0))
        return old.count { it.delete() }
    }

    /** Zips the newest [numberOfFiles] log files into [zipPath]. */
    @JvmStatic
    fun zipFolder(zipPath: String, numberOfFiles: Int) {
        File(zipPath).parentFile?.mkdirs()
        ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
            logFiles().takeLast(numberOfFiles.coerceAtLeast(0)).forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                FileInputStream(file).use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }

    private fun logsFolder(): File? = storageDirectory?.let { File(it, "logs") }

    private fun logFiles(): List<File> = logsFolder()?.listFiles()?.filter { it.isFile }?.sortedBy { it.name } ?: emptyList()

    private fun log(level: Level, tag: String?, message: String?, toFile: Boolean) {
        if (showLogs && level >= this.level) Log.println(Log.DEBUG + level.ordinal, tag, message ?: "null")
        if ((writeToFile || toFile) && GeneralSharedPreferences.isDataLogEnabledOrDefault()) writeLine(level, tag, message)
    }

    @Synchronized
    private fun writeLine(level: Level, tag: String?, message: String?) {
        val folder = logsFolder() ?: return
        val now = Date()
        val file = File(folder, SimpleDateFormat("yyyy_MM_dd", Locale.US).format(now) + ".log")
        if (!file.exists()) {
            folder.mkdirs()
            if (numOfFilesToStore > 0) deleteOld(numOfFilesToStore - 1)
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
        file.appendText("$time ${level.name[0]}/$tag: $message\n")
    }
}
