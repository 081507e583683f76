// Stand-in for Android-PickerView 3.x's OptionsPickerView (com.bigkoo.pickerview), which no registry
// here serves: instead of wheels, a dialog lists the options (by toString) one level at a time and
// hands the chosen indexes to the OnOptionsSelectListener. Only the members this app calls.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            OptionsPickerView<T> picker = new OptionsPickerView<>(context, listener, title);
            picker.setSelectOptions(option1, option2, option3);
            return picker;
        }
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private final int[] selected = new int[3];

    private OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    /**
     * A picker with no first-level items shows nothing and never calls the listener.
     */
    public void show() {
        if (options1Items == null || options1Items.isEmpty()) {
            return;
        }
        showLevel(0, options1Items, new int[3]);
    }

    private void showLevel(final int level, List<T> items, final int[] chosen) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // An index outside the list shows the level with nothing checked.
        int checked = selected[level] >= 0 && selected[level] < names.length ? selected[level] : -1;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        chosen[level] = which;
                        // Only a non-empty list under the chosen parent opens another level. A
                        // shorter branch therefore finishes early, and the deeper indexes stay 0.
                        List<T> next = nextLevel(level + 1, chosen);
                        if (next != null && !next.isEmpty()) {
                            showLevel(level + 1, next, chosen);
                            return;
                        }
                        // The saved selection changes only once a full choice is made; cancelling
                        // any level keeps the earlier one.
                        System.arraycopy(chosen, 0, selected, 0, 3);
                        if (listener != null) {
                            listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    private List<T> nextLevel(int level, int[] chosen) {
        if (level == 1 && options2Items != null && chosen[0] < options2Items.size()) {
            return options2Items.get(chosen[0]);
        }
        if (level == 2 && options3Items != null && chosen[0] < options3Items.size()
                && chosen[1] < options3Items.get(chosen[0]).size()) {
            return options3Items.get(chosen[0]).get(chosen[1]);
        }
        return null;
    }
}
