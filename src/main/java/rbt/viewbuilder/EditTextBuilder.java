/*
 * Builder for an EditText that adds input type, IME action label and text-watcher setters to the
 * shared text setters. The fontable flag picks between an IranSansEditText and a plain EditText.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calrerex.easify.IranSansEditText;

public class EditTextBuilder extends BaseTextViewBuilder<EditText, EditTextBuilder> {

    public EditTextBuilder(Context context) {
        super(context);
    }

    public EditTextBuilder(Context context, boolean fontable) {
        super(context, fontable);
    }

    @Override
    public EditText generateView(Context context) {
        // fontable is set in BaseTextViewBuilder before this is called from its constructor.
        return fontable ? new IranSansEditText(context) : new EditText(context);
    }

    public EditTextBuilder setInputType(int inputType) {
        generatedView.setInputType(inputType);
        return this;
    }

    public EditTextBuilder setImeActionLabel(CharSequence label, int actionId) {
        generatedView.setImeActionLabel(label, actionId);
        return this;
    }

    /**
     * Watchers add up: each call registers one more and keeps the earlier ones.
     */
    public EditTextBuilder addTextChangeListener(TextWatcher listener) {
        generatedView.addTextChangedListener(listener);
        return this;
    }
}
