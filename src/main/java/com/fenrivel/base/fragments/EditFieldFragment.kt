/*
 * Edits one configuration value. The label and starting text come from the navigation arguments.
 * Every text change is written back to the previous back stack entry's savedStateHandle under the
 * label, so the calling screen receives each keystroke without an explicit save. Preset buttons
 * replace the text with string resources found by name. Because setText fires the TextWatcher,
 * those presets also flow back to the caller.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import device.ScreenManager
import com.fenrivel.databinding.EditFieldBinding
import java.util.Locale

class EditFieldFragment : Fragment() {
    private lateinit var binding: EditFieldBinding
    /**
     * Arguments are read lazily from the fragment's arguments when first accessed, which here is
     * in onCreateView.
     */
    private val args by navArgs<EditFieldFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditFieldBinding.inflate(inflater, container, false)
        (activity as AppCompatActivity).supportActionBar?.title = "Edit ${args.editLabel}"
        ScreenManager(requireContext()).applyScreenSettings()

        // Builds the resource-name suffix. For example, label "Socket" gives "SOCKET", so presets
        // look up "LOAD_SOCKET" and "STAGING_SOCKET".
        val resourceLabel = args.editLabel.uppercase(Locale.ROOT)

        binding.tilEditFieldValue.hint = args.editLabel
        binding.teEditFieldValue.setText(args.valuePlaceholder)

        // For the exact label "IDFA", the two resource presets are hidden, since they are the ones
        // that look up strings by label. The local network button stays visible for every label.
        updateVisibility(binding.tvConfigurationLocalHost, args.editLabel)
        updateVisibility(binding.tvConfigurationStaging, args.editLabel)
        // This view fills the field from the "LOAD_" resource. The local network view below fills
        // it with a fixed prefix.
        binding.tvConfigurationLocalHost.setOnClickListener {
            this.onLoadClicked(binding, this, resourceLabel, it)
        }
        binding.tvConfigurationStaging.setOnClickListener {
            this.onStagingClicked(binding, this, resourceLabel, it)
        }
        binding.tvConfigurationLocalNetwork.setOnClickListener {
            this.onLocalNetworkClicked(binding, it)
        }

        binding.teEditFieldValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // The savedStateHandle is updated on every change, including the initial setText
                // above when the watcher is added later. A null sequence would be stored as the
                // string "null".
                findNavController().previousBackStackEntry?.savedStateHandle?.set(args.editLabel, sequence.toString())
            }

        })

        return binding.root
    }

    /**
     * getIdentifier returns 0 when no string resource has that name. getString(0) then throws
     * Resources.NotFoundException.
     */
    private fun getLocalizedString(name: String) : String {
        val packageName = requireActivity().packageName
        val resId = resources.getIdentifier(name, "string", packageName)
        return getString(resId)
    }

    private fun updateVisibility(view: TextView, label: String) {
        // The match is exact and case-sensitive.
        view.visibility = if (label == "IDFA") View.GONE else View.VISIBLE
    }

    private fun onLoadClicked(binding: EditFieldBinding, fragment: EditFieldFragment, resourceLabel: String, it: View) {
        binding.teEditFieldValue.setText(fragment.getLocalizedString("LOAD_$resourceLabel"))
    }

    private fun onStagingClicked(binding: EditFieldBinding, fragment: EditFieldFragment, resourceLabel: String, it: View) {
        binding.teEditFieldValue.setText(fragment.getLocalizedString("STAGING_$resourceLabel"))
    }

    private fun onLocalNetworkClicked(binding: EditFieldBinding, it: View) {
        // Only a partial address is inserted, and the user types the rest. Through the watcher,
        // the caller receives this prefix immediately.
        binding.teEditFieldValue.setText("http://10.10.")
    }
}
