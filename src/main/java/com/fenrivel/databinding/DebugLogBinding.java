// The view binding of res/layout/debug_log.xml, in the form the view binder compiler generates:
// one field per view with an id that the code binds.
package com.fenrivel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrivel.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds the debug log screen's FrameLayout root and the single RecyclerView that the code binds.
 */
public final class DebugLogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView logsRecyclerView;

  private DebugLogBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView logsRecyclerView) {
    this.rootView = rootView;
    this.logsRecyclerView = logsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout params unless attachToParent adds the
    // root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.debug_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugLogBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup here. If logsRecyclerView is absent, the break leaves id set to it,
    // and the code below names that id in the exception.
    missingId: {
      id = R.id.logsRecyclerView;
      RecyclerView logsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logsRecyclerView == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout for this cast to succeed.
      return new DebugLogBinding((FrameLayout) rootView, logsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
