/*
 * Shows log lines in a RecyclerView and lets the user narrow them with a text search. The adapter
 * keeps the full list and a filtered list, and binding and the item count read only the filtered
 * list, which starts as the full list. The filter builds a new list off the UI thread, swaps it in
 * when results are published, then redraws every row. Each row splits its line into bracketed
 * parts and colours the first two.
 */
package com.fenrivel.base.fragments

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrivel.R
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

class LogsAdapter(private val logs: List<String>): RecyclerView.Adapter<LogsAdapter.LogViewHolder>(), Filterable {
    /**
     * Replaced as a whole by the init block and by publishResults, and never changed in place.
     */
    var filteredLogs: List<String> = ArrayList()
    init {
        filteredLogs = logs
    }
    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val log = filteredLogs[position]
        holder.bindLog(log)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.debug_log_item, parent, false)
        return LogViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // An empty query brings back every line; otherwise a line matches when it contains
                // the query text, and the match is case-sensitive.
                val filteredLogs = if (constraint.isEmpty()) {
                    logs
                } else {
                    logs.filter { currentLog -> currentLog.contains(constraint) }
                }
                return FilterResults().apply { values = filteredLogs }
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // A null result empties the list instead of keeping the old one.
                filteredLogs = when (val values = results.values) {
                    null -> ArrayList()
                    else -> values as ArrayList<String>
                }
                // The whole list is refreshed because any set of rows may have changed.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredLogs.size
    }

    inner class LogViewHolder(logView: View): RecyclerView.ViewHolder(logView) {

        private val logText = logView.findViewById<TextView>(R.id.tvLog)

        fun bindLog(log: String) {
            val logState = mutableListOf<String>()
            // The match is non-greedy, so each one stops at the first closing bracket:
            // "[12:00][Main][started]" gives "12:00", "Main" and "started".
            val pattern: Pattern = Pattern.compile("\\[(.*?)]")
            val matcher: Matcher = pattern.matcher(log)
            while (matcher.find()) {
                val logRead = matcher.group(1)
                logState.add(logRead)
            }
            // The line needs at least three bracketed parts. Any later parts are dropped, and the
            // third part is shown without its brackets.
            val coloredTimestamp = "<b><font color=#f4a31d>${logState[0]}</font></b>"
            val coloredLocation = "<b><font color=#3ca05c>${logState[1]}</font></b>"
            // Before API 24, only the fromHtml overload without flags exists.
            val logText = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                Html.fromHtml("[$coloredTimestamp][$coloredLocation]${logState[2]}", Html.FROM_HTML_MODE_LEGACY)
            } else{
                Html.fromHtml("[$coloredTimestamp][$coloredLocation]${logState[2]}")
            }
            this.logText.setText(logText, TextView.BufferType.SPANNABLE)
        }
    }
}
