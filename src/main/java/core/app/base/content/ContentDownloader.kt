/*
 * Fetches one content bundle and extracts it under basePath, off the main thread. The bundle is
 * downloaded from url when one is given, else read from the app's assets at path. The result is
 * reported once on the main thread: failed when the bundle can't be read or an entry can't be
 * written.
 */
package core.app.base.content

import android.os.Handler
import android.os.Looper
import com.fenrivel.base.App
import com.fenrivel.base.callbacks.ResultCallback
import logging.LogReader
import java.io.File
import java.io.InputStream
import java.net.URL
import java.util.zip.ZipInputStream

class ContentDownloader(
    private val url: String?,
    private val path: String,
    private val basePath: String,
    private val callback: ResultCallback
) {

    init {
        Thread { report(extract()) }.start()
    }

    private fun open(): InputStream = if (url != null) URL(url).openStream() else App.instance.assets.open(path)

    /**
     * Returns true when the extraction failed.
     */
    private fun extract(): Boolean {
        return try {
            ZipInputStream(open()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val target = File(basePath, entry.name)
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        target.outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            false
        } catch (e: Exception) {
            LogReader.logError(this, e, false)
            true
        }
    }

    private fun report(isFailed: Boolean) {
        Handler(Looper.getMainLooper()).post { callback.onResult(isFailed) }
    }
}
