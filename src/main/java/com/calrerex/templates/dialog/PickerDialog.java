/*
 * Shows a list dialog on a fixed layout with a title, a RecyclerView of rows and two text buttons,
 * and is filled in through the nested Builder. The Builder creates the dialog up front and gives
 * it a negative button that dismisses. Each setSingleChoiceItems or setMultiChoiceItems call
 * installs a fresh adapter on the shared list, so the last such call wins. Single-choice rows
 * report the tapped position straight to an OnClickListener. Multi-choice rows toggle entries in a
 * SparseBooleanArray, which the positive button turns into a sorted index array for an
 * OnItemsSelectedListener. Call show() after the Builder setters to display and get the dialog.
 */
package com.calrerex.templates.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.partotemplates.R;
import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.easify.Theme;

import rbt.viewbuilder.ParamsHelper;

public class PickerDialog extends Dialog {

    /**
     * These views are looked up from the layout in the constructor and are public, so the Builder
     * and callers can style them directly.
     */
    public TextView title;
    public RecyclerView list;
    public TextView no;
    public TextView yes;


    public PickerDialog(Context context) {
        super(context);
        // The title feature has to be removed before setContentView, because the window rejects
        // feature requests once content is added; the layout's own title view takes its place.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_singleitems);

        title = findViewById(R.id.title);
        list = findViewById(R.id.list);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);

        // Only the negative button gets this gray selector background here; the positive button
        // keeps whatever the layout gives it.
        no.setBackground(Theme.createSelectorDrawable(Color.GRAY, 2));


