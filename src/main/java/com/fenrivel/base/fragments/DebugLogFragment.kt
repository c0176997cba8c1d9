/*
 * Lists the lines of log.txt from the app's files directory in a RecyclerView through LogAdapter.
 * The options menu can filter that list, open the configuration screen, or share the log as plain
 * text. The file is read once when the view is created, so lines written later appear only after
 * the view is rebuilt. Sharing rereads the file, so the shared text can be newer than the list.
 */
package com.fenrivel.base.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdsManager
import com.fenrivel.R
import logging.LogReader
import device.ScreenManager
import com.fenrivel.databinding.DebugLogBinding
import org.koin.java.KoinJavaComponent

class DebugLogFragment : Fragment() {
    private lateinit var binding: DebugLogBinding
    private lateinit var logsAdapter: LogAdapter
    /**
     * Resolved through Koin on the first access to value, which happens only in the share branch.
     */
    private val adsManager: Lazy<AdsManager> = KoinJavaComponent.inject(AdsManager::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.debug_log_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DebugLogBinding.inflate(inflater, container, false)
        (activity as AppCompatActivity).supportActionBar?.title = "Debug Logs"
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.searchItem -> {
                // The query listener is attached only once this item is selected, so typing
                // filters nothing before that. Both callbacks depend on logsAdapter, which
                // onViewCreated assigns.
                val view = item.actionView as SearchView
                view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        logsAdapter.filter.filter(query)
                        // Returning false leaves the SearchView's default submit handling in
                        // place.
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        logsAdapter.filter.filter(newText)
                        return false
                    }
                })
                true
            }

            R.id.configurationItem -> {
                findNavController().navigate(R.id.configurationAction)
                true
            }

            R.id.shareItem -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                val path = requireActivity().filesDir.path
                val lines = LogReader.readLines(this, "$path/log.txt")
                // joinToString uses its default separator ", ", so the lines are not
                // newline-separated. For example, ["start", "stop"] becomes "start, stop".
                val shareBody = lines.joinToString()
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Debug log")
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shareBody
                )
                startActivity(Intent.createChooser(sharingIntent, "Share via"))
                // Called right after the chooser is launched, with the hosting activity.
                adsManager.value.showMediationDebugger(requireActivity())
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only once, so the settings are reapplied after returning from
        // other screens.
        ScreenManager(requireContext()).applyScreenSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val path = requireActivity().filesDir.path

        // This is the same path the share action reads.
        val logEntries = LogReader.readLines(this, "$path/log.txt")
        logsAdapter = LogAdapter(logEntries)

        binding.logsRecyclerView.apply {
            adapter = logsAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(binding.logsRecyclerView.context, DividerItemDecoration.VERTICAL))
        }
    }
}
