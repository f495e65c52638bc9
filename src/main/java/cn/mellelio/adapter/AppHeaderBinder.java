package cn.mellelio.adapter;

import cn.bralaro.core.AppContext;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.ui.model.AppItem;

import in.xplayer.lite.R;

import java.util.List;

final class AppHeaderBinder implements HeaderCallback<AppItem> {
    @Override
    public int getHeaderCount() {
        return R.layout.list_header;
    }

    @Override
    public String getHeaderText(AppItem app) {
        // The header text is the category number as text, e.g. category 4 gives "4".
        return String.valueOf(app.category);
    }

    @Override
    public void bindHeader(ItemViewHolder holder, AppItem app, List<Object> payloads) {
        // Category 4 is labelled as system apps, and every other category as my apps.
        holder.setText(R.id.text1, app.category == 4 ?
                AppContext.getContext().getString(R.string.system_apps) :
                AppContext.getContext().getString(R.string.my_apps));
    }
}
