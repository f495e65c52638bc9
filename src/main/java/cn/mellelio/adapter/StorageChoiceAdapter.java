/*
 * Feeds a single-choice list of storage locations, with one row per entry of names. Each row shows
 * a name, an optional path and a radio button that is checked only at checkedIndex.
 * setCheckedIndex only stores the new choice, so the caller must refresh the list to show it.
 * names, paths and enabledFlags are read at the same position, so paths and enabledFlags, when
 * given, need at least as many entries as names.
 */
package cn.mellelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import in.xplayer.lite.R;

public class StorageChoiceAdapter extends BaseAdapter {

    private Context context;
    private String[] names;
    private String[] paths;
    int checkedIndex = 0;
    boolean[] enabledFlags;

    public StorageChoiceAdapter( int checkedIndex,Context c, String[] n, boolean[] isEnabled, String[] p) {
        context = c;
        names = n;
        paths = p;
        this.checkedIndex = checkedIndex;
        this.enabledFlags = isEnabled;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public String getName(int index) {
        return names[index];
    }

    public int getCount() {
        // The row count comes from names alone.
        return names.length;
    }

    public Object getItem(int position) {
        return getName(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // getItemId returns the position, so ids stay stable as long as the arrays keep their
        // order.
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dialog_customlistitem, null);
            holder = new ChoiceViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.button);
            holder.pathView = (TextView) convertView.findViewById(R.id.bralaro_path);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }
        holder.titleView.setText(names[position]);

        if(paths !=null){
            holder.pathView.setVisibility(View.VISIBLE);
            // A path equal to the need-oauth string, ignoring case, is shown unchanged. Any other
            // path gets "/XPlayer" appended; for example, "/sdcard" becomes "/sdcard/XPlayer".
            holder.pathView.setText(
                    paths[position].equalsIgnoreCase(context.getString(R.string.cn_bralaro_core_sd_card_need_oauth))?paths[position]:paths[position]+"/XPlayer");
        }else{
            holder.pathView.setVisibility(View.GONE);
        }

        if (position == checkedIndex) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        if (enabledFlags != null) {
            holder.radioButton.setSelected(enabledFlags[position]);
            // A row is disabled and its path hidden only when its flag is false and its name
            // contains the cannot-use-storage text. A false flag alone leaves the row enabled and
            // only marks the button as not selected.
            if (!enabledFlags[position] && names[position].contains(context.getString(R.string.cannot_use_storage))){
                holder.radioButton.setEnabled(false);
                holder.pathView.setVisibility(View.GONE);
            } else{
                holder.radioButton.setEnabled(true);
                holder.pathView.setVisibility(View.VISIBLE);
            }
        }
        // The button's tag carries the row position, for code that reads it back from the button.
        holder.radioButton.setTag(position);

        return convertView;
    }
}
