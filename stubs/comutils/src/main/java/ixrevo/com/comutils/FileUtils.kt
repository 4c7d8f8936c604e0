// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils

import java.io.File

object FileUtils {
    @JvmStatic
    fun readFile(path: String): ByteArray = File(path).readBytes()
}
