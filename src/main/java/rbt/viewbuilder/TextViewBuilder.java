/*
 * Builds a TextView, with generateView choosing an IranSansTextView when fontable is set and a
 * plain TextView otherwise; all setters come from the inherited builders.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.widget.TextView;

import com.calrerex.easify.IranSansTextView;

/**
 * this class Will help you simply build TextView
 */


public class TextViewBuilder extends BaseTextViewBuilder<TextView, TextViewBuilder> {
    public TextViewBuilder(Context context) {
        super(context);
    }

    public TextViewBuilder(Context context, boolean fontable) {
        super(context, fontable);
    }

    @Override
    public TextView generateView(Context context) {
        return fontable ? new IranSansTextView(context) : new TextView(context);
    }


}
