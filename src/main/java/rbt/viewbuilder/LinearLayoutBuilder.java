/*
 * Builder for a LinearLayout, horizontal unless another orientation is given.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutBuilder extends ViewGroupBuilder<LinearLayout, LinearLayoutBuilder> {

    public LinearLayoutBuilder(Context context) {
        this(context, LinearLayout.HORIZONTAL);
    }

    public LinearLayoutBuilder(Context context, int orientation) {
        super(context);
        // generatedView must already exist once super returns, since it is used here.
        generatedView.setOrientation(orientation);
    }

    @Override
    public LinearLayout generateView(Context context) {
        return new LinearLayout(context);
    }

    public LinearLayoutBuilder setOrientation(int orientation) {
        generatedView.setOrientation(orientation);
        return this;
    }

    @Override
    public LinearLayoutBuilder gravity(int gravity) {
        generatedView.setGravity(gravity);
        return super.gravity(gravity);
    }

    /**
     * With a weight sum of 3, for example, a child of weight 1 gets a third of the free space.
     */
    public LinearLayoutBuilder weightsum(float weightSum) {
        generatedView.setWeightSum(weightSum);
        return this;
    }
}
