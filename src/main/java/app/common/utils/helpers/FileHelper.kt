package app.common.utils.helpers

import android.content.Context
import android.util.Base64
import java.io.File

/** Reads files for the web client, which takes them as text, and deletes them. */
class FileHelper(@Suppress("UNUSED_PARAMETER") context: Context) {

    /** The file's bytes in Base64; a missing file throws. */
    fun encode(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)

    fun delete(path: String) = File(path).delete()
}
