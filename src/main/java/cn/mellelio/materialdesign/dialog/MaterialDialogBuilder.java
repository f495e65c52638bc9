/*
 * Collects a dialog's settings, then assembles them in build(). Cancelable, message and custom
 * view go straight to the AndroidX AlertDialog.Builder as they are set. The title, colours, button
 * texts, list and callbacks wait in fields until build(). build() creates the AlertDialog and
 * wraps it with the custom view in a MaterialDialog. It also installs a show listener that colours
 * the buttons, wires list clicks and then calls the caller's show listener. create() and show()
 * both go through build().
 */
package cn.mellelio.materialdesign.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Builds a MaterialDialog on AndroidX's AlertDialog: a coloured title, a message, a custom view or
 * a list, and coloured positive and negative buttons.
 */
public class MaterialDialogBuilder {

    /**
     * Used to read strings and colours and to inflate layouts; the builder gets the same context.
     */
    private final Context context;
    /**
     * Takes some settings as they arrive and the rest in build(), which ends by calling create()
     * on it.
     */
    private final AlertDialog.Builder builder;
    /**
     * Each int resource id here defaults to 0, which build() reads as unset: no title, no colour
     * span, no button, or the default button colour.
     */
    private int titleRes;
    private int titleColorRes;
    private int positiveColorRes;
    private int negativeColorRes;
    private int positiveTextRes;
    private int negativeTextRes;
    /**
     * The adapter reaches the platform with no click listener; item clicks reach listCallback
     * through a listener set on the ListView when the dialog shows.
     */
    private ListAdapter adapter;
    private ListCallback listCallback;
    /**
     * Only onPositive is called, from the positive button's click.
     */
    private ButtonCallback callback;
    /**
     * Passed into the MaterialDialog so callers can reach the view through it.
     */
    private View customView;
    /**
     * Not set on the platform dialog, because build() installs its own show listener and calls
     * this one from it, last.
     */
    private DialogInterface.OnShowListener showListener;

    public MaterialDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    /**
     * The theme number of the callers is not a resource; dialogs take the app's theme.
     */
    public MaterialDialogBuilder(Context context, int theme) {
        this(context);
    }

    public MaterialDialogBuilder title(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public MaterialDialogBuilder titleColor(int colorRes) {
        this.titleColorRes = colorRes;
        return this;
    }

    public MaterialDialogBuilder titleColorRes(int colorRes) {
        return titleColor(colorRes);
    }

    public MaterialDialogBuilder cancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public MaterialDialogBuilder content(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    public MaterialDialogBuilder customView(int layoutRes, boolean wrapInScrollView) {
        // Inflated with a null parent, then handled like any other custom view.
        return customView(LayoutInflater.from(context).inflate(layoutRes, null), wrapInScrollView);
    }

    /**
     * The view is the dialog's own from the start, so it can be reached before the dialog shows.
     */
    public MaterialDialogBuilder customView(View view, boolean wrapInScrollView) {
        customView = view;
        builder.setView(view);
        return this;
    }

    public MaterialDialogBuilder showListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
        return this;
    }

    public MaterialDialogBuilder items(ListAdapter adapter, ListCallback callback) {
        this.adapter = adapter;
        this.listCallback = callback;
        return this;
    }

    public MaterialDialogBuilder positiveText(int textRes) {
        this.positiveTextRes = textRes;
        return this;
    }

    public MaterialDialogBuilder positiveColor(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }

    public MaterialDialogBuilder positiveColorRes(int colorRes) {
        return positiveColor(colorRes);
    }

    public MaterialDialogBuilder negativeText(int textRes) {
        this.negativeTextRes = textRes;
        return this;
    }

    public MaterialDialogBuilder negativeColor(int colorRes) {
        this.negativeColorRes = colorRes;
        return this;
    }

    public MaterialDialogBuilder negativeColorRes(int colorRes) {
        return negativeColor(colorRes);
    }

    public MaterialDialogBuilder callback(ButtonCallback callback) {
        this.callback = callback;
        return this;
    }

    public MaterialDialog build() {
        // A title is set only when a title resource was given; the colour span covers the whole
        // text, e.g. from 0 to 5 for a five-letter title.
        if (titleRes != 0) {
            SpannableString title = new SpannableString(context.getString(titleRes));
            if (titleColorRes != 0) {
                title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, titleColorRes)),
                        0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setTitle(title);
        }
        if (adapter != null) {
            // With a null listener the platform adds no item handling, so picking an item does not
            // by itself dismiss the dialog.
            builder.setAdapter(adapter, null);
        }
        // One-slot array so the listeners, created before the MaterialDialog exists, can reach it;
        // it is filled right after create() and read only on clicks and on show.
        final MaterialDialog[] holder = new MaterialDialog[1];
        if (positiveTextRes != 0) {
            builder.setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onPositive(holder[0]);
                    }
                }
            });
        }
        if (negativeTextRes != 0) {
            // A null listener still lets the button dismiss the dialog, as AlertDialog buttons do,
            // but no callback hears of it.
            builder.setNegativeButton(negativeTextRes, null);
        }
        final AlertDialog dialog = builder.create();
        holder[0] = new MaterialDialog(dialog, customView);
        // Button and list views exist only once the dialog is shown, so colouring and item wiring
        // wait for onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton is null-checked because a button whose text was never set is not there
                // to colour.
                if (positiveColorRes != 0 && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, positiveColorRes));
                }
                if (negativeColorRes != 0 && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, negativeColorRes));
                }
                if (listCallback != null && dialog.getListView() != null) {
                    dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Items that are not a CharSequence reach the callback with null as
                            // their text.
                            Object item = adapter.getItem(position);
                            listCallback.onItemClick(holder[0], view, position,
                                    item instanceof CharSequence ? (CharSequence) item : null);
                        }
                    });
                }
                // Receives the MaterialDialog, not the platform dialog, after colours and list
                // clicks are in place.
                if (showListener != null) {
                    showListener.onShow(holder[0]);
                }
            }
        });
        return holder[0];
    }

    public MaterialDialog create() {
        return build();
    }

    public MaterialDialog show() {
        MaterialDialog dialog = build();
        // Each call builds a new dialog from the collected settings before showing it.
        dialog.show();
        return dialog;
    }
}
