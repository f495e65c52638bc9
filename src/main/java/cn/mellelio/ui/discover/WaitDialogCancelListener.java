/*
 * Cancel listener for DiscoverYoutubeFragment's wait dialog; cancelling only closes the dialog.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

class WaitDialogCancelListener
        implements DialogInterface.OnCancelListener
{
    final DiscoverYoutubeFragment fragment;

    WaitDialogCancelListener(DiscoverYoutubeFragment discoverYoutubeFragment)
    {
        fragment = discoverYoutubeFragment;
    }

    public void onCancel(DialogInterface dialog) {}
}
