/*
 * Shows the download progress list and keeps it in step with DiscoverProgressManager through
 * EventBus events delivered on the main thread. The content view is inflated once in onCreate and
 * handed out again by every onCreateView. The adapter is built on the first load that has data and
 * is refilled after that. Manager events load, clear or reload the whole list, item events refresh
 * or remove single rows, and isLoadFirst limits the type-2 load to once per view.
 */
package cn.mellelio.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import cn.mellelio.discover.DiscoverProgressManager;
import cn.mellelio.discover.DiscoverProgressManagerEvent;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;
import cn.mellelio.ui.model.DiscoverAudioItem;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverProgressFragment extends Fragment {


    private View contentView;
    private TextView emptyView;

    public RecyclerView recyclerView;
    RecyclerFastScroller fastScroller;
    ImageView closeButton;
    Button pauseButton;
    /**
     * True after hideProgress and false after showProgress or onDestroyView; only isActive reads
     * it.
     */
    private boolean active = true;
    private HeaderAdapter<DiscoverAudioItem> adapter;
    /**
     * Guards the type-2 load; it is reset in onDestroyView so a new view loads again.
     */
    boolean isLoadFirst = false;

    public DiscoverProgressFragment() {
        active = true;
    }

    /**
     * The first call builds the adapter from a copy of the list, and later calls pass the list to
     * setData. Both need initViews to have run, since they use recyclerView and fastScroller.
     */
    private void updateList(List<DiscoverAudioItem> responses) {
        if (adapter == null) {
            adapter = new DiscoverProgressAdapter(this, getActivity(), R.layout.discover_progress_list_item,
                    new ArrayList<>(responses), null);
            ((androidx.recyclerview.widget.SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            // Change animations are turned off and then the animator is removed altogether, so
            // payload updates redraw a row in place.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            fastScroller.attachRecyclerView(recyclerView);
        } else {
            adapter.setData(responses);
        }
        updateEmptyState();
    }

    private void initViews() {
        fastScroller = contentView.findViewById(R.id.discover_progress_fast_scroll);
        recyclerView = contentView.findViewById(R.id.cache_progress_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        closeButton = contentView.findViewById(R.id.progress_close_btn);
        closeButton.setOnClickListener(new ProgressCloseClickListener(this));
        emptyView = contentView.findViewById(R.id.cache_null);


    }

    /**
     * Needs a non-null adapter; every caller has either just built it or checked it first.
     */
    private void updateEmptyState() {

        if (adapter.getItemCount() == 0) {

            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }

    public boolean isActive() {
        return this.active;
    }

    public void hideProgress() {
        DiscoverProgressManager.getInstance().onFragmentHidden();
        this.active = true;
    }

    public void showProgress() {
        DiscoverProgressManager.getInstance().onFragmentShown();
        this.active = false;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The activity's progress container is passed only as the layout parent and the view is
        // not attached to it, so the view outlives view destruction and can be reused.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_progress,
                (ViewGroup) getActivity().findViewById(R.id.progress_container),
                false);

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused content view may still sit in its previous parent, and a view that already has
        // a parent cannot be added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(contentView);
        }
        return contentView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        active = false;
        isLoadFirst = false;
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(DiscoverAudioItemEvent event) {
        if (adapter == null) return;
        DiscoverAudioItem information = event.getInformation();
        Logger.log("DiscoverAudioItem", "DiscoverAudioItemEvent 111 Post: status:" + information.getStatus());
        // The position counts data rows only. getHeaderEnd maps it to an adapter position, and the
        // true payload sends the update to the adapter's payload bind, which refreshes just the
        // progress.
        int position = adapter.indexOfData(event.getInformation());
        if (!event.isStatChanged()) {
            adapter.notifyItemChanged(adapter.getHeaderEnd(position), true);
        } else {
            int status = information.getStatus();
            // items with status -1 or 2 are taken out of the list
            if (status != -1 && status != 2) {
                adapter.notifyItemChanged(position);
            } else {
                // The item is removed from the data, and the empty state is checked again once the
                // last item has gone.
                adapter.removeData(information);
                adapter.notifyItemChanged(adapter.getHeaderEnd(position), true);
                if (adapter.getDataCount() == 0) {

                    updateEmptyState();
                }
            }

        }
    }

    public void onEventMainThread(DiscoverProgressManagerEvent event) {
        Logger.e("DiscoverProgressFragment", "DiscoverProgressManagerEvent event.getType()=" + (int) event.getType() + "--isLoadFirst=" + isLoadFirst);
        // Type 0 reloads if either the list already has rows or the manager has items, so a
        // refresh that comes back empty still clears a non-empty list. It is skipped while the
        // activity is missing or finishing.
        if (event.getType() == 0) {
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;
            List<DiscoverAudioItem> items = DiscoverProgressManager.getInstance().getItems();
            if ((adapter != null && adapter.getDataCount() > 0) || items.size() > 0) {
                isLoadFirst = true;
                updateList(items);
            }
        } else if (event.getType() == 3) {
            if (adapter != null) {
                adapter.clearData();
                updateEmptyState();
            }
        } else if (event.getType() == 1) {
            if (adapter != null) {
                adapter.clearData();
                updateEmptyState();
            }
        } else if (event.getType() == 2) {
            // The flag is set before the item check, so an empty first load is not retried; a
            // type-0 load that ran earlier also blocks this one.
            if (isLoadFirst) return;
            isLoadFirst = true;
            List<DiscoverAudioItem> items = DiscoverProgressManager.getInstance().getItems();
            if (items.size() > 0) {
                updateList(items);
            }
        }
    }

    public void onEventMainThread(ClearDiscoverProgressUiEvent event) {
        // The clear happens only while active is true, which is after hideProgress and before any
        // showProgress.
        if (isActive()) {
            DiscoverProgressManager.getInstance().clearIfIdle();
        }
    }
}
