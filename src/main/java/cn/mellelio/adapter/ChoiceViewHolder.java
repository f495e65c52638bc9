/*
 * Holds the title, path and radio button views of one StorageChoiceAdapter row, kept on the row
 * view's tag for reuse.
 */
package cn.mellelio.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

public class ChoiceViewHolder {
    final StorageChoiceAdapter adapter;
    TextView titleView;
    TextView pathView;
    RadioButton radioButton;

    public ChoiceViewHolder(StorageChoiceAdapter adapter) {
        this.adapter = adapter;
    }
}
