/*
 * Builds a one-wheel option picker in a dialog from the builder's settings; show reads the list
 * given to setPicker, and submit passes only that wheel's index, with 0 for the other two.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PickerView library's OptionsPickerView (its 3.x API), which no reachable
 * registry serves. show() opens a dialog with a title bar (cancel, title, submit) over one wheel
 * of the options, Android's own NumberPicker; submit hands the chosen index to the listener.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText = "Submit", cancelText = "Cancel", titleText = "";
        private int subCalSize = 17, titleSize = 18, contentTextSize = 18;
        private int titleBgColor = Color.LTGRAY, titleColor = Color.BLACK;
        private int submitColor = Color.BLUE, cancelColor = Color.BLUE;
        private boolean cyclic, outSideCancelable = true;
        private int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** One wheel here: there is nothing to link. */
        public Builder setLinkage(boolean linkage) {
            return this;
        }

        /** The wheel shows no labels. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            // Only the first flag is kept here, unlike the PickerView library, which sets each of
            // its three wheels' cycling from its own flag.
            this.cyclic = cyclic1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            // option2 and option3 are dropped here, unlike the library, which preselects all three
            // wheels.
            this.selectOption = option1;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        /** It is always shown as a dialog. */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<?> items = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> items) {
        this.items = items;
    }

    public void show() {
        Context context = builder.context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);

        final NumberPicker wheel = new NumberPicker(context);
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(values);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setWrapSelectorWheel(builder.cyclic);
        wheel.setValue(builder.selectOption);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                builder.contentTextSize, context.getResources().getDisplayMetrics()));

        TextView cancel = text(context, builder.cancelText, builder.cancelColor, builder.subCalSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = text(context, builder.submitText, builder.submitColor, builder.subCalSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                dialog.dismiss();
            }
        });
        TextView title = text(context, builder.titleText, builder.titleColor, builder.titleSize);
        title.setGravity(Gravity.CENTER);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheel);
        dialog.setContentView(root);
        dialog.show();
    }

    private static TextView text(Context context, String text, int color, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(24, 24, 24, 24);
        return view;
    }
}
