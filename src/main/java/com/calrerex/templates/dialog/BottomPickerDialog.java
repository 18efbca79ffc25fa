/*
 * Bottom-sheet dialog that shows a title, a RecyclerView of choices and two buttons, and is
 * configured through the nested Builder. The Builder creates the dialog at once, and each setter
 * changes that dialog in place, so show() only displays what was already set. Multi-choice lists
 * keep the ticked positions in a SparseBooleanArray shared by the row adapter and the positive
 * button. That button reports the positions to OnItemsSelectedListener and dismisses the dialog.
 * Single-choice lists report a tapped row to OnClickListener and leave dismissal to the listener.
 */
package com.calrerex.templates.dialog;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.partotemplates.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.easify.Theme;

import rbt.viewbuilder.ParamsHelper;

public class BottomPickerDialog extends BottomSheetDialog {
    public TextView title;
    public RecyclerView list;
    public TextView yes;
    public TextView no;

    public BottomPickerDialog(@NonNull Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_singleitems);
        title = findViewById(R.id.title);
        list = findViewById(R.id.list);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        // Gives the negative button a light-gray selector background; the positive button keeps
        // whatever background the layout sets.
        no.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the custom title view, not the window title, which the constructor turned
        // off.
        this.title.setText(title);
    }

    public void setNegativeButton(CharSequence text, final View.OnClickListener negativeClickListener) {
        // Empty or null text keeps the label already in the layout, and a null listener falls back
        // to plain dismissal.
        if (!TextUtils.isEmpty(text))
            no.setText(text);
        no.setOnClickListener(negativeClickListener);
        if (negativeClickListener == null) {
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    public void setPositiveButton(CharSequence text, final View.OnClickListener positiveClickListener) {
        // Makes the button visible on every call, then applies the same text and listener rules as
        // setNegativeButton.
        yes.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text))
            yes.setText(text);
        yes.setOnClickListener(positiveClickListener);
        if (positiveClickListener == null) {
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * which is a row index for single-choice lists, or DialogInterface.BUTTON_NEGATIVE when the
     * Builder's negative button is pressed.
     */
    public interface OnClickListener {
        void onClick(BottomPickerDialog dialog, int which);
    }

    /**
     * which holds the ticked row indices in ascending order.
     */
    public interface OnItemsSelectedListener {
        void onItemsSelected(BottomPickerDialog dialog, int[] which);
    }

    public static class Builder {
        private BottomPickerDialog dialog;
        Context context;

        /**
         * The default negative button only dismisses, so the dialog can still be closed if
         * setNegativeButton is never called.
         */
        public Builder(Context context) {
            this.context = context;
            dialog = new BottomPickerDialog(context);
            dialog.setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        public Builder setTitle(int title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            // Also hides the negative button, so a non-cancelable dialog loses back press, outside
            // taps and that button together.
            dialog.no.setVisibility(cancelable ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, int[] selectedItems, OnItemsSelectedListener listener) {
            setMultiChoiceItems(items, (Drawable[]) null, selectedItems, listener);
            return this;
        }

        /**
         * A 0 id leaves a null drawable at that index. Only the first entry decides whether rows
         * get an icon slot, so when icons[0] is 0, no icons are shown at all.
         */
        public Builder setMultiChoiceItems(CharSequence[] items, int[] icons, int[] selectedItems, OnItemsSelectedListener listener) {
            Drawable[] iconsList = null;
            if (icons != null) {
                iconsList = new Drawable[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i] != 0)
                        iconsList[i] = ContextCompat.getDrawable(context, icons[i]);
                }
            }
            setMultiChoiceItems(items, iconsList, selectedItems, listener);
            return this;
        }

        /**
         * Called on each row's text view after the default styling. It is empty here, so a Builder
         * subclass can override it to restyle the rows.
         */
        public void style(TextView item) {

        }

        public Builder setMultiChoiceItems(final CharSequence[] items, final Drawable[] icons, int[] selectedItems, final OnItemsSelectedListener listener) {
            RecyclerView recyclerView = dialog.list;
            // Holds only true entries keyed by row index, and duplicates in selectedItems collapse
            // to one key. Example: selectedItems {2, 0} gives the keys 0 and 2.
            final SparseBooleanArray checkedArray = new SparseBooleanArray();
            if (selectedItems != null) {
                for (int i : selectedItems) {
                    checkedArray.put(i, true);
                }
            }

            // Each row is built as checkbox at child 0, text at child 1 and an optional icon at
            // child 2. onBindViewHolder and the click handler read the children by these indices.
            final boolean hasIcon = icons != null && icons[0] != null;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    TextView item = new IranSansTextView(context);
                    item.setTextColor(Color.BLACK);
                    int dp12 = Easify.dp(12);
                    item.setPadding(dp12, dp12, dp12, dp12);
                    item.setGravity(Gravity.RIGHT);
                    item.setTypeface(Easify.mediumIranSans);

                    LinearLayout main = new LinearLayout(context);
                    main.setOrientation(LinearLayout.HORIZONTAL);
                    main.setGravity(Gravity.CENTER);

                    ViewGroup.LayoutParams matchWrap = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    main.setLayoutParams(matchWrap);

                    CheckBox checkBox = new CheckBox(context);
                    main.addView(checkBox, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    main.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The checkbox ignores touches, so the row's click handler is the only place
                    // that toggles it.
                    checkBox.setClickable(false);

                    main.setBackgroundResource(R.drawable.list_item_fg);

                    if (hasIcon) {
                        ImageView icon = new ImageView(context);
                        main.addView(icon, ParamsHelper.linear(16, 16, Gravity.CENTER));
                        // addView has already given the text LinearLayout params. Weight 1 with
                        // width 0 lets the text fill the space left after the checkbox and the
                        // icon.
                        LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) item.getLayoutParams();
                        itemParams.weight = 1;
                        itemParams.width = 0;
                    }
                    style(item);

                    return new RecyclerView.ViewHolder(main) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                    if (listener != null) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggle: the key is always removed, then put back only if it was
                                // absent, so each row is either a true key or missing. Example:
                                // from keys {0, 2}, tapping row 2 leaves {0}, and tapping row 1
                                // then gives {0, 1}.
                                boolean isSelected = checkedArray.get(holder.getAdapterPosition());
                                checkedArray.delete(holder.getAdapterPosition());
                                if (isSelected == false) {
                                    checkedArray.put(holder.getAdapterPosition(), true);
                                }
                                final LinearLayout main = (LinearLayout) holder.itemView;
                                ((CheckBox) main.getChildAt(0)).setChecked(checkedArray.get(holder.getAdapterPosition()));
                            }
                        });
                    }

                    // Binding restores the text and the tick from checkedArray by position, so
                    // recycled rows show their own state.
                    LinearLayout main = (LinearLayout) holder.itemView;
                    TextView item = (TextView) main.getChildAt(1);
                    item.setText(items[position]);
                    ((CheckBox) main.getChildAt(0)).setChecked(checkedArray.get(position));

                    if (hasIcon)
                        ((ImageView) main.getChildAt(2)).setImageDrawable(icons[position]);
                }

                @Override
                public int getItemCount() {
                    return items.length;
                }
            });


            // The positive button reports the current ticks and closes the dialog; its label is a
            // fixed string that replaces any label from the layout.
            dialog.setPositiveButton("باشه", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiSelected(checkedArray, listener);
                }
            });

            return this;
        }

        private void multiSelected(SparseBooleanArray checkedArray, OnItemsSelectedListener listener) {
            // SparseBooleanArray keeps its keys sorted, so the indices come out in ascending
            // order. The listener is optional, and the dialog is dismissed either way.
            int[] selectedIds = new int[checkedArray.size()];
            for (int i = 0; i < checkedArray.size(); i++) {
                selectedIds[i] = checkedArray.keyAt(i);
            }
            if (listener != null)
                listener.onItemsSelected(dialog, selectedIds);
            dialog.dismiss();
        }

        public Builder setSingleChoiceItems(final CharSequence[] items, final OnClickListener listener) {
            return setSingleChoiceItems(items, (Drawable[]) null, listener);
        }

        /**
         * Same id-to-drawable conversion as the multi-choice overload: 0 ids give null slots, and
         * drawables[0] alone decides whether icons are shown.
         */
        public Builder setSingleChoiceItems(final CharSequence[] items, int[] drawables, final OnClickListener listener) {
            Drawable[] iconsList = null;
            if (drawables != null) {
                iconsList = new Drawable[drawables.length];
                for (int i = 0; i < drawables.length; i++) {
                    if (drawables[i] != 0)
                        iconsList[i] = ContextCompat.getDrawable(context, drawables[i]);
                }
            }
            setSingleChoiceItems(items, iconsList, listener);
            return this;
        }

        public Builder setSingleChoiceItems(final CharSequence[] items, final Drawable[] icons, final OnClickListener listener) {
            RecyclerView recyclerView = dialog.list;
            final boolean hasIcon = icons != null && icons[0] != null;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Single-choice rows have the text at child 0 and an optional icon at child 1,
                    // with no checkbox; onBindViewHolder relies on these indices.
                    LinearLayout main = new LinearLayout(context);
                    main.setOrientation(LinearLayout.HORIZONTAL);

                    TextView item = new IranSansTextView(context);
                    item.setTextColor(Color.DKGRAY);
                    item.setTextSize(12);
                    int dp12 = Easify.dp(12);
                    int dp16 = Easify.dp(16);

                    main.setBackgroundResource(R.drawable.list_item_fg);

                    item.setPadding(dp16, dp12, dp16, dp12);
                    item.setGravity(Gravity.RIGHT);
                    item.setSingleLine();
                    item.setEllipsize(TextUtils.TruncateAt.END);
                    main.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    main.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ));

                    if (hasIcon) {
                        ImageView icon = new ImageView(context);
                        main.addView(icon, ParamsHelper.linear(20, 20, Gravity.CENTER));
                        LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) item.getLayoutParams();
                        itemParams.weight = 1;
                        itemParams.width = 0;
                    }

                    item.setTypeface(Easify.mediumIranSans);
                    style(item);

                    return new RecyclerView.ViewHolder(main) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                    if (listener != null) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the row's current index. The dialog stays open, so the
                                // listener must dismiss it if needed.
                                listener.onClick(dialog, holder.getAdapterPosition());
                            }
                        });
                    }

                    LinearLayout main = (LinearLayout) holder.itemView;
                    TextView item = (TextView) main.getChildAt(0);
                    item.setText(items[position]);

                    if (hasIcon)
                        ((ImageView) main.getChildAt(1)).setImageDrawable(icons[position]);
                }

                @Override
                public int getItemCount() {
                    return items.length;
                }
            });

            return this;
        }


        /**
         * Replaces the default dismiss handler: the listener, if there is one, gets
         * BUTTON_NEGATIVE, and the dialog then closes in every case.
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            dialog.setNegativeButton(text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });
            return this;
        }

        /**
         * Returns the same instance the setters configured, so calling show again re-shows that
         * one dialog.
         */
        public BottomPickerDialog show() {
            dialog.show();
            return dialog;
        }

    }
}
