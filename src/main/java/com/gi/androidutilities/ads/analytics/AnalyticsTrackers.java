/*
 * Hands out one lazily created tracker per analytics provider. The trackers sit in static fields,
 * so every caller shares the same instance for the life of the process.
 */
package com.gi.androidutilities.ads.analytics;

public abstract class AnalyticsTrackers {
	
	//////////////////   Instancia para cada tipo de Tracker
	private static Tracker googleTracker;
	private static Tracker flurryTracker;
	private static Tracker comScoreTracker;
	
	private static final String TAG = AnalyticsTrackers.class.getSimpleName();
	
	protected AnalyticsTrackers(){
		
	}
	
	public static Tracker getTracker(TrackerProvider provider) {
		switch (provider) {
		case Google:
			if(googleTracker == null){
				googleTracker = new GoogleAnalyticsTracker();
			}
			return googleTracker;
		case Flurry:
			if(flurryTracker == null){
				flurryTracker = new FlurryTracker();
			}
			return flurryTracker;
		case comScore:
			if(comScoreTracker == null){
				comScoreTracker = new ComScoreTracker();
			}
			return comScoreTracker;
		// Unreachable for the three current constants. A null provider throws NullPointerException
		// at the switch instead of arriving here.
		default:
			if(googleTracker == null){
				googleTracker = new GoogleAnalyticsTracker();
			}
			return googleTracker;
		}
	}

	public enum TrackerProvider {
		Google, Flurry, comScore
	}
}
