package app.common.utils.helpers

import java.text.SimpleDateFormat
import java.util.Locale

object DateHelper {

    /** Local year, month, day, hour, minute and second, separated by '/'. */
    const val PATTERN = "yyyy/MM/dd/HH/mm/ss"

    /**
     * Turns the client's date (ISO 8601, as a JavaScript Date serializes it, e.g.
     * 2025-03-01T18:30:00.000Z) into PATTERN in the device's time zone. An unparsable date throws.
     */
    @JvmStatic
    fun format(date: String): String {
        val parsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).parse(date)!!
        return SimpleDateFormat(PATTERN, Locale.US).format(parsed)
    }
}
