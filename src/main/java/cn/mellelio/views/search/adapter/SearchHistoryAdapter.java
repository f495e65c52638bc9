/*
 * Feeds a search list that shows either saved history or suggestions. mDataList holds history,
 * mSuggestList holds suggestions, and mSearchList is the only list the RecyclerView reads. The
 * Filter and showHistory rebuild mSearchList: an empty query gives all history, and a non-empty
 * one gives the suggestions that contain it. History results get an extra category-1 "clear
 * history" row. Row clicks go to OnItemClickListener with the position and the view type.
 */
package cn.mellelio.views.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.SearchItem;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ResultViewHolder> implements Filterable {
    private static final String TAG = "SearchHistoryAdapter";
    /**
     * Saved history; addOneHistory puts new entries at index 0, while setDatas appends them at the
     * end.
     */
    List<SearchItem> mDataList;
    /**
     * Rows currently shown; count, view type and binding all read it, and changes to it here are
     * followed by notifyDataSetChanged.
     */
    List<SearchItem> mSearchList;
    /**
     * Suggestions, searched only when the query is non-empty.
     */
    List<SearchItem> mSuggestList;
    OnItemClickListener mItemClickListener;
    private final Context mContext;

    public SearchHistoryAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mSuggestList = new ArrayList<>();
    }

    /**
     * Exact, case-sensitive text match against history only; suggestions are not checked.
     */
    private boolean containsKey(String key) {
        for(SearchItem item : mDataList){
            if (TextUtils.equals(item.getText(), key)) {
                return true;
            }
        }
        return false;
    }

    public boolean addOneHistory(SearchItem searchItem) {
        // Concatenating with "" turns the text into a String, and a null text becomes "null". A
        // duplicate returns false and does not move the old entry to the front. The shown rows are
        // not updated.
        if (!containsKey(searchItem.getText() + "")) {
            mDataList.add(0, searchItem);
            return true;
        }
        return false;
    }

    /**
     * Empties only the shown rows; history and suggestions stay.
     */
    public void clear() {
        if (mSearchList != null && mSearchList.size() > 0) {
            mSearchList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * No notify here, so the shown rows stay until showHistory or the filter rebuilds them.
     */
    public void clearHistory() {
        if (mDataList != null && mDataList.size() > 0) {
            mDataList.clear();
        }
    }

    /**
     * Leaves mSearchList as it is.
     */
    public void clearSuggestList() {
        mSuggestList.clear();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Android runs this on a worker thread and later calls publishResults on the main
            // thread.
            protected FilterResults performFiltering(CharSequence constraint) {
                List<SearchItem> filterList = new ArrayList<>();
                FilterResults results = new FilterResults();
                // A null constraint leaves results.values null, so publishResults keeps the
                // current rows.
                if (constraint != null) {
                    String key = constraint.toString();
                    Locale locale = Locale.getDefault();
                    // Item texts are lowercased with the same locale, so "Rock" matches "rock
                    // music".
                    key = key.toLowerCase(locale);
                    Logger.log(TAG, "search key :" + key);
                    if (TextUtils.isEmpty(key)) {
                        // An empty key is contained in every string, so all history entries are
                        // kept in order.
                        for(SearchItem item : mDataList){
                            String history = item.getText().toString().toLowerCase(locale);
                            Logger.log(TAG, "search history :" + history);
                            if(history.contains(key) || TextUtils.isEmpty(key)) {
                                filterList.add(item);
                            }
                        }
                    } else {
                        for(SearchItem item : mSuggestList) {
                            String suggestion = item.getText().toString().toLowerCase(locale);
                            Logger.log(TAG, "search suggest :" + suggestion);
                            if(suggestion.contains(key) || TextUtils.isEmpty(key)) {
                                // Sets the keyword on the item object held in mSuggestList itself.
                                item.setKeyword(key);
                                filterList.add(item);
                            }
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    mSearchList.clear();
                    // The instanceof check drops anything that is not a SearchItem.
                    List<?> resList = (List<?>) results.values;
                    for(Object obj : resList){
                        if(obj instanceof SearchItem) {
                            mSearchList.add((SearchItem) obj);
                        }
                    }
                    // category 0: history entry, 1: "clear history" row
                    if (mSearchList.size() > 0 && mSearchList.get(0).getCategory() == 0) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setCategory(1);
                        mSearchList.add(searchItem);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mSearchList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The category is used as the view type, so onCreateViewHolder receives it as type.
        return mSearchList.get(position).getCategory();
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, final int position) {
        // Category 1 gets fixed text and no icon work; every other category shows an icon.
        SearchItem result = mSearchList.get(position);
        // category 1: "clear history" row, 2: search suggestion
        if (result.getCategory() == 1) {
            holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.txt_primary));
            holder.text.setText(R.string.clear_search_history);
        } else {
            if (holder.icon_left != null) {
                holder.icon_left.setVisibility(View.VISIBLE);
                if(result.getCategory() == 2) {
                    holder.icon_left.setImageResource(R.drawable.x_ic_search_do);
                } else {
                    holder.icon_left.setImageResource(R.drawable.x_ic_search_history);
                }
                holder.icon_left.setColorFilter(ContextCompat.getColor(mContext, R.color.gray));
            }
            holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.txt_primary));
            // The item sets the TextView's text itself through highlightMatch, which is given the
            // txt_white color.
            result.highlightMatch(holder.text, ContextCompat.getColor(mContext, R.color.txt_white));
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater flater = LayoutInflater.from(parent.getContext());
        // Type 1 gets the clear-row layout; every other type shares the history item layout.
        View v = flater.inflate(type == 1 ? R.layout.search_history_clear_item : R.layout.search_history_item, parent, false);
        return new ResultViewHolder(this, v, type);
    }

    /**
     * Appends with no duplicate check and no notify; the entries appear after showHistory or an
     * empty-query filter.
     */
    public void setDatas(List<SearchItem> datas) {
        mDataList.addAll(datas);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Shows the suggestions directly, without the filter and with no clear row.
     */
    public void setSuggestData(List<SearchItem> data){
        mSuggestList.clear();
        mSuggestList.addAll(data);

        mSearchList.clear();
        mSearchList.addAll(data);
        notifyDataSetChanged();
    }

    /***
     * 显示搜索历史记录
     */
    public void showHistory() {
        // A clear row is added only when history is non-empty, so 3 entries give 4 rows and 0
        // entries give none.
        mSearchList.clear();
        mSearchList.addAll(mDataList);
        if (mDataList.size() > 0) {
            SearchItem item = new SearchItem();
            item.setCategory(1);
            mSearchList.add(item);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * type is the clicked row's view type, so 1 marks the clear row.
         */
        void onItemClick(View view, int position, int type);
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon_left;
        public final TextView text;
        public final int viewType;
        final SearchHistoryAdapter adapter;

        public ResultViewHolder(SearchHistoryAdapter adapter, View v, int viewType) {
            super(v);
            this.adapter = adapter;
            this.viewType = viewType;
            // the "clear history" row has no icon
            this.icon_left = viewType == 1 ? null : v.findViewById(R.id.imageView_item_icon_left);
            this.text = v.findViewById(R.id.textView_item_text);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.mItemClickListener != null) {
                // getLayoutPosition gives the row's position in the current layout, which the
                // listener can use to index the shown rows.
                adapter.mItemClickListener.onItemClick(v, getLayoutPosition(), viewType);
            }
        }
    }

}
