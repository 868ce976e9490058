/*
 * Waits out a retry delay and then asks a subclass to show an ad banner again. No work runs in the
 * background. onPostExecute runs on the UI thread and posts a runnable to the ads container. After
 * retryTime milliseconds that runnable clears the container and calls showBanner with the stored
 * provider.
 */
package com.gi.adslibrary.thread;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.gi.adslibrary.data.PublicityData;

public abstract class ShowAdProviderDelayedTask extends AsyncTask<Void, Void, Integer>{
	protected ViewGroup layoutAdsGroup;
	protected PublicityData currentProvider;
	protected long retryTime;
	protected Activity activity;


	public ShowAdProviderDelayedTask (Activity activity, PublicityData currentProvider, ViewGroup layoutAdsGroup, long retryTime) {
		super();
		this.activity = activity;
		this.currentProvider = currentProvider;
		this.layoutAdsGroup = layoutAdsGroup;
		this.retryTime = retryTime;
	}


	@Override
	protected Integer doInBackground(Void... params) {

		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// Esperamos retryTime millis para volver a lanzar el banner
		if(layoutAdsGroup != null) {
	        // postDelayed runs the runnable on the view's own thread, so showBanner may touch
	        // views. Nothing is posted when the container is null.
	        layoutAdsGroup.postDelayed(new Runnable() {
                public void run() {
                	layoutAdsGroup.removeAllViews();
                	showBanner(currentProvider);
                }
            }, retryTime);
		}
	}
	
	public abstract void showBanner(PublicityData publicityDataProvider);

}
