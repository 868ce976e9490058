/*
 * Shows a full-screen dialog that lists the friend collection apps and reacts to taps on them.
 * LoadAppsTask gets the data from FriendCollectionManager off the UI thread and builds an
 * AppListAdapter, then applyData binds that adapter on the UI thread. Each row is styled from the
 * app's featured flag, install state, status and free flag. Taps launch an installed app or open
 * its market or video URL. Closing slides the container down, dismisses the dialog when the slide
 * ends, and may show an interstitial. The chance of that ad comes from interstitialPercentage,
 * which applyData sets from the entry matching the host package.
 */
package com.gi.playinglibrary.core.friendcollection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gi.adslibrary.AdsLibBinding;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.ads.InterstitialCooldown;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.remoteconfig.data.FCApp;
import com.gi.playinglibrary.core.remoteconfig.data.FCData;
import com.gi.playinglibrary.core.utils.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FriendCollectionDialog extends Dialog {

		private final static String LOG_TAG = FriendCollectionDialog.class.getSimpleName() ;
	
		
		/**
		 * The field starts null, so each dialog creates its own loader in the constructor; getView
		 * uses it to fill row logos.
		 */
		private ImageLoader imageLoader = null ;		
		private boolean showInterstitial = false ;
		/**
		 * Stays null until applyData finds this package's entry with a non-empty percentage; while
		 * null, closing never shows an interstitial.
		 */
		private Integer interstitialPercentage ;
		private String currentPackageName ;
		private Context context ;
		/**
		 * Told to play "Idle" once the close animation ends; may be null.
		 */
		private AnimationSurfaceView listener;

	/**
	 * setContentView must run before the findViewById calls here and in applyData. The showing
	 * flag is cleared here; FriendCollectionManager.show sets it again after construction, and
	 * only when a network is available.
	 */
	public FriendCollectionDialog(Context ctx, int layout, AnimationSurfaceView listener, boolean showTalkingToysTab, boolean showTapTapKidsTab, String webTabUrl) {
		super(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		context = ctx;
		setContentView(layout);
		this.listener = listener;
		FriendCollectionManager.getInstance().setDialogShowing(false);		
		if (imageLoader == null) imageLoader = new ImageLoader(ctx) ;		
		
		// Loading starts before the dialog is shown, so the progress bar stays visible until
		// onPostExecute runs.
		new LoadAppsTask().execute() ;
		
		ImageView closeButton = (ImageView) findViewById(AppResources.Ids.closeButton) ;
		closeButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						closeWithAnimation();
					}
				});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeWithAnimation();
	}

	public void show () {	
		// Exceptions from showing, such as when the owning window is gone, are printed instead of
		// propagated to the caller.
		try {
			super.show();
		} catch (Exception ex) {
			ex.printStackTrace() ;
		}
	}
	
	private void closeWithAnimation() {

		Random random = new Random ();
		// nextInt(100) yields 0 to 99 and the check is inclusive, so a percentage of 30 wins on 31
		// of 100 rolls. A value of 0 still wins 1 in 100, 99 or more always wins, and a negative
		// value never does.
		if (interstitialPercentage == null) {
			showInterstitial = false ;
		}else {
			int result = random.nextInt(100) ;
			if (result <= interstitialPercentage) showInterstitial = true;
			else showInterstitial = false ;
		}
		
		// Moves the container from Y offset 0 to 1 times its own height, so it slides fully
		// downward.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		translateAnimation.setDuration(500);
		translateAnimation.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Dismissal waits for the end of the animation so the slide is visible before the
			// window goes away.
			public void onAnimationEnd(Animation animation) {

				FriendCollectionManager.getInstance().setDialogShowing(false);
				dismiss();
				if(listener != null)
					listener.playAnimation("Idle");
			}
		});

		((LinearLayout)findViewById(AppResources.Ids.dialogContainer)).startAnimation(translateAnimation);

		// Cleared at once, so the manager reports the dialog as closed while the slide is still
		// running.
		FriendCollectionManager.getInstance().setDialogShowing(false);
		
		// Every condition must hold: the roll won, ads are not disabled, the cooldown is ready,
		// and the context is an Activity, which the ad calls need. The package name must also
		// contain neither excluded substring.
		if (showInterstitial && !PlayingBaseActivity.adsFree && InterstitialCooldown.ready && (context instanceof Activity) && !context.getPackageName().contains("pato") && !context.getPackageName().contains("pocoyo")) {
			AdsLibBinding.showCachedInterstitial((Activity) context);
			// The cached ad is shown, then the next one is requested, then the cooldown starts so
			// InterstitialCooldown.ready gates the next close.
			AdsLibBinding.cacheInterstitial((Activity) context);
			InterstitialCooldown.startCooldown();
		}			
	}
	
	/**
	 * Asks the user before opening the URL with ACTION_VIEW; the cancel button only closes the
	 * prompt. MarketClickListener calls this when launching an installed app fails.
	 */
	public void showRedirectDialog (final String url) {
		final Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(AppResources.Strings.redirectTitle);
		builder.setMessage(AppResources.Strings.redirectMessage);
		builder.setPositiveButton(AppResources.Strings.redirectOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
		builder.setNegativeButton(AppResources.Strings.redirectCancel, null);
		builder.setCancelable(true);
		AlertDialog adialog = builder.create();
		adialog.show();
		
	}	
	
	/**
	 * The adapter and apps fields are written in doInBackground and read in onPostExecute. When
	 * the data is null both stay null, and applyData leaves the list empty with the progress bar
	 * showing.
	 */
	public class LoadAppsTask extends AsyncTask<Void, Void, FCData> {
		
	    protected FCData doInBackground(Void... v) {
	    	FCData data = FriendCollectionManager.getInstance().getData(context) ;
	    	FriendCollectionManager.FriendCollectionTab tab = FriendCollectionManager.getInstance().getTab();
	    	
			if (data != null) {
				apps = new ArrayList <FCApp> () ;
				// The tab's apps are copied into a new list, so the adapter's list is separate
				// from the FCData instance.
				apps.addAll(data.getApps(tab)) ;
				adapter = new AppListAdapter(getContext(), -1, apps) ;
			}

	    	return data ;
	    }

	    protected void onPostExecute(FCData data) {	    	
	    	applyData(data) ;
	    }

	    AppListAdapter adapter ;
		List <FCApp> apps ;

	    /**
	     * Must run on the UI thread; it touches views and sets the dialog's interstitialPercentage
	     * for closeWithAnimation.
	     */
	    protected void applyData(FCData data) {
	    	final ListView listView = (ListView) findViewById(AppResources.Ids.appList) ;

	    	final Context context = getContext();
			if (data != null) {
				listView.setAdapter(adapter);
				listView.requestLayout();

				currentPackageName = context.getPackageName();
				// Stops at the first entry whose package equals the host's. That entry wins even
				// without a percentage, which leaves the field null.
				for (FCApp app : apps) {
					if (!currentPackageName.equals(app.getPackageName())) {
						continue;
					}
					String interstitialPercentage = app.getIntersitialPercentage();
					if (interstitialPercentage != null && !interstitialPercentage.isEmpty()) {
						FriendCollectionDialog.this.interstitialPercentage = Integer.valueOf(interstitialPercentage);
					}
					break;
				}
				// The background is chosen by the manager's current tab, not by anything stored in
				// the data.
				FriendCollectionManager.FriendCollectionTab tab = FriendCollectionManager.getInstance().getTab();
				LinearLayout layout = (LinearLayout) findViewById(AppResources.Ids.dialogContainer) ;
				applyTabBackground(tab, layout) ;
						
						
				ProgressBar pb = (ProgressBar) findViewById(AppResources.Ids.loadingProgress);
				
				pb.setVisibility(View.GONE);
			}
	    }	  	    
	    
	}
		
	/**
	 * Installed apps other than this one are launched by explicit component, and the process then
	 * ends with System.exit. If the launch throws, the redirect prompt offers the market URL.
	 * Tapping the host app just closes the dialog. Apps that are not installed open their market
	 * URL directly, and nothing happens when it is empty.
	 */
	public class MarketClickListener implements View.OnClickListener {
		private FCApp app = null;
		public MarketClickListener (FCApp app) {
			super();
			this.app = app;
		}
		public void onClick(View v) {		
			final Context context = getContext();
			if ((app != null) && app.isInstalled(context)) {
				String packageName = app.getPackageName();
				if (!packageName.equals(context.getPackageName())) {
					String activityName = app.getActivityName();
					if ((activityName == null) || (activityName.length() == 0)) {
						// With no activity name, package "com.a.b" becomes "com.a.b.Main".
						activityName = packageName + ".Main";
					}

					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName(packageName, activityName));
					try {
						context.startActivity(intent);
						System.exit(1);
					} catch (Exception e) {
						e.printStackTrace();
						showRedirectDialog(app.getUrlMarket());
					}
				}
				else {
					closeWithAnimation();	
				}
			} else if (app != null) {
				String urlMarket = app.getUrlMarket();
				if ((urlMarket != null) && (urlMarket.length() > 0)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMarket));
					context.startActivity(intent);
				}
			}
		}
	}	
	/**
	 * Opens the app's video URL with ACTION_VIEW; a null or empty URL does nothing.
	 */
	public class VideoClickListener implements View.OnClickListener {
		private FCApp app = null;
		public VideoClickListener (FCApp app) {
			super();
			this.app = app;
		}
		public void onClick(View v) {
			final Context context = getContext();
			if (app != null) {
				String urlVideo = app.getUrlVideo();
				if ((urlVideo != null) && (urlVideo.length() > 0)) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlVideo)));
				}
			}
		}
	}
	
	/**
	 * Wraps either the featured or the regular sub-view of a row. Each child view is looked up on
	 * the first getter call and reused afterwards.
	 */
	public class AppViewHolder {
		
		private View root = null ;
		public AppViewHolder (View root) {
			this.root = root ;
		}
		
		private ImageView logoView = null ;		
		public ImageView getLogoView () {
			if (logoView == null) logoView = (ImageView) root.findViewById(AppResources.Ids.appLogo) ;			
			return logoView ;
		}

		private ImageView featuredBadge = null ;		
		public ImageView getFeaturedBadge () {
			if (featuredBadge == null) featuredBadge = (ImageView) root.findViewById(AppResources.Ids.featuredBadge) ;			
			return featuredBadge ;
		}

		private ImageView videoButton = null ;		
		public ImageView getVideoButton () {
			if (videoButton == null) videoButton = (ImageView) root.findViewById(AppResources.Ids.videoButton) ;			
			return videoButton ;
		}

		private Button actionButton = null ;		
		public Button getActionButton () {
			if (actionButton == null) actionButton = (Button) root.findViewById(AppResources.Ids.actionButton) ;			
			return actionButton ;
		}

		private TextView nameView = null ;		
		public TextView getNameView () {			
			if (nameView == null) nameView = (TextView) root.findViewById(AppResources.Ids.appName) ;			
			return nameView ;
		}
		
	}
	
	/**
	 * The typeface is loaded once per adapter when it is built; doInBackground builds it, so the
	 * font copy runs off the UI thread.
	 */
	public class AppListAdapter extends ArrayAdapter <FCApp> {
		
		Typeface typeface = loadFont(AppResources.RawResources.font) ;

	    public AppListAdapter (Context context, int textViewResource, List <FCApp> items) {
	        super(context, textViewResource, items);
	    }
	    
	    /**
	     * Each row layout holds both a featured and a regular sub-view, and only the one matching
	     * the item is shown. Holders are tagged under the sub-view's id, so a recycled row can
	     * carry one holder of each kind.
	     */
	    public View getView (int position, View convertView, ViewGroup parent) {	    	
	    	
	    	final FCApp item = getItem(position) ;
	    	boolean featuredItem = item.isFeatured() ;
			int viewHolderKey = AppResources.Ids.regularItem ;
	    	
	    	if (featuredItem) viewHolderKey = AppResources.Ids.featuredItem ;

			
	    	if (convertView == null) convertView = getLayoutInflater().inflate(AppResources.Layouts.friendCollectionItem, parent, false) ;
	    	
	    	AppViewHolder holder ;
	    	if (convertView.getTag(viewHolderKey) == null) {
	    		final View root = convertView.findViewById((featuredItem ? AppResources.Ids.featuredItem : AppResources.Ids.regularItem)) ;
				holder = new AppViewHolder(root);
				convertView.setTag(viewHolderKey, holder) ;
	    	}else {
	    		holder = (AppViewHolder) convertView.getTag(viewHolderKey) ;
	    	}
	    	
	    	View featuredView = convertView.findViewById(AppResources.Ids.featuredItem) ;
	    	View regularView = convertView.findViewById(AppResources.Ids.regularItem) ;	    	
	    	    	
	    	if (featuredItem) {
	    		featuredView.setVisibility(View.VISIBLE) ;
	    		regularView.setVisibility(View.GONE) ;	    		
	    	}
	    	else {
	    		featuredView.setVisibility(View.GONE) ;
	    		regularView.setVisibility(View.VISIBLE) ;	    		
	    	}
	    	
	    	int badgeBackground = getBadgeBackground(item) ;
	    	int videoIcon = getVideoIcon(item) ;
	    	int actionBackground = getActionBackground(item) ;
	    	int nameStyle = getNameStyle(item) ;
	    	String actionLabel = getActionLabel(item) ;
	    	String name = item.getName() ;
	    	
	    	// paso 0
	    	// seteo el background via java.
	    	if (badgeBackground > 0) {
	    		// The badge background goes on itemBackground inside the visible sub-view; a
	    		// result of 0 leaves the previous background in place.
	    		LinearLayout logoLayout = (LinearLayout) convertView.findViewById(viewHolderKey).findViewById(AppResources.Ids.itemBackground) ;
				if (logoLayout != null) logoLayout.setBackgroundResource(badgeBackground);
	    	}
	    			
	    	//paso 1
	    	// cargo la imagen
	    	imageLoader.loadInto(item.getLogo(), holder.getLogoView()) ;

	    	//paso 2
	    	// seteo el nombre 
	    	holder.getNameView().setText(name);		
	    	holder.getNameView().setTextAppearance(getContext(), nameStyle) ;
	    	holder.getNameView().setTypeface(typeface);

	    	//paso 3
	    	// seteo la imagen del badge
	    	if(item.isFeatured()){
	    		holder.getFeaturedBadge().setVisibility(View.VISIBLE);	    		
	    	}else{
	    		holder.getFeaturedBadge().setVisibility(View.GONE);
	    	}
	    	   	
	    	//paso 4
	    	// seteo el background y la accion del boton
	    	
	    	if (actionBackground > 0) {
	    		holder.getActionButton().setTextAppearance(getContext(), nameStyle);
	    		holder.getActionButton().setTypeface(typeface);				
				holder.getActionButton().setText(actionLabel);
				holder.getActionButton().setBackgroundResource(actionBackground);
				// The button and the whole row share the same market behaviour through separate
				// listener instances.
				holder.getActionButton().setOnClickListener(new MarketClickListener(item));
	    	}
	    	else {
	    		holder.getActionButton().setBackgroundDrawable(null);
	    	}
	    	
	    	//paso 5
	    	// seteo el background y la accion del boton de video
	    	if (videoIcon > 0) {
				holder.getVideoButton().setVisibility(View.VISIBLE);
				holder.getVideoButton().setImageResource(videoIcon);
				holder.getVideoButton().setOnClickListener(new VideoClickListener(item));
	    	}
	    	else {
				// INVISIBLE keeps the button's space in the layout. Clearing the listener stops a
				// recycled row from opening the previous item's video.
				holder.getVideoButton().setVisibility(View.INVISIBLE);
				holder.getVideoButton().setOnClickListener(null);
	    	}
	    	
			convertView.setOnClickListener(new MarketClickListener(item));
			return convertView ;
	    }
	    
	    /**
	     * Featured apps get the featured background and a null status gives 0. "published" splits
	     * by install state, "not_published" maps to unpublished, and any other status uses the
	     * published background.
	     */
	    private int getBadgeBackground (FCApp app) {
	    	int result = 0 ;
	    	if (app != null) {	    		
	    		if (app.isFeatured()) result = AppResources.Drawables.featuredBackground ;
	    		else {
	    			String status = app.getStatus() ;
	    			if (status != null) {
	    				if (status.equals("published")) {
	    					if (app.isInstalled(getContext())) result = AppResources.Drawables.installedBackground ; 
	    					else result = AppResources.Drawables.publishedBackground ; 
	    				}
	    				else {
	    					if (status.equals("not_published")) result = AppResources.Drawables.unpublishedBackground ;
	    					else result = AppResources.Drawables.publishedBackground ; 
	    				}
	    			}
	    		}
	    	}
	    	
	    	return result ;
	    }
	 
	    /**
	     * Returns 0 when there is no video URL, which makes getView hide the video button.
	     */
	    private int getVideoIcon (FCApp app) {	    	
	    	int result = 0 ;
	    	String urlVideo = app.getUrlVideo() ;
	    	if ((urlVideo != null) && (urlVideo.length() > 0)) result = AppResources.Drawables.videoIcon ;	    	
	    	return result ;
	    }
	    
	    /**
	     * Featured apps win, then installed apps. Among the rest, the default unpublished button
	     * is kept only for "not_published"; every other status gets the get button.
	     */
	    private int getActionBackground (FCApp app) {
	    	int result = AppResources.Drawables.unpublishedButton ;
	    	if (app.isFeatured()) result = AppResources.Drawables.featuredButton ;
	    	else {
		    	if (!app.isInstalled(getContext())){
		    		if (!app.getStatus().equals("not_published")) result = AppResources.Drawables.getButton ; 
		    	}else{
		    		result = AppResources.Drawables.installedButton ; 
		    	}
	    	}
	    	return result ;
	    }

	    /**
	     * Install state is checked before the featured flag, so an installed featured app reads
	     * "GO". "FREE" appears only for apps that are not installed, not featured, not
	     * "not_published", and whose free value is exactly "true"; everything else reads "GET".
	     */
	    private String getActionLabel (FCApp app) {	    	
	    	String result = "GET" ;
	    	
	    	if (app.isInstalled(getContext())) result = "GO" ;
	    	else {
	    		if (app.isFeatured()) result =  "GET" ;
	    		else if(app.getStatus().equals("not_published")) result = "GET" ;
	    		else {
	    			if (app.getFree().equals("true")) result = "FREE" ; 
	    			else result = "GET" ;
	    		}
	    	}

	    	return result ;
	    }	    

	    /**
	     * Unlike getActionLabel, the featured flag is checked first here, so an installed featured
	     * app gets the featured style with a "GO" label.
	     */
	    private int getNameStyle (FCApp app) {
	    	int result = AppResources.Styles.installedText ;	
	    	
	    	if (app.isFeatured()) result = AppResources.Styles.featuredText ; 
	    	else {
		    	if (!app.isInstalled(getContext())){
		    		if (app.getStatus().equals("not_published")) result = AppResources.Styles.unpublishedText ;		    	  
		    		else {
		    			if (app.getFree().equals("true")) result = AppResources.Styles.freeText ;
		    			else result = AppResources.Styles.paidText ;
		    		}
		    	}else result = AppResources.Styles.installedText ;	
	    	}
	    	
	    	return result ;
	    }
	    
	}

	/**
	 * Typeface.createFromFile needs a file path, so the raw resource is copied to a cache file,
	 * loaded, and the file deleted. An IOException returns null, leaving the adapter's text views
	 * with no custom typeface.
	 */
	private Typeface loadFont (int font) {
		Typeface typeface = null ;			
		InputStream input = null ;
		try {
			input = getContext().getResources().openRawResource(font) ;		
		} catch (Resources.NotFoundException ex) {
			Log.e(LOG_TAG, "Could not find font in resources!");	
		}
		
		String outPath = getContext().getCacheDir() + "/tmp.raw";
		
		try {
			byte[] buffer = new byte[input.available()];
			BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(outPath));
	
			int l = 0;
			// Copies chunk by chunk until read returns 0 or less.
			while ((l = input.read(buffer)) > 0) {
			    outStream.write(buffer, 0, l);
			}
		
			outStream.close();
			typeface = Typeface.createFromFile(outPath);
			
			File f = new File(outPath);
		    f.delete() ;
		} catch (IOException ex) {
			Log.e(LOG_TAG, "Error reading in font!");
			return typeface;
		}
		
		Log.d(LOG_TAG, "Successfully loaded font.");
		
		return typeface;
	}
	
	/**
	 * Only the Apps tab changes the container background and header logo; other tabs keep the
	 * layout's defaults.
	 */
	private void applyTabBackground (FriendCollectionManager.FriendCollectionTab tab, LinearLayout layout) {
		if ((tab != null) && (layout != null)) {
			ImageView logo = (ImageView) layout.findViewById(AppResources.Ids.headerLogo);		
			if (tab.equals(FriendCollectionManager.FriendCollectionTab.Apps)) {
				layout.setBackgroundResource(AppResources.Drawables.appsTabBackground);
				logo.setImageResource(AppResources.Drawables.appsTabLogo);
			}
		}
	}
}
