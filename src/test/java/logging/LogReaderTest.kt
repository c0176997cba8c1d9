/*
 * Writes one entry through each of four logging entry points and reads log.txt back with
 * LogReader.readLines. It then checks that each line carries at least three bracketed groups, read
 * as time, where and message.
 */
package logging

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.regex.Pattern

@RunWith(RobolectricTestRunner::class)
class LogReaderTest {

    @Test
    fun everyLineHasTheThreeGroupsTheDebugListParses() {
        val app = RuntimeEnvironment.getApplication()
        LogReader.logException(this, IllegalStateException("first\nsecond"), true)
        LogReader.logInfo(null, "")
        app.logToFile("from a context")
        log("from the voice state machine")

        val lines = LogReader.readLines(this, File(app.filesDir, "log.txt").path)

        // The adapters take the bracketed groups of a line: time, where, message.
        val groups = lines.map { line -> Pattern.compile("\\[(.*?)]").matcher(line).results().map { it.group(1) }.toList() }
        assertTrue(groups.all { it.size >= 3 })
        // The last four lines are the four writes in order. The exception is logged under this
        // class's simple name with its newline turned into a space, a null caller becomes App with
        // the empty message kept, and log() is reported as log.
        assertEquals("LogReaderTest", groups[groups.size - 4][1])
        assertTrue(groups[groups.size - 4][2].startsWith("java.lang.IllegalStateException: first second"))
        assertEquals(listOf("App", ""), groups[groups.size - 3].subList(1, 3))
        assertEquals("from a context", groups[groups.size - 2][2])
        assertEquals(listOf("log", "from the voice state machine"), groups.last().subList(1, 3))
    }
}