        list.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    /**
     * An empty or null text keeps the current label. A null listener is replaced by one that only
     * dismisses, so the button always reacts to a tap.
     */
    public void setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) no.setText(text);
        no.setOnClickListener(listener);
        if (listener == null) {
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Also makes the positive button visible, which setNegativeButton does not do for its button;
     * text and null-listener handling are the same.
     */
    public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        yes.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) yes.setText(text);
        yes.setOnClickListener(listener);
        if (listener == null) {
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


    /**
     * The position is a row index for single-choice rows, or DialogInterface.BUTTON_NEGATIVE when
     * fired through Builder.setNegativeButton.
     */
    public interface OnClickListener {
        void onClick(PickerDialog dialog, int position);
    }

    /**
     * selection holds the positions that were checked when the positive button was pressed, in
     * ascending order.
     */
    public interface OnItemsSelectedListener {
        void onItemsSelected(PickerDialog dialog, int[] selection);
    }


    public static class Builder {

        /**
         * Created in the constructor and changed by every setter, so show() returns this same
         * instance.
         */
        private PickerDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new PickerDialog(context);
            // The default negative button keeps the layout's label, since empty text is ignored,
            // and just dismisses; Builder.setNegativeButton can replace it.
            dialog.setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Used to build rows and to resolve icon resources; it is assigned before the dialog is
         * created.
         */
        Context context;

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, int[] selected, final OnItemsSelectedListener listener) {
            return setMultiChoiceItems(items, (Drawable[]) null, selected, listener);
        }

        /**
         * Resolves resource ids to drawables, and a 0 id leaves a null slot that shows no icon for
         * that row. Only the first icon decides whether rows get an icon column at all.
         */
        public Builder setMultiChoiceItems(CharSequence[] items, int[] icons, int[] selected, final OnItemsSelectedListener listener) {
            Drawable[] drawables = null;

            if (icons != null) {
                drawables = new Drawable[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i] != 0) {
                        drawables[i] = ContextCompat.getDrawable(context, icons[i]);
                    }
                }
            }

            return setMultiChoiceItems(items, drawables, selected, listener);
        }


        /**
         * Replaces any earlier adapter and positive button. Example: with selected {1, 3}, tapping
         * row 1 removes it and tapping row 2 adds it, so the positive button delivers [2, 3].
         */
        public Builder setMultiChoiceItems(final CharSequence[] items, final Drawable[] icons, int[] selected, final OnItemsSelectedListener listener) {
            final RecyclerView list = dialog.list;
            // Holds only selected positions as keys, because a toggle deletes the key before
            // re-adding it; multiSelected relies on this when it treats every key as a selection.
            final SparseBooleanArray selectedIndices = new SparseBooleanArray();
            // Duplicate entries in selected collapse into one key.
            if (selected != null) for (int i : selected) selectedIndices.put(i, true);

            final boolean hasIcon;
            // The icon column is added to every row only when the first drawable is non-null, so a
            // null first entry hides all icons; a later null entry just shows an empty icon view.
            if (icons != null && icons[0] != null)
                hasIcon = true;
            else hasIcon = false;

            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    IranSansTextView textView = new IranSansTextView(context);
                    textView.setTextColor(Color.BLACK);
                    int padding = Easify.dp(12);
                    textView.setPadding(Easify.dp(16), padding, padding, padding);
                    textView.setGravity(Gravity.RIGHT);
                    textView.setTypeface(Easify.mediumIranSans);
                    // rows are at least as wide as the list
                    LinearLayout rootView = new LinearLayout(context) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            // Before the list is laid out its width is 0, so the offered size is
                            // used. Example: an offered size of 300px with a list 400px wide
                            // measures the row at exactly 400px.
                            int width = View.MeasureSpec.getSize(widthMeasureSpec);
                            width = Math.max(width, list.getWidth());
                            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        }
                    };
                    rootView.setOrientation(LinearLayout.HORIZONTAL);
                    rootView.setGravity(Gravity.CENTER);
                    rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Child order is fixed, with the checkbox at 0, the text at 1 and the optional
                    // icon at 2; onBindViewHolder reads the children by these indices.
                    final CheckBox checkBox = new CheckBox(context);
                    rootView.addView(checkBox, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rootView.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Taps go to the row, whose handler flips the state; the checkbox only
                    // displays it.
                    checkBox.setClickable(false);
                    rootView.setBackgroundResource(R.drawable.list_item_fg);


                    if (hasIcon) {
                        ImageView iconView = new ImageView(context);
                        rootView.addView(iconView, ParamsHelper.linear(16, 16, Gravity.CENTER));
                        // Weight 1 with zero width makes the text fill the space the checkbox and
                        // icon leave, instead of taking the full row and squeezing out the icon.
                        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        lparam.weight = 1;
                        lparam.width = 0;
                    }


                    return new RecyclerView.ViewHolder(rootView) {
                    };
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    // Row clicks are wired only when a listener is given. The handler is set again
                    // on every bind because holders are reused for other positions, and it reads
                    // getAdapterPosition at click time.
                    if (listener != null) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // toggle the selection of this row
                                boolean preSelectedFlag = selectedIndices.get(holder.getAdapterPosition());
                                selectedIndices.delete(holder.getAdapterPosition());
                                if (!preSelectedFlag)
                                    selectedIndices.put(holder.getAdapterPosition(), true);
                                LinearLayout itemView = (LinearLayout) holder.itemView;
                                CheckBox checkBox = (CheckBox) itemView.getChildAt(0);
                                // Updates the visible checkbox directly instead of rebinding the
                                // row.
                                checkBox.setChecked(selectedIndices.get(holder.getAdapterPosition()));
                            }
                        });
                    }

                    LinearLayout itemView = (LinearLayout) holder.itemView;
                    TextView text = (TextView) itemView.getChildAt(1);
                    text.setText(items[position]);

                    CheckBox checkBox = (CheckBox) itemView.getChildAt(0);
                    // A position missing from the array reads as false, so rows start unchecked.
                    checkBox.setChecked(selectedIndices.get(position));

                    if (hasIcon) {
                        ImageView iconView = (ImageView) itemView.getChildAt(2);
                        iconView.setImageDrawable(icons[position]);
                    }
                }

                @Override
                public int getItemCount() {
                    return items.length;
                }
            });

            // The positive button gets a fixed label and always reports the selection, replacing
            // any earlier positive handler.
            dialog.setPositiveButton("باشه", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiSelected(selectedIndices, listener);
                }
            });
            return this;
        }

        /**
         * keyAt walks the keys in ascending order, so the indices arrive sorted, and an empty
         * selection yields a zero-length array. The dialog is dismissed after the listener runs,
         * and also when there is no listener.
         */
        private void multiSelected(SparseBooleanArray selectedIndices, OnItemsSelectedListener listener) {
            int[] indices = new int[selectedIndices.size()];
            for (int i = 0; i < selectedIndices.size(); i++) {
                indices[i] = selectedIndices.keyAt(i);
            }
            if (listener != null) listener.onItemsSelected(dialog, indices);
            dialog.dismiss();
        }


        public Builder setSingleChoiceItems(CharSequence[] items, OnClickListener listener) {
            return setSingleChoiceItems(items, (Drawable[]) null, listener);
        }

        /**
         * Uses the same id-to-drawable conversion as the multi-choice overload; 0 ids leave null
         * slots.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int[] icons, OnClickListener listener) {

            Drawable[] drawables = null;
            if (icons != null) {
                drawables = new Drawable[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i] != 0) {
                        drawables[i] = ContextCompat.getDrawable(context, icons[i]);
                    }
                }
            }
            return setSingleChoiceItems(items, drawables, listener);
        }


        /**
         * Installs a new adapter without checkboxes and leaves both buttons as they were.
         */
        public Builder setSingleChoiceItems(final CharSequence[] items, final Drawable[] icons, final OnClickListener listener) {
            final RecyclerView list = dialog.list;
            final boolean hasIcon;
            if (icons != null && icons[0] != null)
                hasIcon = true;
            else hasIcon = false;
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // this is how we can fix the width of the dialog.
                    LinearLayout rootView = new LinearLayout(context) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            // The width becomes the larger of the offered size and the list's
                            // laid-out width, forced EXACTLY.
                            int width = View.MeasureSpec.getSize(widthMeasureSpec);
                            width = Math.max(width, list.getWidth());
                            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        }
                    };
                    rootView.setOrientation(LinearLayout.HORIZONTAL);
                    IranSansTextView textView = new IranSansTextView(context);
                    textView.setTextColor(Color.BLACK);

                    rootView.setBackgroundResource(R.drawable.list_item_fg);


                    int padding = Easify.dp(12);
                    textView.setPadding(Easify.dp(16), padding, Easify.dp(16), padding);
                    textView.setGravity(Gravity.RIGHT);
                    // The text is child 0 and the optional icon is child 1, matching the indices
                    // read in onBindViewHolder.
                    rootView.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    if (hasIcon) {
                        ImageView iconView = new ImageView(context);
                        rootView.addView(iconView, ParamsHelper.linear(20, 20, Gravity.CENTER));
                        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        lparam.weight = 1;
                        lparam.width = 0;
                    }
                    textView.setTypeface(Easify.mediumIranSans);

                    return new RecyclerView.ViewHolder(rootView) {
                    };
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    // A tap reports the holder's position at click time and does not dismiss; the
                    // listener receives the dialog so it can close it.
                    if (listener != null) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onClick(dialog, holder.getAdapterPosition());
                            }
                        });
                    }

                    LinearLayout itemView = (LinearLayout) holder.itemView;
                    TextView text = (TextView) itemView.getChildAt(0);
                    text.setText(items[position]);
                    if (hasIcon) {
                        ImageView iconView = (ImageView) itemView.getChildAt(1);
                        iconView.setImageDrawable(icons[position]);
                    }

                }

                @Override
                public int getItemCount() {
                    return items.length;
                }
            });


            return this;
        }

        /**
         * Wraps the listener so it receives BUTTON_NEGATIVE as its position and then always
         * dismisses; a null listener just dismisses.
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener onClickListener) {
            dialog.setNegativeButton(text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });
            return this;
        }


        /**
         * Shows the dialog as configured so far; setters called afterwards still act on the same
         * instance.
         */
        public PickerDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
