/*
 * Builds the navigation request for the edit-field action: the companion factory wraps the label
 * and optional placeholder in a private data class that reports the action id and packs both into
 * a fresh Bundle.
 */
package com.fenrivel.base.fragments

import com.fenrivel.R
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavDirections

class EditFieldFragmentDirections {
  companion object {

    fun actionEditField(editLabel: String, valuePlaceholder: String?): NavDirections = ActionEditField(editLabel, valuePlaceholder)

    private data class ActionEditField(val editLabel: String, val valuePlaceholder: String?) : NavDirections {
      override fun getActionId(): Int =
        R.id.actionEditField

      @SuppressLint("Assert")
      override fun getArguments(): Bundle {
          val result = Bundle()
          result.putString("editLabel", this.editLabel)
          // A null placeholder is still written, so the key exists and the args parser accepts it.
          result.putString("valuePlaceholder", this.valuePlaceholder)
          return result
        }
    }
  }
}
