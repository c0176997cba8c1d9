/*
 * Shows four stored settings (target URL, API URL, socket URL and advert id) in editable fields
 * and lets the user change them, either in place or through EditFieldFragment. An edit button
 * opens the editor with a label and the stored value. The editor writes each change into this
 * screen's back stack savedStateHandle under that same label, and a LiveData observer here copies
 * it into the matching field. Nothing reaches AppPreferences until Apply copies all four fields at
 * once. Restart then relaunches the app so the stored values take effect.
 */
package com.fenrivel.base.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.fenrivel.utils.helpers.AppPreferences
import device.ScreenManager
import com.fenrivel.databinding.ConfigurationBinding

class ConfigurationFragment : Fragment() {
    /**
     * Set in onCreateView and read later by the click handlers, so no listener may run before the
     * view is created.
     */
    private lateinit var binding: ConfigurationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConfigurationBinding.inflate(inflater, container, false)
        (activity as AppCompatActivity).supportActionBar?.title = "Configurations"
        ScreenManager(requireContext()).applyScreenSettings()
        // The fields start from the stored preferences, not from any earlier unapplied edits.
        binding.tvConfigurationUrl.setText(AppPreferences.targetUrl)
        binding.tvConfigurationApi.setText(AppPreferences.apiUrl)
        binding.tvConfigurationSocket.setText(AppPreferences.socketUrl)
        binding.tvConfigurationIdfa.setText(AppPreferences.advertId)

        val editLabelUrl = "URL"
        // The key must equal the label passed to the editor, because the editor writes into
        // previousBackStackEntry's savedStateHandle, which is this entry, under args.editLabel.
        // LiveData keeps its latest value, so when the view is recreated after returning from the
        // editor, the last typed text replaces the preference value set just above.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(editLabelUrl)?.observe(viewLifecycleOwner) { result ->
            binding.tvConfigurationUrl.setText(result)
        }
        binding.btnEditUrl.setOnClickListener {
            this.openUrlEditor(editLabelUrl, this, it)
        }

        val editLabelApiUrl = "API"
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(editLabelApiUrl)?.observe(viewLifecycleOwner) { result ->
            binding.tvConfigurationApi.setText(result)
        }
        binding.btnEditApi.setOnClickListener {
            this.openApiEditor(editLabelApiUrl, this, it)
        }

        val editLabelSocketUrl = "Socket"
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(editLabelSocketUrl)?.observe(viewLifecycleOwner) { result ->
            binding.tvConfigurationSocket.setText(result)
        }
        binding.btnEditSocket.setOnClickListener {
            this.openSocketEditor(editLabelSocketUrl, this, it)
        }

        val editLabelIdfa = "IDFA"
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(editLabelIdfa)?.observe(viewLifecycleOwner) { result ->
            binding.tvConfigurationIdfa.setText(result)
        }
        binding.btnEditIdfa.setOnClickListener {
            this.openIdfaEditor(editLabelIdfa, this, it)
        }

        // The exception is thrown on the main thread from the click handler and is not caught
        // here, so the process terminates.
        binding.btnTestCrash.setOnClickListener {
            this.throwTestCrash(it)
        }
        // This is process-wide and applies to every WebView. Nothing on this screen turns it off
        // again.
        binding.btnWebDebugging.setOnClickListener {
            this.enableWebDebugging(it)
        }
        // Only this button persists the fields; observed edits and typing change the text views
        // alone.
        binding.btnApply.setOnClickListener {
            this.applyConfiguration(binding, this, it)
        }
        binding.btnRestart.setOnClickListener {
            restartApp(this, it)
        }

        return binding.root
    }

    private fun openUrlEditor(urlLabel: String, fragment: ConfigurationFragment, it: View) {
        // The editor starts from the stored value, not from the field's current text. An unapplied
        // edit is therefore not shown when the editor is reopened.
        val action = EditFieldFragmentDirections.actionEditField(urlLabel, AppPreferences.targetUrl)
        fragment.findNavController().navigate(action)
    }

    private fun openApiEditor(apiLabel: String, fragment: ConfigurationFragment, it: View) {
        val action = EditFieldFragmentDirections.actionEditField(apiLabel, AppPreferences.apiUrl)
        fragment.findNavController().navigate(action)
    }

    private fun openSocketEditor(socketLabel: String, fragment: ConfigurationFragment, it: View) {
        val action = EditFieldFragmentDirections.actionEditField(socketLabel, AppPreferences.socketUrl)
        fragment.findNavController().navigate(action)
    }

    private fun openIdfaEditor(idfaLabel: String, fragment: ConfigurationFragment, it: View) {
        val action = EditFieldFragmentDirections.actionEditField(idfaLabel, AppPreferences.advertId)
        fragment.findNavController().navigate(action)
    }

    private fun throwTestCrash(it: View) {
        throw RuntimeException("This is a test crash")
    }

    private fun enableWebDebugging(it: View) {
        WebView.setWebContentsDebuggingEnabled(true)
    }

    /**
     * Text is stored as typed, with no checks, so an empty field stores an empty string.
     */
    private fun applyConfiguration(binding: ConfigurationBinding, fragment: ConfigurationFragment, it: View) {
        AppPreferences.targetUrl = binding.tvConfigurationUrl.text.toString()
        AppPreferences.apiUrl = binding.tvConfigurationApi.text.toString()
        AppPreferences.socketUrl = binding.tvConfigurationSocket.text.toString()
        AppPreferences.advertId = binding.tvConfigurationIdfa.text.toString()
        Toast.makeText(fragment.requireContext(), "Successfully applied data. Please reload!", Toast.LENGTH_LONG).show()
    }

    // Relaunches the launcher activity in a fresh task, then kills the current process.
    private fun restartApp(fragment: ConfigurationFragment, it: View) {
        val context = fragment.requireContext()
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        val componentName = intent!!.component
        // makeRestartActivityTask builds an intent that clears the existing task and starts the
        // launcher component as its root.
        val mainIntent = Intent.makeRestartActivityTask(componentName)
        fragment.requireContext().startActivity(mainIntent)
        // The process exits immediately after the start request, so the new activity comes up in a
        // fresh process with freshly loaded preferences.
        Runtime.getRuntime().exit(0)
    }
}
