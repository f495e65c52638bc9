/*
 * Base for lazily loaded fragments that report a selection count: countSelected asks the
 * subclass's adapter for its checked positions and returns how many there are.
 */
package cn.mellelio.ui.discover;

import android.os.Handler;

import cn.mellelio.LazyLoadFragment;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.ui.model.BaseMediaItem;

public abstract class BaseLazyFragment extends LazyLoadFragment {

    public Handler handler = new Handler();

    protected int countSelected() {
        return getAdapter().getCheckedItemPositions().size();
    }

    protected abstract HeaderAdapter<? extends BaseMediaItem> getAdapter();

    protected abstract void postSelectedCount();
}
