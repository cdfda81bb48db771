/*
 * The Builder gathers the context, listener, layout and look. build inflates the layout, finds the
 * options1 list and puts the view in a Dialog. It then calls the CustomListener once with that
 * view so its buttons can be wired to returnData or dismiss. setPicker only keeps the list; show
 * turns each CardBean into its picker text, builds a new adapter, checks the first row and opens
 * the dialog. returnData reports the checked row's position.
 */
package com.elvidor.hfhp.view.wheel.urgencyWheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column option picker. The caller's layout (setLayoutRes) holds its buttons and the option
 * column, a ListView with id options1; the picker opens at the bottom of the screen, or centred
 * when isDialog(true). returnData hands the picked position to the OnOptionsSelectListener and
 * closes the picker.
 */
public class OptionsPickerView {

    private final Dialog mDialog;
    private final ListView mOptions;
    private final OnOptionsSelectListener mListener;
    private List<CardBean> mItems = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        mListener = builder.listener;
        View view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        mOptions = (ListView) view.findViewById(R.id.options1);
        // Single choice lets the list track the checked row that returnData reads.
        mOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mOptions.setDivider(new ColorDrawable(builder.dividerColor));
        mOptions.setDividerHeight(1);
        mDialog = new Dialog(builder.context, R.style.dialog_style);
        mDialog.setContentView(view);
        // When not a dialog, the window sits at the bottom, spans the full width and takes the
        // content's height.
        if (!builder.isDialog) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // This runs inside build, before build has returned the picker to the caller.
        if (builder.customListener != null) {
            builder.customListener.customLayout(view);
        }
    }

    /** The options; the list is read again each time the picker opens. */
    public void setPicker(List<CardBean> items) {
        // The list is held, not copied, so changes made to it before show appear when the picker
        // opens.
        mItems = items;
    }

    public void show() {
        List<String> texts = new ArrayList<>();
        for (CardBean item : mItems) {
            texts.add(item.getPickerViewText());
        }
        mOptions.setAdapter(new ArrayAdapter<>(mDialog.getContext(),
                android.R.layout.simple_list_item_single_choice, texts));
        // An empty list opens with nothing checked, so returnData then only closes the picker.
        if (!texts.isEmpty()) {
            mOptions.setItemChecked(0, true);
        }
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void returnData() {
        int position = mOptions.getCheckedItemPosition();
        if (position != ListView.INVALID_POSITION) {
            // There is a single column, so the second and third indices are 0 and no view is
            // passed.
            mListener.onOptionsSelect(position, 0, 0, null);
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        /**
         * Must be set through setLayoutRes before build, and the layout needs a ListView with id
         * options1.
         */
        private int layoutRes;
        private CustomListener customListener;
        private int dividerColor;
        private boolean isDialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
