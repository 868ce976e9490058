/*
 * Restore screen that closes itself through finishRestoring, either when a restore callback calls
 * it or when a 6-second timer thread runs out. The synchronized finished flag makes
 * onRestoringFinished and finish run at most once per instance.
 */
package com.gi.inapplibrary.amazon;

import android.os.Bundle;

public abstract class AmazonRestoringTransactions extends AmazonBilling {
	private static final String LOG_TAG = AmazonRestoringTransactions.class.getSimpleName();
	private boolean restoreFinished;
	private boolean finished;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		restoreFinished = false;
		finished = false;
		// Closes the screen after 6 seconds if restoring has not finished by then
		Thread finishThread = new Thread() {
			public void run() {
				super.run();
				try {
					sleep(6000);
					if (!restoreFinished) {
						finishRestoring();
					}
				} catch (InterruptedException e) {
					finishRestoring();
				}
			}
		};
		finishThread.start();
	}
	
	@Override
	public synchronized void finishRestoring() {
		if (!finished) {
			onRestoringFinished();
			finish();
			finished = true;
		}
	}
	
	protected abstract void onRestoringFinished();
}
