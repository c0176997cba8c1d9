/*
 * The app's one logger. Every entry is written as a line "[time][where][message]" to filesDir/log.txt,
 * which the debug screen reads back and splits into its three bracketed groups, and to logcat.
 * "where" is the simple class name of the object (or Context) that logs. init binds the file once;
 * before that, entries reach logcat only.
 */
package logging

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogReader {

    private var logFile: File? = null

    @JvmStatic
    fun init(context: Context) {
        logFile = File(context.filesDir, "log.txt")
    }

    /**
     * The flag of the callers is kept in every signature; each entry goes to the file and to
     * logcat either way.
     */
    @JvmStatic
    fun log(source: Any?, message: String, important: Boolean) = write(source, message)

    @JvmStatic
    fun logToFile(source: Any?, message: String, important: Boolean) = write(source, message)

    @JvmStatic
    fun logMessage(source: Any?, message: String, important: Boolean) = write(source, message)

    @JvmStatic
    fun logDebug(source: Any?, message: String, important: Boolean) = write(source, message)

    @JvmStatic
    fun logInfo(source: Any?, message: String) = write(source, message)

    @JvmStatic
    fun logVerbose(source: Any?, message: String) = write(source, message)

    @JvmStatic
    fun debug(source: Any?, message: String) = write(source, message)

    @JvmStatic
    fun logError(source: Any?, error: Throwable, important: Boolean) = write(source, Log.getStackTraceString(error))

    @JvmStatic
    fun logException(source: Any?, error: Throwable, important: Boolean) = write(source, Log.getStackTraceString(error))

    /**
     * Reads the log file at path line by line; a missing file gives an empty list.
     */
    @JvmStatic
    fun readLines(source: Any?, path: String): List<String> {
        val file = File(path)
        return if (file.exists()) file.readLines() else emptyList()
    }

    @Synchronized
    private fun write(source: Any?, message: String) {
        val where = when (source) {
            null -> "App"
            is String -> source
            is Class<*> -> source.simpleName
            else -> source.javaClass.simpleName.ifEmpty { source.javaClass.name.substringAfterLast('.') }
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        // A message over several lines is kept on one line, so each entry keeps its three groups.
        val line = "[$time][$where][${message.replace('\n', ' ')}]"
        Log.d(where, message)
        try {
            logFile?.appendText(line + "\n")
        } catch (e: Exception) {
            Log.e("LogReader", "Log file not written", e)
        }
    }
}

/** Logs from code that has no object of its own to name, as the voice state machine does. */
fun log(message: String) = LogReader.log("log", message, false)

fun Context.logToFile(message: String) = LogReader.logToFile(this, message, false)
