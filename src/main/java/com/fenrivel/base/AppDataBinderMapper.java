/*
 * Connects the userfeedback_layout resource to its generated binding class so data binding can
 * inflate it. The static layoutIds table turns a resource id into a local constant. getDataBinder
 * checks the root view's tag against the generated tag and builds UserfeedbackLayoutBinding.
 * collectDependencies adds the library's base mapper, and getLayoutId maps the generated tag back
 * to the resource id.
 */
package com.fenrivel.base;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.fenrivel.R;

import com.fenrivel.base.databinding.UserfeedbackLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
     * layout is not handled here.
     */
    private static final int LAYOUT_USERFEEDBACK = 1;

    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.userfeedback_layout, LAYOUT_USERFEEDBACK);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Holds the single dependency, the library's base-adapters mapper.
        final List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new DataBinderMapperImpl());

        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For a layout id not put in the table, get returns 0, the check fails and the method
        // returns null.
        final int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_USERFEEDBACK: {
                    // Only the exact generated root tag is accepted. Any other non-null tag throws
                    // IllegalArgumentException, and the message includes the tag it received.
                    if ("layout/userfeedback_layout_0".equals(tag)) {
                        return new UserfeedbackLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for userfeedback_layout is invalid. Received: " + tag);
                }
            }
        }

        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This variant never builds a binding. It returns null in every case except a known layout
        // whose first view has no tag, which throws.
        if (views == null || views.length == 0) {
            return null;
        }

        if (layoutIds.get(layoutId) <= 0) {
            return null;
        }

        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }

        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Only the generated root tag of userfeedback_layout is known here; any other tag gives 0.
        return "layout/userfeedback_layout_0".equals(tag) ? R.layout.userfeedback_layout : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This mapper's layout declares no binding variables, so no BR id has a name here.
        return null;
    }
}
