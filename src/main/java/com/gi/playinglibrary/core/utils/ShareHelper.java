package com.gi.playinglibrary.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Allows to share through any app.
 *
 */
public class ShareHelper {

	/**
	 * Opens a chooser for ACTION_SEND; the stream extra is added only when fromLibrary is set and
	 * imagePath is present.
	 */
	public static void share(Activity currentActivity, String messageForUser, String subject, String text, String mimeType, String imagePath, boolean fromLibrary, boolean useRequestCode, int requestCode) {
		Intent share = new Intent(Intent.ACTION_SEND);

		if (fromLibrary) {
			if (imagePath != null) {
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
			}
		}

		// Null text and subject become empty strings so both extras are always present.
		if (text == null) {
			text = "";
		}

		if (subject == null) {
			subject = "";
		}

		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.setType(mimeType);

		// Only when useRequestCode is set is the caller's requestCode used; otherwise the result arrives
		// with request code 1310.
		if (useRequestCode) {
			currentActivity.startActivityForResult(Intent.createChooser(share, new String(messageForUser)), requestCode);

		} else {
			currentActivity.startActivityForResult(Intent.createChooser(share, new String(messageForUser)), 1310);
		}
	}
}
