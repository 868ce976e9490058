package com.gi.remoteconfig.app.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.gi.remoteconfig.app.CustomFragmentActivity;

/**
 * Alert dialog fragment built from the arguments passed on creation.
 * 
 */
public class AlertDialogFragment extends DialogFragment {

	/** Context. */
	private Context context;

	/** Positive button listener. */
	private DialogInterface.OnClickListener positiveListener;

	/** Negative button listener. */
	private DialogInterface.OnClickListener negativeListener;

	/** Neutral Button listener. */
	private DialogInterface.OnClickListener neutralListener;

	/**
	 * Constructor that the system uses when it re-creates the dialog, e.g. after a rotation; the
	 * arguments come back with it, the listeners and context do not.
	 */
	public AlertDialogFragment() {
		// Nothing to do
	}

	/**
	 * Constructor with private access.
	 * 
	 * @param context
	 *            Context.
	 * @param positiveListener
	 *            Positive button listener.
	 * @param negativeListener
	 *            Negative button listener.
	 * @param neutralListener
	 *            Neutral button listener.
	 */
	private AlertDialogFragment(final Context context, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, final DialogInterface.OnClickListener neutralListener) {
		// The listeners are kept only in fields, not in the arguments bundle, so a fragment
		// re-created by the system gets null listeners and falls back to the default ones below.
		this.context = context;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		this.neutralListener = neutralListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Recover the information passed to dialog
		final int id = getArguments().getInt("id");
		final int icon = getArguments().getInt("icon");
		final String title = getArguments().getString("title");
		final String message = getArguments().getString("message");
		// A missing button key reads as -1, which leaves that button out of the dialog.
		final int okResId = getArguments().getInt("ok", -1);
		final int cancelResId = getArguments().getInt("cancel", -1);
		final int neutralResId = getArguments().getInt("neutral", -1);
		// Create the builder; a re-created fragment has no stored context and uses its activity.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context != null ? context : getActivity());
		// The dialog cannot be closed with back or an outside touch, so it ends only through one
		// of its buttons.
		builder.setCancelable(false);
		if (icon != -1) {
			builder.setIcon(icon);
		}
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// With no listener given, the positive button reports the dialog id to the hosting
		// activity as a result. The host must be a CustomFragmentActivity or the cast fails on
		// click.
		if (okResId != -1) {
			if (positiveListener == null) {
				positiveListener = new DialogInterface.OnClickListener() {

					/*
					 * (non-Javadoc)
					 * 
					 * @see android.content.DialogInterface.
					 * OnClickListener#onClick(android.content.DialogInterface,
					 * int)
					 */
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						((CustomFragmentActivity) getActivity()).dismissDialogOnResult(id);
					}

				};
			}
			builder.setPositiveButton(okResId, positiveListener);
		}
		// With no listener given, the negative button reports the dialog id to the host as an
		// error.
		if (cancelResId != -1) {
			if (negativeListener == null) {
				negativeListener = new DialogInterface.OnClickListener() {

					/*
					 * (non-Javadoc)
					 * 
					 * @see android.content.DialogInterface.
					 * OnClickListener#onClick(android.content.DialogInterface,
					 * int)
					 */
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						((CustomFragmentActivity) getActivity()).dismissDialogOnError(id);
					}

				};
			}
			builder.setNegativeButton(cancelResId, negativeListener);
		}
		// The neutral button's default also reports an error, the same as the negative one.
		if (neutralResId != -1) {
			if (neutralListener == null) {
				neutralListener = new DialogInterface.OnClickListener() {

					/*
					 * (non-Javadoc)
					 * 
					 * @see android.content.DialogInterface.
					 * OnClickListener#onClick(android.content.DialogInterface,
					 * int)
					 */
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						((CustomFragmentActivity) getActivity()).dismissDialogOnError(id);
					}

				};
			}
			builder.setNeutralButton(neutralResId, neutralListener);
		}
		return builder.create();
	}

	/**
	 * Creates a new instance with the given arguments.
	 * 
	 * @param context
	 *            Context.
	 * @param id
	 *            Id.
	 * @param icon
	 *            Icon.
	 * @param title
	 *            Title.
	 * @param message
	 *            Message.
	 * @param okResId
	 *            Ok res id.
	 * @param positiveListener
	 *            Positive listener.
	 * @param cancelResId
	 *            Cancel res id.
	 * @param negativeListener
	 *            Negative listener.
	 * @param neutralResId
	 *            Neutral res id.
	 * @param neutralListener
	 *            Neutral listener.
	 * @return Alert dialog fragment created.
	 */
	public static AlertDialogFragment newInstance(final Context context, final Integer id, final Integer icon, final String title, final String message, final Integer okResId, final DialogInterface.OnClickListener positiveListener, final Integer cancelResId, final DialogInterface.OnClickListener negativeListener, final Integer neutralResId, final DialogInterface.OnClickListener neutralListener) {
		// Create instance
		final AlertDialogFragment frag = new AlertDialogFragment(context, positiveListener, negativeListener, neutralListener);
		// Pass to the dialog the needed arguments
		final Bundle args = new Bundle();
		// The id is unboxed here, so a null id throws NullPointerException. It is stored even when
		// no button uses it, because the default listeners read it back.
		args.putInt("id", id);
		// Each optional value is put only when non-null, so onCreateDialog sees its own default
		// for anything left out.
		if (icon != null) {
			args.putInt("icon", icon);
		}
		if (title != null) {
			args.putString("title", title);
		}
		if (message != null) {
			args.putString("message", message);
		}
		if (okResId != null) {
			args.putInt("ok", okResId);
		}
		if (cancelResId != null) {
			args.putInt("cancel", cancelResId);
		}
		if (neutralResId != null) {
			args.putInt("neutral", neutralResId);
		}
		frag.setArguments(args);
		return frag;
	}

}
