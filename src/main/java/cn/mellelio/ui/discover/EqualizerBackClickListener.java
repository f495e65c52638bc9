/*
 * Posts an EqualizerShowEvent carrying false on the EventBus when the back button is clicked,
 * leaving the response to whichever subscriber handles that event.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.mellelio.event.EqualizerShowEvent;
import de.greenrobot.event.EventBus;

class EqualizerBackClickListener
        implements View.OnClickListener
{
    final EqualizerFragment fragment;

    EqualizerBackClickListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onClick(View v)
    {
        EventBus.getDefault().post(new EqualizerShowEvent(false));
    }
}
