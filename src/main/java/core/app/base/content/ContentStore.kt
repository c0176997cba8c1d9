/*
 * Where the web client's content lives. Each content reference is a zip bundle in the app's assets
 * ("<reference>.zip"); its entries are extracted under basePath in the app's files. The web client
 * itself is the "www" reference, so its folder is contentPath.
 */
package core.app.base.content

import android.content.Context
import com.fenrivel.base.callbacks.CompletionCallback
import java.io.File

class ContentStore(context: Context) {

    val contentReferences: List<String> = listOf(WEB_CLIENT)

    val basePath: String = File(context.filesDir, "content").path

    val contentPath: String = File(basePath, WEB_CLIENT).path

    /**
     * The asset path of the reference's bundle.
     */
    fun getContentPath(key: String) = "$key.zip"

    /**
     * Deletes the file or folder with everything under it, then calls back.
     */
    fun deleteAll(file: File, callback: CompletionCallback) {
        file.deleteRecursively()
        callback.onComplete()
    }

    companion object {
        private const val WEB_CLIENT = "www"
    }
}
