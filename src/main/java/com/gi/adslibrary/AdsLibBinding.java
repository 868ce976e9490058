/*
 * Loads an ads configuration as JSON, from a URL, from a bucket URL built from the app's package
 * name, or from text the caller supplies, and passes its "ads" object to AdsParser. It also
 * forwards ad-serving and interstitial calls to AdsManager. The Activity-based loader downloads on
 * a background thread into the shared static response buffer, then parses it on the UI thread in
 * onPostExecute. It reports the outcome to the Unity object named in
 * AdsManager.GAME_OBJECT_OBSERVER when that name is non-empty. Interstitial cache and show calls
 * run on the activity's UI thread, and a null activity is ignored.
 */
package com.gi.adslibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.gi.adslibrary.parser.AdsParser;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLibBinding {
private static final String TAG = AdsLibBinding.class.getSimpleName();

    private static final String S3_ADSLIBRARY_BUCKET = "https://ads-config.example/Android/config_";
    private static final String S3_ADSLIBRARY_BUCKETV2 = "https://ads-config.example/Android/v2/config_";

    /**
     * cleanConfigUrl has no query string and appears only in failure messages; versionedConfigUrl
     * is the address actually fetched.
     */
    private static String cleanConfigUrl;
    private static String versionedConfigUrl;
    
    /**
     * Shared between doInBackground and onPostExecute; it is reset to null for each load and
     * filled only on an HTTP 200 reply.
     */
    private static StringBuffer response;
    
    /**
     * Runs the request on the calling thread, and every failure is printed and swallowed, so the
     * caller gets no signal.
     */
    @Deprecated
    public static void loadAdsConfig(String url) {
        HttpResponse response;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            response = httpclient.execute(get);
            String result = EntityUtils.toString(response.getEntity());

            JSONObject json = new JSONObject(result);

            // A config without an "ads" key is ignored without any message.
            if (json.has("ads")) {
                JSONObject ads = json.getJSONObject("ads");

                loadAds(ads.toString());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadAdsConfig(Activity activity, String unityObserver) {
        // The observer is set before loading so that the success and failure messages from this
        // load go to it.
        AdsManager.GAME_OBJECT_OBSERVER = unityObserver;
        loadAdsConfig(activity);
    }

	public static void loadAdsConfig(Activity activity) {
		
		String packageName = activity.getPackageName();
	
		cleanConfigUrl = S3_ADSLIBRARY_BUCKET + packageName;
		versionedConfigUrl = S3_ADSLIBRARY_BUCKET + packageName;
			
		Resources resources = activity.getResources();
		
		// A missing "adsversion" resource makes getIdentifier return 0 and getString throw on the
		// caller's thread, before any download starts.
		String serialVersion = resources.getString(resources.getIdentifier("adsversion", "string", packageName));
		
			cleanConfigUrl += ".json";
			// For package com.example.game and adsversion 3, the fetched URL is the bucket prefix
			// followed by "com.example.game.json?version=3".
			versionedConfigUrl = cleanConfigUrl + "?version=" + serialVersion;
		
		Log.i(TAG, "Config URL: " + versionedConfigUrl);
		Log.i(TAG, "AdsLib Version " + serialVersion);
		
		// Cleared so that a failed load cannot reparse the body from an earlier load.
		response = null;
	
		new AsyncTask<Void, Void, Void>() {
	
			@Override
			protected Void doInBackground(Void... params) {
				try {
					URL url = new URL(versionedConfigUrl);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
			
					int responseCode = con.getResponseCode();
					Log.i(TAG, "POST Response Code :: " + responseCode);
			
					// Any other status leaves response null; onPostExecute then fails on it and
					// reports the failure.
					if (responseCode == HttpURLConnection.HTTP_OK) { // success
						BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
						String inputLine;
						response = new StringBuffer();
				
						// readLine strips line breaks, so the lines are joined with no separators,
						// which is harmless for JSON.
						while ((inputLine = in.readLine()) != null) {
							response.append(inputLine);
						}
						
						in.close();
				
						//print result
						Log.i(TAG, response.toString());
						return null;
					} else {
						Log.i(TAG, "POST request did not work.");
					}
				} catch (ProtocolException e) {
					e.printStackTrace();
					// response stays null here too, so onPostExecute also sends a failure message
					// for this load.
					unitySendMessageFailed(cleanConfigUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					unitySendMessageFailed(cleanConfigUrl);
				} catch (IOException e) {
					e.printStackTrace();
					unitySendMessageFailed(cleanConfigUrl);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				try {
					// Runs on the UI thread after doInBackground. A null response throws here, and
					// the generic catch below reports it.
					JSONObject json = new JSONObject(response.toString());
					
					if (json.has("ads")) {
						JSONObject ads;
						
						ads = json.getJSONObject("ads");
						loadAds(ads.toString());
						
						// The success message is sent only when "ads" exists and an observer name
						// is set; a valid JSON without "ads" sends nothing.
						if(!AdsManager.GAME_OBJECT_OBSERVER.equals("")) {
							UnityPlayer.UnitySendMessage(AdsManager.GAME_OBJECT_OBSERVER, "OnStartFromSDK", "AdsLib started successfully");
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					unitySendMessageFailed(cleanConfigUrl);
				} catch (Exception e) {
					e.printStackTrace();
					unitySendMessageFailed(cleanConfigUrl);
				}
			}
			
		}.execute();
	}
	
	/**
	 * The parameter shadows the field of the same name; the message shows the URL without the
	 * version query.
	 */
	private static void unitySendMessageFailed(String cleanConfigUrl) {
		if(!AdsManager.GAME_OBJECT_OBSERVER.equals("")) {
			UnityPlayer.UnitySendMessage(AdsManager.GAME_OBJECT_OBSERVER, "OnExceptionFromSDK", "AdsLib failed to start. Be sure to create a valid JSON file at " + cleanConfigUrl + " with correct permissions.");
		}
	}
    

    /**
     * Applies caller-supplied JSON synchronously, following the same "ads" rule as the network
     * loaders and sending no Unity messages.
     */
    public static void loadAdsConfigCustom(String jsonText) {
        try {
            JSONObject json = new JSONObject(jsonText);

            if (json.has("ads")) {
                JSONObject ads = json.getJSONObject("ads");

                loadAds(ads.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startServingAds(Activity activity, int mode) {
        AdsManager.shareAdsManager().configAds(activity, true, mode);
    }

    public static void startServingAds(Activity activity) {
        AdsManager.shareAdsManager().configAds(activity, true);
    }

    public static void stopServingAds(Activity activity) {
        AdsManager.removeAds(activity);
    }

    /**
     * Reads a static flag that AdsManager maintains; it is not synchronised with the UI-thread
     * caching below.
     */
    public static boolean isInterstitialCached() {
        return AdsManager.interstitialCached;
    }

    // Interstitials
    public static void showInterstitial(Activity activity) {
        AdsManager.shareAdsManager().configInterstitials(activity);
    }

    public static void showInterstitial(Activity activity, String unityObserver) {
        AdsManager.shareAdsManager().configInterstitialsObserver(activity, unityObserver);
    }
    
    public static void cacheInterstitial(final Activity activity) {
       // Caching is posted to the UI thread, so this returns before the interstitial is requested.
       if (activity != null) {
          activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                AdsManager.shareAdsManager().configInterstitials(activity, true, false);
             }
          });
       }
    }
    
    public static void cacheInterstitial(final Activity activity, final String unityObserver) {
       if (activity != null) {
          activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                // The observer changes only when the runnable runs, so calls made before then
                // still see the previous name.
                AdsManager.GAME_OBJECT_OBSERVER = unityObserver;
                AdsManager.shareAdsManager().configInterstitials(activity, true, false);
             }
          });
       }
    }

    public static void showCachedInterstitial(final Activity activity) {
       if (activity != null) {
          activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                AdsManager.shareAdsManager().showCachedInterstitial();
             }
          });
       }
    }

    public static void showCachedInterstitial(final Activity activity, final String unityObserver) {
       if (activity != null) {
          activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                AdsManager.shareAdsManager().showCachedInterstitialObserver(unityObserver);
             }
          });
       }
    }

    // AdsLibrary Parsing
    public static void loadAds(String adsString) {
        try {

            // A null string is skipped, and any parse or AdsParser error is printed and swallowed.
            if (adsString != null) {
                JSONObject adsObject = new JSONObject(adsString);
                AdsParser.shareAdsParser().loadAdsParser(adsObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
