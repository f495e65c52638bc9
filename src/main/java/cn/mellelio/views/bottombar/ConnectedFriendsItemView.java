/*
 * Shows one row per client that ServerManager reports, inside the friendsContainer of an inflated
 * friends_container layout. A FriendsInfoEvent whose status is "kick" clears everything and
 * disconnects; any other status resynchronises the rows. To resynchronise, rows beyond the client
 * count are removed from the end, then each client index either reuses the row at that index
 * through the ViewHolder kept in its tag or inflates and appends a new one. Binding a row loads
 * the avatar from a URL built from the client's address and sets the name. Rows are matched to
 * clients by position alone, and the view stays registered on EventBus until an ExitAppEvent
 * arrives.
 */
package cn.mellelio.views.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.ApConnector;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.protocol.ConnectInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.waiter.ShareMessage;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.url.UrlBuilder;
import cn.mellelio.loaders.AvatarLoader;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.Arrays;
import java.util.List;

/**
 * 朋友列表
 */

public class ConnectedFriendsItemView extends LinearLayout {
    private static final String TAG = "ConnectedFriendsItemView";
    private LayoutInflater mInflater;
    private View root;
    private LinearLayout mMainContainer;
    /**
     * Created and initialised in the constructor; clear() empties it together with the rows.
     */
    private AvatarLoader friendAvatarLoader;

    /**
     * Serialises a list holding one ShareMessage of category "magic" with this device's IP
     * address, nickname and device id, so Gson produces a JSON array with a single object.
     */
    private String getMagicCommand(){
        ShareMessage msg = new ShareMessage();
        msg.setCategory("magic");
        msg.setIp_addr(NetworkUtils.getIpAddress(AppContext.getContext()));
        msg.setSpirit_name(AppPreferences.getNickname());
        msg.setImei(AppPreferences.getDeviceId());
        List<ShareMessage> list = Arrays.asList(msg);
        return new Gson().toJson(list);
    }

    final void itemClick(ConnectInfo data){
    }

    /**
     * Kept as the row view's tag so that a reused row can be rebound without looking up its child
     * views again.
     */
    class ViewHolder{
        ConnectInfo data;

        ImageView connected_friend_avatar_iv;

        public void setData(ConnectInfo data) {
            this.data = data;
        }

        TextView connected_friend_name_tv;
    }

    public ConnectedFriendsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        friendAvatarLoader = new AvatarLoader(context);

        friendAvatarLoader.init();


        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the layout params are instead given by the addView call that
        // follows, filling this view.
        root = mInflater.inflate(R.layout.friends_container,null);
        this.addView(root,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        mMainContainer = root.findViewById(R.id.friendsContainer);

        // The view receives events from here on until onEventMainThread(ExitAppEvent) unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    private void removeOfflineViews(){
        // With no clients, clear() removes every row and also empties ServerManager's client list
        // and the avatar loader.
        boolean onlyMyself = (ServerManager.getInstance().getClientCount() == 0);
        if(onlyMyself){
            clear();
        }else{
            List<ConnectInfo> connect_clients = ServerManager.getInstance().getClients();
            int childCount = getMyListViewCount();
            // For example, with 5 rows and 3 clients, the indices 4 and then 3 are removed,
            // leaving rows 0 to 2 to be rebound.
            if(childCount>connect_clients.size()){
                // remove from the end so the indices of the remaining children stay valid
                for(int i= childCount-1;i>=connect_clients.size();i--){
                    mMainContainer.removeViewAt(i);
                }
            }
        }
    }

    private void getView(View convertView, ConnectInfo info){
        ViewHolder holder = null;
        // A null convertView means there is no row at this index yet; the new row is appended,
        // which puts it at the right index only because notifityChanged calls this in increasing
        // index order.
        if(convertView ==null){
            convertView = mInflater.inflate(R.layout.connected_friends_list_item,null);
            holder = new ViewHolder();

            holder.connected_friend_avatar_iv = convertView.findViewById(R.id.connected_friend_avatar_iv);
            holder.connected_friend_name_tv = convertView.findViewById(R.id.connected_friend_name_tv);
            convertView.setTag(holder);
            mMainContainer.addView(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Logger.log(TAG, "holder data " + info.getName());
        holder.setData(info);
        convertView.setClickable(true);

        setupBasicItem(convertView,holder);
    }


    private void setupBasicItem(final View convertView, final ViewHolder holder){
        Logger.log(TAG, "setupBasicItem load friends icon start");
        // The avatar address is built by UrlBuilder from the client's address and "avatar".
        String avatarUrl = UrlBuilder.build(holder.data.getAddress(), "avatar");
        friendAvatarLoader.loadImage(holder.connected_friend_avatar_iv,avatarUrl);
        holder.connected_friend_name_tv.setText(holder.data.getName());
        // The listener is replaced at each bind, and it reads holder.data at click time, so a
        // click always passes the client that was bound last.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(holder.data);
            }
        });
    }

    /**
     * Besides the rows and the avatar loader, this also empties ServerManager's client list, so
     * the next resynchronisation sees no clients.
     */
    public void clear(){
        mMainContainer.removeAllViews();
        friendAvatarLoader.clear();
        ServerManager.getInstance().clearClients();
    }

    public int getMyListViewCount(){
        return mMainContainer.getChildCount();
    }

    /**
     * The order matters: surplus rows go first, so getChildAt(i) then returns either a row to
     * reuse or null. For example, with 2 rows and 4 clients, rows 0 and 1 are rebound, and indices
     * 2 and 3 get null and inflate rows that are appended in turn.
     */
    public void notifityChanged() {
        removeOfflineViews();
        List<ConnectInfo> dataSet = ServerManager.getInstance().getClients();
        for (int i = 0; i < dataSet.size(); i++) {
            View listItem = this.mMainContainer.getChildAt(i);
            Logger.log(TAG,"-------" + listItem);
            getView(listItem,dataSet.get(i));
        }
    }

    public void onEventMainThread(ExitAppEvent event){
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(FriendsInfoEvent friendEvent) {
        Logger.log(TAG, "status=" + friendEvent.getStatus());
        // TextUtils.equals handles a null status, and any status other than "kick", null included,
        // leads to a resynchronisation.
        if(TextUtils.equals("kick",friendEvent.getStatus())){
            clear();
            ApConnector.getInstance().disconnect();
        }else{
            notifityChanged();
        }
    }
}
