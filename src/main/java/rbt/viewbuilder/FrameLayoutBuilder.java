/*
 * Builder for a FrameLayout, inheriting ViewGroupBuilder's child-adding methods.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.widget.FrameLayout;

public class FrameLayoutBuilder extends ViewGroupBuilder<FrameLayout, FrameLayoutBuilder> {

    public FrameLayoutBuilder(Context context) {
        super(context);
    }

    @Override
    public FrameLayout generateView(Context context) {
        return new FrameLayout(context);
    }
}
