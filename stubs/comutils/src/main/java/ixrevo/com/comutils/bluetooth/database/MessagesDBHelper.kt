// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import ixrevo.com.comutils.bluetooth.model.CommunicationType
import ixrevo.com.comutils.bluetooth.model.FileNetworkMessage
import ixrevo.com.comutils.bluetooth.model.LargeNetworkMessage
import ixrevo.com.comutils.bluetooth.model.Message
import ixrevo.com.comutils.bluetooth.model.MessagePriority
import ixrevo.com.comutils.bluetooth.model.SmallNetworkMessage
import java.io.File

/**
 * The persistent outgoing-message queue. popMessage hands out the next due message (higher priority
 * first, then the oldest) and counts it as one attempt; the message stays queued until deleted.
 */
class MessagesDBHelper(context: Context) : SQLiteOpenHelper(context.applicationContext, "ixrevo_messages.db", null, 1) {

    private val appContext = context.applicationContext

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, communication_type TEXT NOT NULL, " +
                "target TEXT NOT NULL, content BLOB, extra_content BLOB, priority INTEGER NOT NULL, retry INTEGER NOT NULL, " +
                "attempts INTEGER NOT NULL DEFAULT 0, next_attempt INTEGER NOT NULL DEFAULT 0)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Queues [message]; returns its row id. */
    fun addMessage(message: Message): Long {
        val values = ContentValues().apply {
            put("kind", message.javaClass.simpleName)
            put("communication_type", message.communicationType.name)
            put("target", message.target)
            put("content", message.content)
            put("extra_content", message.extraContent)
            put("priority", message.priority.ordinal)
            put("retry", message.retry)
        }
        message.id = writableDatabase.insertOrThrow("messages", null, values)
        return message.id
    }

    /** Whether a message for [target] is queued. */
    fun hasMessage(target: String): Boolean = DatabaseUtils.queryNumEntries(readableDatabase, "messages", "target = ?", arrayOf(target)) > 0

    @Synchronized
    fun popMessage(type: CommunicationType): Message? {
        val db = writableDatabase
        val message = db.query(
            "messages", null, "communication_type = ? AND next_attempt <= ?", arrayOf(type.name, System.currentTimeMillis().toString()),
            null, null, "priority DESC, id ASC", "1"
        ).use { c ->
            if (!c.moveToFirst()) return null
            fun blob(column: String) = c.getBlob(c.getColumnIndexOrThrow(column))
            val id = c.getLong(c.getColumnIndexOrThrow("id"))
            val target = c.getString(c.getColumnIndexOrThrow("target"))
            when (c.getString(c.getColumnIndexOrThrow("kind"))) {
                LargeNetworkMessage::class.java.simpleName -> {
                    val file = File(appContext.cacheDir, "message_$id")
                    file.writeBytes(blob("content"))
                    LargeNetworkMessage(target, file.path.toByteArray())
                }
                FileNetworkMessage::class.java.simpleName -> FileNetworkMessage(target, String(blob("content")))
                else -> SmallNetworkMessage(
                    target, blob("content"), MessagePriority.entries[c.getInt(c.getColumnIndexOrThrow("priority"))],
                    c.getInt(c.getColumnIndexOrThrow("retry")) == 1
                )
            }.apply {
                this.id = id
                extraContent = blob("extra_content")
                attemptsCount = c.getInt(c.getColumnIndexOrThrow("attempts")) + 1
            }
        }
        if (message.retry) {
            db.execSQL("UPDATE messages SET attempts = ? WHERE id = ?", arrayOf<Any>(message.attemptsCount, message.id))
        } else {
            deleteMessage(message)
        }
        return message
    }

    fun deleteMessage(message: Message) {
        writableDatabase.delete("messages", "id = ?", arrayOf(message.id.toString()))
    }

    fun deleteMessagesByCommunicationType(type: CommunicationType) {
        writableDatabase.delete("messages", "communication_type = ?", arrayOf(type.name))
    }

    /** Makes every queued message of [type] due now. */
    fun resetNextAttempt(type: CommunicationType) {
        writableDatabase.execSQL("UPDATE messages SET next_attempt = 0 WHERE communication_type = ?", arrayOf<Any>(type.name))
    }

    /** Postpones [message] by [minutes]. */
    fun updatedNextAttempt(message: Message, minutes: Int) = postpone(message, minutes.toLong())

    /** Postpones [message] by 1 minute, or with [growing] by 2^(attempts - 1) minutes, at most an hour. */
    fun updatedNextAttempt(message: Message, growing: Boolean) =
        postpone(message, if (growing) (1L shl (message.attemptsCount - 1).coerceIn(0, 6)).coerceAtMost(60) else 1)

    private fun postpone(message: Message, minutes: Long) {
        writableDatabase.execSQL(
            "UPDATE messages SET next_attempt = ? WHERE id = ?",
            arrayOf<Any>(System.currentTimeMillis() + minutes * 60_000, message.id)
        )
    }

    companion object {
        private var instance: MessagesDBHelper? = null

        @JvmStatic @Synchronized
        fun getInstance(context: Context): MessagesDBHelper =
            instance?.takeIf { it.appContext === context.applicationContext } ?: MessagesDBHelper(context).also { instance = it }
    }
}
