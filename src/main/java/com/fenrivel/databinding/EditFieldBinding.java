// The view binding of res/layout/edit_field.xml, in the form the view binder compiler generates:
// one field per view with an id that the code binds.
package com.fenrivel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrivel.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds the edit field layout's LinearLayout root, a material text input together with its
 * TextInputLayout, and three TextViews.
 */
public final class EditFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * teEditFieldValue is the editable text itself, and tilEditFieldValue is the TextInputLayout
   * around it; both are found by id independently.
   */
  @NonNull
  public final TextInputEditText teEditFieldValue;

  @NonNull
  public final TextInputLayout tilEditFieldValue;

  @NonNull
  public final TextView tvConfigurationLocalHost;

  @NonNull
  public final TextView tvConfigurationLocalNetwork;

  @NonNull
  public final TextView tvConfigurationStaging;

  private EditFieldBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText teEditFieldValue, @NonNull TextInputLayout tilEditFieldValue, @NonNull TextView tvConfigurationLocalHost, @NonNull TextView tvConfigurationLocalNetwork, @NonNull TextView tvConfigurationStaging) {
    this.rootView = rootView;
    this.teEditFieldValue = teEditFieldValue;
    this.tilEditFieldValue = tilEditFieldValue;
    this.tvConfigurationLocalHost = tvConfigurationLocalHost;
    this.tvConfigurationLocalNetwork = tvConfigurationLocalNetwork;
    this.tvConfigurationStaging = tvConfigurationStaging;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent gives only layout params. The root is added to the
    // parent only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFieldBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in field order, and the first null breaks out. Later views are not
    // checked, so only the first missing id is reported.
    missingId: {
      id = R.id.teEditFieldValue;
      TextInputEditText teEditFieldValue = ViewBindings.findChildViewById(rootView, id);
      if (teEditFieldValue == null) {
        break missingId;
      }

      id = R.id.tilEditFieldValue;
      // A null means the layout lacks this id under rootView, even if the text input above was
      // found.
      TextInputLayout tilEditFieldValue = ViewBindings.findChildViewById(rootView, id);
      if (tilEditFieldValue == null) {
        break missingId;
      }

      id = R.id.tvConfigurationLocalHost;
      TextView tvConfigurationLocalHost = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurationLocalHost == null) {
        break missingId;
      }

      id = R.id.tvConfigurationLocalNetwork;
      TextView tvConfigurationLocalNetwork = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurationLocalNetwork == null) {
        break missingId;
      }

      id = R.id.tvConfigurationStaging;
      TextView tvConfigurationStaging = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurationStaging == null) {
        break missingId;
      }

      // This line is reached only when all five views were found. The root must be a LinearLayout,
      // or the cast throws ClassCastException rather than the missing-id error.
      return new EditFieldBinding((LinearLayout) rootView, teEditFieldValue, tilEditFieldValue, tvConfigurationLocalHost, tvConfigurationLocalNetwork, tvConfigurationStaging);
    }
    // id still holds the failed lookup's id, and getResourceName gives its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
