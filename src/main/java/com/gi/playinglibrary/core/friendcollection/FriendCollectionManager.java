/*
 * Holds the friend collection data, the selected tab and the enabled and showing flags in a single
 * lazily created instance. getData loads on first use. It prefers a JSON copy in SharedPreferences
 * and otherwise fetches the remote URL with 3-second timeouts, storing the result for next time.
 * show builds a FriendCollectionDialog and posts its display to a Handler only when a network is
 * available. The dialogShowing flag is set here and cleared by the dialog when it closes.
 */
package com.gi.playinglibrary.core.friendcollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.remoteconfig.data.FCData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FriendCollectionManager {
	
	private FriendCollectionDialog dialog = null ;
	
	public static enum FriendCollectionTab {
		WebTabUrl, TapTapKidsApps, Apps 
	} ;
	
	public static final FriendCollectionTab DEFAULT_TAB = FriendCollectionTab.Apps ;
	
	private static FriendCollectionManager instance = null ;
	
	public static FriendCollectionManager getInstance () {
		if (instance == null) instance = new FriendCollectionManager () ;
		return instance;	
	}

	private Handler handler = null ;
	
	public void init (Context ctx, String dataUrl, FriendCollectionTab tab) {
		this.dataUrl = dataUrl ;
		data = readData(dataUrl, ctx) ;
		this.tab = tab ;
	}	

	/**
	 * A stored copy always wins, and the network is used only when none exists or it fails to
	 * parse. Once a copy is stored, this method never fetches again.
	 */
	private FCData readData(String dataUrl, Context ctx) {
		FCData data ;
		// Leo de preferences
		final SharedPreferences settings = ctx.getSharedPreferences("talking_fc", 0) ;
		String stored = settings.getString("talking_fc_key", null)  ;

		if(stored != null){
			try {
				data = new Gson().fromJson(stored, FCData.class) ;
			} catch (Exception ex) {
				data = fetchRemoteData(settings, dataUrl);
			}		
		} else {
			data = fetchRemoteData(settings, dataUrl);
		}
		return data;
	}

	private FCData fetchRemoteData(SharedPreferences settings, String dataUrl) {
		FCData data = null;
		Gson gson = new Gson() ;
		try {
			URL url = new URL(dataUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			// Any failure, timeout included, leaves data null, so nothing is stored.
			data = gson.fromJson(new BufferedReader(new InputStreamReader(connection.getInputStream())), FCData.class) ;
		} catch (Exception ex) {
		}		

		if (data != null) {
			SharedPreferences.Editor editor = settings.edit() ;
			// This string is what readData later parses back with Gson.
			editor.putString("talking_fc_key", data.toString()) ;
			editor.commit();		
		}
		return data;
	}
   
	public int getDialogLayout () {
		return AppResources.Layouts.friendCollectionDialog ;
	}	


	protected String getDataUrl () {
		return "http://config.example/friendcollection/friend_collection_v4.json";
	}

	/**
	 * The handler is kept and reused by later calls to the other show.
	 */
	public FriendCollectionDialog show (Context ctx, AnimationSurfaceView listener, boolean showTalkingToysTab, boolean showTapTapKidsTab, String webTabUrl, Handler h) {
		handler = h;
		return show(ctx, listener, showTalkingToysTab, showTapTapKidsTab, webTabUrl);
	}

	public FriendCollectionDialog show (Context ctx, final AnimationSurfaceView listener, boolean showTalkingToysTab, boolean showTapTapKidsTab, String webTabUrl) {
		dialog = new FriendCollectionDialog(ctx, getDialogLayout(), listener, showTalkingToysTab, showTapTapKidsTab, webTabUrl);
		if (PlayingBaseActivity.isNetworkAvailable(ctx)) {
			setDialogShowing(true);

			// Created on the calling thread's looper when none was given, so the following null
			// check always passes.
			if (handler == null)
			handler = new Handler();

			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						dialog.show();
					}
				});
			}
			else
				setDialogShowing(false);
		}
		else {
			setDialogShowing(false);
		}

		return dialog ;
	}

	public void dismiss () {
		if (dialog != null) {
			dialog.dismiss();
			setDialogShowing(false);
		}
	}
	private boolean enabled = false ;	
	/**
	 * Initialized when the instance is built; init can replace it.
	 */
	private String dataUrl = getDataUrl() ;
	private FCData data = null ;
	private FriendCollectionTab tab = DEFAULT_TAB ;

	
	/**
	 * Loads only while data is null, so a failed load is retried on the next call. The dialog
	 * calls this from a background thread.
	 */
	public FCData getData (Context ctx) {
		if (data == null) init(ctx, dataUrl, tab);
		return data ;		
	}

	public FriendCollectionTab  getTab () {
		return tab ;		
	}

	public boolean isEnabled () {
		return enabled ;
	}

	public void setEnabled (boolean flag) {
		enabled = flag ;
	}

	private boolean dialogShowing ;
	
	public boolean isDialogShowing() {
		return dialogShowing;
	}

	public void setDialogShowing(boolean dialogShowing) {
		this.dialogShowing = dialogShowing;
	}
	
}
