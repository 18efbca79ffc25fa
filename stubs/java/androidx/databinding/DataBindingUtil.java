/*
 * Small replacement written for this project for AndroidX data binding's DataBindingUtil
 * (databinding-runtime, which no registry serves): inflate() inflates the layout with the given
 * inflater and wraps the inflated view in a ViewDataBinding whose root it is.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When attached, inflate returns the parent; the layout's own view is its last child.
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return (T) new ViewDataBinding(root) {
        };
    }
}
