package com.gi.downloadtest;

import com.gi.talkingpocoyofree.R;

/**
 * Ids of the app resources that the download test screens read, taken from the generated R.
 */
public final class Resources {

	/**
	 * Each field copies its id from the app's generated R. A renamed resource fails at compile
	 * time, not at run time.
	 */
	public static final class Layout {
		public static final int download_manager = R.layout.download_manager;
		public static final int download_progress_dialog = R.layout.download_progress_dialog;
		public static final int download_test = R.layout.download_test;
		public static final int main = R.layout.main;
	}

	/**
	 * The lower-case name matches R's own inner class.
	 */
	public static final class id {
		public static final int dialog_progress_bar = R.id.dialog_progress_bar;
		public static final int download_progress_bar = R.id.download_progress_bar;
	}

	public static final class Dimen {
		public static final int text_size = R.dimen.text_size;
	}
}
