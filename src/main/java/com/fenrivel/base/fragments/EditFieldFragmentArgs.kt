/*
 * Rebuilds the edit-field arguments from a Bundle through the static fromBundle, which checks each
 * key written by the edit-field directions and then constructs the data class; any missing key
 * throws IllegalArgumentException.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class EditFieldFragmentArgs (
  val editLabel: String,
  val valuePlaceholder: String?

  ) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EditFieldFragmentArgs {
      var __editLabel : String? = null
      var __valuePlaceholder : String? = null

      bundle.setClassLoader(EditFieldFragmentArgs::class.java.classLoader)
      if (bundle.containsKey("editLabel")) {
        // A key that is present but holds null is rejected, because the label is non-nullable.
        __editLabel = bundle.getString("editLabel")?: throw IllegalArgumentException("Argument \"editLabel\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"editLabel\" is missing and does not have an android:defaultValue")
      }

      // The placeholder value may be null, but its key must still exist or parsing fails.
      if (bundle.containsKey("valuePlaceholder")) {
        __valuePlaceholder = bundle.getString("valuePlaceholder")
      } else {
        throw IllegalArgumentException("Required argument \"valuePlaceholder\" is missing and does not have an android:defaultValue")
      }

      return EditFieldFragmentArgs(
        editLabel = __editLabel,
        valuePlaceholder = __valuePlaceholder
      )
    }
  }
}
