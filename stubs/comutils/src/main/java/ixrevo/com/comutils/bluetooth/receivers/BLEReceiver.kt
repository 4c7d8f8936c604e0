// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.receivers

/** Band storage-file bookkeeping: the file types, and the file being read now. */
object BLEReceiver {

    const val FILE_TYPE_FALLING = 1

    private val fileTypeNames = mapOf(
        FILE_TYPE_FALLING to "falling", 2 to "raw", 3 to "probably falling", 4 to "smoking", 5 to "manual",
        6 to "sip", 7 to "smoking", 8 to "medication"
    )

    /** The storage file the app asked the band for: its last line index, id, band start time and type. */
    data class RawDataParams(val lastLine: Int, val fileId: Long, val bandStartTime: Long, val fileType: Int)

    @Volatile
    var rawDataParams: RawDataParams? = null
        private set

    fun getFileTypeNameByNumber(fileType: Int): String = fileTypeNames[fileType] ?: "unknown ($fileType)"

    fun setRawDataParams(lastLine: Int, fileId: Long, bandStartTime: Long, fileType: Int) {
        rawDataParams = RawDataParams(lastLine, fileId, bandStartTime, fileType)
    }
}
