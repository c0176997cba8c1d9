/*
 * Shows log lines in a RecyclerView and filters them by substring. The adapter keeps the full list
 * plus a current filtered list, and binding, item count and filtering all read filteredLogs. Each
 * holder pulls the bracketed segments out of a line and renders the first two in bold, coloured
 * HTML before the third. The Filter builds the matches in performFiltering, and publishResults
 * swaps them in and redraws the whole list.
 */
package com.fenrivel.base.fragments

import com.fenrivel.R
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.regex.Pattern

internal class LogAdapter(private val logs: List<String>) : RecyclerView.Adapter<LogAdapter.LogViewHolder>(), Filterable {

  /**
   * Starts as the same list as logs and is replaced on each filter pass.
   */
  var filteredLogs = logs

  inner class LogViewHolder(logView: View) : RecyclerView.ViewHolder(logView) {
    private val logTextView = logView.findViewById<TextView>(R.id.tvLog)
    fun bindLog(log: String) {
      // Collects the bracketed segments of the log line
      val logData = ArrayList<String>()
      // The lazy match stops at the first closing bracket, so "[a][b][c]" yields a, b and c; a
      // line needs at least three segments, and any beyond the third are not shown.
      val pattern = Pattern.compile("\\[(.*?)]")
      val matcher = pattern.matcher(log)
      while (matcher.find()) {
        logData.add(matcher.group(1))
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        logTextView.setText(
          Html.fromHtml(
            "[<b><font color=#f4a31d>${logData[0]}</font></b>][<b><font color=#3ca05c>${logData[1]}</font></b>]${logData[2]}",
            Html.FROM_HTML_MODE_LEGACY
          ), TextView.BufferType.SPANNABLE
        )
      }
      else {
        @Suppress("DEPRECATION")  logTextView.setText(
          Html.fromHtml("[<b><font color=#f4a31d>${logData[0]}</font></b>][<b><font color=#3ca05c>${logData[1]}</font></b>]${logData[2]}"),
          TextView.BufferType.SPANNABLE
        )
      }
    }
  }

  override fun onBindViewHolder(holder: LogViewHolder, position: Int) = holder.bindLog(filteredLogs[position])

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    LogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.debug_log_item, parent, false))

  override fun getItemCount() = filteredLogs.size

  override fun getFilter(): Filter {
    return object : Filter() {
      override fun performFiltering(constraint: CharSequence): FilterResults {
        // An empty query restores the unfiltered list. The matches are built apart from the shown
        // list, which publishResults replaces on the UI thread.
        val matches = if (constraint.isEmpty()) {
          logs
        } else {
          val matchingLogs = ArrayList<String>()

          for (log in logs)
            // Case-sensitive substring match against the whole line.
            if (log.contains(constraint)) {
              matchingLogs.add(log)
            }
          matchingLogs
        }
        val filterResults = FilterResults()
        filterResults.values = matches
        return filterResults
      }

      override fun publishResults(constraint: CharSequence, results: FilterResults) {
        @Suppress("UNCHECKED_CAST")
        filteredLogs = if (results.values == null) ArrayList<String>() else results.values as ArrayList<String>
        notifyDataSetChanged()
      }
    }
  }
}
