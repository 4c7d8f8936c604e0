// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.model

import java.util.UUID

enum class MessagePriority { NORMAL, HIGH }

enum class CommunicationType { NET, BLE }

/** A message to send: network requests go through MessagesDBHelper, band writes to the active manager. */
abstract class Message(
    val target: String,
    val content: ByteArray?,
    val priority: MessagePriority,
    val communicationType: CommunicationType,
    /** false: the queue hands the message out once and drops it. */
    val retry: Boolean = true
) {
    var extraContent: ByteArray? = null
    var attemptsCount = 0
        internal set
    internal var id = -1L

    override fun toString() = "${javaClass.simpleName}(id=$id, target=$target, priority=$priority, attempts=$attemptsCount)"
}

class SmallNetworkMessage @JvmOverloads constructor(
    target: String,
    content: ByteArray?,
    priority: MessagePriority = MessagePriority.NORMAL,
    retry: Boolean = true
) : Message(target, content, priority, CommunicationType.NET, retry)

/** Content is kept in the queue's database; a popped one carries the path of a file holding it. */
class LargeNetworkMessage(target: String, content: ByteArray) : Message(target, content, MessagePriority.NORMAL, CommunicationType.NET)

/** Content is a file reference, e.g. "path@requestId". */
class FileNetworkMessage(target: String, pathAndId: String) : Message(target, pathAndId.toByteArray(), MessagePriority.NORMAL, CommunicationType.NET)

/** A write of [dataToSend] to the band's characteristic [writeUUID]. */
class SmallBLEMessage(val writeUUID: UUID, val dataToSend: ByteArray) :
    Message(writeUUID.toString(), dataToSend, MessagePriority.NORMAL, CommunicationType.BLE)
