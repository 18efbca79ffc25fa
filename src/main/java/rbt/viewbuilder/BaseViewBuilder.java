/*
 * Builder whose view is a plain View, carrying only the setters inherited from ViewBuilder.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.view.View;

public class BaseViewBuilder extends ViewBuilder<View, BaseViewBuilder> {

    public BaseViewBuilder(Context context) {
        super(context);
    }

    @Override
    public View generateView(Context context) {
        return new View(context);
    }
}
