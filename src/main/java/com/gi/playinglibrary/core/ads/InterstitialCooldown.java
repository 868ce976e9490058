/*
 * Gates interstitial ads with the shared static flag ready. startCooldown clears the flag and
 * posts a delayed task that sets it back to true.
 */
package com.gi.playinglibrary.core.ads;

import android.os.Handler;

import com.gi.playinglibrary.core.remoteconfig.loader.RemoteConfig;

public class InterstitialCooldown {

    public static boolean ready = true;

    private static Integer delayMillis = 0;

    public static void startCooldown() {
        ready = false;

        Handler handler = new Handler();

        try {
            // The delay is fetched once from remote config in seconds and then kept. For example,
            // 15 becomes 15000 ms, and 0 falls back to 30000 ms.
            if(delayMillis == 0){
                delayMillis = RemoteConfig.getInstance().getTimeBetweenAds();
                delayMillis *= 1000;

                if(delayMillis == 0){
                    delayMillis = 30000;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            delayMillis = 30000;
            scheduleReset(handler);
        }

        scheduleReset(handler);
    }

    private static void scheduleReset(Handler handler) {
        // The reset runs on the handler's thread after delayMillis milliseconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, delayMillis);
    }

}
