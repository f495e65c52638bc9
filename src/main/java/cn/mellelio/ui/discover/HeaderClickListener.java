/*
 * Handles a click on the no-check header row by asking the PlayFileFragment that owns the adapter
 * to show page 0.
 */
package cn.mellelio.ui.discover;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final MediaFileAdapter outer;

    HeaderClickListener(MediaFileAdapter adapter) {
        super();
        this.outer = adapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.outer.outer.showPage(0);
    }
}
