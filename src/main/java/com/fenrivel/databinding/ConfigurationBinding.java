// The view binding of res/layout/configuration.xml, in the form the view binder compiler generates:
// one field per view with an id that the code binds.
package com.fenrivel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrivel.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds the configuration screen's ScrollView root and the twelve views it finds by id: eight
 * buttons and four text fields. The constructor is private, so bindings are made only through the
 * static inflate and bind methods.
 */
public final class ConfigurationBinding implements ViewBinding {
  /**
   * Callers reach the root through getRoot, which returns it as a ScrollView rather than a plain
   * View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnEditApi;

  @NonNull
  public final Button btnEditIdfa;

  @NonNull
  public final Button btnEditSocket;

  @NonNull
  public final Button btnEditUrl;

  @NonNull
  public final Button btnRestart;

  @NonNull
  public final Button btnTestCrash;

  @NonNull
  public final Button btnWebDebugging;

  @NonNull
  public final EditText tvConfigurationApi;

  @NonNull
  public final EditText tvConfigurationIdfa;

  @NonNull
  public final EditText tvConfigurationSocket;

  @NonNull
  public final EditText tvConfigurationUrl;

  private ConfigurationBinding(@NonNull ScrollView rootView, @NonNull Button btnApply, @NonNull Button btnEditApi, @NonNull Button btnEditIdfa, @NonNull Button btnEditSocket, @NonNull Button btnEditUrl, @NonNull Button btnRestart, @NonNull Button btnTestCrash, @NonNull Button btnWebDebugging, @NonNull EditText tvConfigurationApi, @NonNull EditText tvConfigurationIdfa, @NonNull EditText tvConfigurationSocket, @NonNull EditText tvConfigurationUrl) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnEditApi = btnEditApi;
    this.btnEditIdfa = btnEditIdfa;
    this.btnEditSocket = btnEditSocket;
    this.btnEditUrl = btnEditUrl;
    this.btnRestart = btnRestart;
    this.btnTestCrash = btnTestCrash;
    this.btnWebDebugging = btnWebDebugging;
    this.tvConfigurationApi = tvConfigurationApi;
    this.tvConfigurationIdfa = tvConfigurationIdfa;
    this.tvConfigurationSocket = tvConfigurationSocket;
    this.tvConfigurationUrl = tvConfigurationUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached; the caller
    // must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater but attach is false, so the parent only supplies layout
    // params for the root. addView runs only when attachToParent asks for it, and that case needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind then looks up every id inside the tree that was just inflated.
    return bind(root);
  }

  @NonNull
  public static ConfigurationBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that after a break it still holds the id whose
    // lookup failed, and the message below can name it.
    int id;
    // The lookups run in field order, and the first null breaks out and skips the rest. If
    // btnEditApi and btnRestart are both absent, only btnEditApi is reported.
    missingId: {
      id = R.id.btnApply;
      // A null here means the inflated layout has no view with this id under rootView.
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnEditApi;
      Button btnEditApi = ViewBindings.findChildViewById(rootView, id);
      if (btnEditApi == null) {
        break missingId;
      }

      id = R.id.btnEditIdfa;
      Button btnEditIdfa = ViewBindings.findChildViewById(rootView, id);
      if (btnEditIdfa == null) {
        break missingId;
      }

      id = R.id.btnEditSocket;
      Button btnEditSocket = ViewBindings.findChildViewById(rootView, id);
      if (btnEditSocket == null) {
        break missingId;
      }

      id = R.id.btnEditUrl;
      Button btnEditUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnEditUrl == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      Button btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnTestCrash;
      Button btnTestCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnTestCrash == null) {
        break missingId;
      }

      id = R.id.btnWebDebugging;
      Button btnWebDebugging = ViewBindings.findChildViewById(rootView, id);
      if (btnWebDebugging == null) {
        break missingId;
      }

      id = R.id.tvConfigurationApi;
      EditText tvConfigurationApi = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurationApi == null) {
        break missingId;
      }

      id = R.id.tvConfigurationIdfa;
      EditText tvConfigurationIdfa = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurationIdfa == null) {
        break missingId;
      }

      id = R.id.tvConfigurationSocket;
      EditText tvConfigurationSocket = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurationSocket == null) {
        break missingId;
      }

      id = R.id.tvConfigurationUrl;
      EditText tvConfigurationUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurationUrl == null) {
        break missingId;
      }

      // This line is reached only when all twelve views were found. The cast requires the layout's
      // root to be a ScrollView; any other root throws ClassCastException instead of the
      // missing-id error.
      return new ConfigurationBinding((ScrollView) rootView, btnApply, btnEditApi, btnEditIdfa, btnEditSocket, btnEditUrl, btnRestart, btnTestCrash, btnWebDebugging, tvConfigurationApi, tvConfigurationIdfa, tvConfigurationSocket, tvConfigurationUrl);
    }
    // getResourceName turns the numeric id into its name in package:type/entry form, ending in id/
    // and the view's id name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
