/*
 * Small replacement written for this project for AndroidX data binding's ViewDataBinding
 * (databinding-runtime, which no registry serves): holds the root view of an inflated layout.
 * No binding expressions are evaluated.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
