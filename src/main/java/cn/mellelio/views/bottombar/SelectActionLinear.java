/*
 * A bottom bar with Send and Cancel buttons for selected items, which works only through EventBus.
 * Each SelectedCountEvent sets the send label to show the count, then shows the bar for a positive
 * count or hides it for zero. Those counts are ignored while the last ConnectStateEvent had type
 * 2, and also before any ConnectStateEvent arrives. Cancel hides the bar and posts
 * CancelSelectedEvent. Send posts SendFileEvent, which this bar also receives and answers by
 * hiding itself.
 */
package cn.mellelio.views.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.bralaro.core.ExitAppEvent;
import cn.mellelio.ui.adapter.CancelSelectedEvent;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.adapter.SendFileEvent;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

public class SelectActionLinear extends BaseBottomBarLinear {
    private static final String TAG = "FriendsListLinear";

    View opt_send_layout;

    private Button select_action_button_send;
    private Button select_action_button_cancel;
    /**
     * Starts true, so selection counts are ignored until a ConnectStateEvent with a type other
     * than 2 arrives.
     */
    private boolean currentConnectStateIsNormal = true;

    public SelectActionLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getDefault().register(this);
    }

    private void initChildViews(View v) {
        opt_send_layout = findViewById(R.id.opt_send_layout);

        //选择之后的取消按钮
        select_action_button_cancel = v.findViewById(R.id.select_action_button_cancel);
        select_action_button_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnim();
                // The bar hides itself before posting, so subscribers are told about the cancel
                // after the hide animation has started.
                EventBus.getDefault().post(new CancelSelectedEvent());
            }
        });
        select_action_button_send = v.findViewById(R.id.select_action_button_send);
        select_action_button_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This bar is a subscriber to SendFileEvent as well, so posting it also reaches
                // the handler below, which hides the bar.
                EventBus.getDefault().post(new SendFileEvent());
            }
        });
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        initChildViews(child);
        super.addView(child, index, params);
    }

    public void onEventMainThread(ExitAppEvent event){
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SelectedCountEvent event) {
        if(currentConnectStateIsNormal){
            return;
        }
        int count = event.getCount();
        // For example, a count of 3 gives the dialog_btn_send text followed by "(3)".
        select_action_button_send.setText(getResources().getString(R.string.dialog_btn_send) + "(" + count + ")");
        if (count > 0) {
            showWithAnim(null);
        } else {
            dismissWithAnim();
        }
    }

    public void onEventMainThread(SendFileEvent sendFileEvent) {
        dismissWithAnim();
    }

    public void onEventMainThread(ConnectStateEvent event) {
        // Every ConnectStateEvent overwrites the flag: type 2 turns it true, and any other type
        // turns it false.
        this.currentConnectStateIsNormal = event.getType() == 2;
    }
}
