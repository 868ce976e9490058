/*
 * A non-cancelable progress dialog fragment whose title and message travel in its arguments Bundle
 * under "title" and "message". create stores the context and both strings; onCreateDialog reads
 * them back and builds the dialog with ProgressDialog.show, passing false for the indeterminate
 * flag.
 */
package com.gi.androidutilitiesretro.gui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressFragment extends DialogFragment {
    private Context context;

    private ProgressFragment(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog;
        dialog = ProgressDialog.show(context, getArguments().getString("title"), getArguments().getString("message"), false);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressFragment create(Context context, String title, String dialogText) {
        ProgressFragment fragment = new ProgressFragment(context);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", dialogText);
        fragment.setArguments(args);
        return fragment;
    }
}
