/*
 * Opens another app when tapped. If the FCApp reports the app as installed and it is not this app,
 * the listener starts the app's main activity through an explicit component and then ends this
 * process. If the app is not installed, it opens the app's market URL in whatever app handles it.
 * Tapping this app's own entry does nothing.
 */
package com.gi.playinglibrary.core.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gi.playinglibrary.core.remoteconfig.data.FCApp;

/**
 * Represents a AppLaunchClickListener.
 *
 **/
public class AppLaunchClickListener implements View.OnClickListener {

    /** Log tag. */
    private static final String logTag = AppLaunchClickListener.class.getSimpleName();

    private Context context;

    private FCApp app;


    /**
     * Constructor.
     * @param context context
     * @param app app
     */
    public AppLaunchClickListener(Context context, FCApp app) {

        this.context = context;
        this.app = app;

    }


    @Override
    public void onClick(View v) {

            // A null app falls through to the else branch, whose own null check makes the tap do
            // nothing.
            if (app != null && app.isInstalled(context)) {

                String packageName = app.getPackageName();

                // Skips the application that is running.
                if (!packageName.equals(context
                    .getPackageName())) {

                    // Example: package "com.x.game" with an empty activity name gives the
                    // component "com.x.game.Main".
                    String activityName = app.getActivityName();

                    if (activityName == null || activityName.length() == 0) {
                        activityName = packageName + ".Main";
                    }

                    // Init.
                    Intent intent = new Intent(Intent.ACTION_MAIN);

                    // Component.
                    intent.setComponent(new ComponentName(packageName, activityName));

                    // If no activity matches the component, startActivity throws. The exception is
                    // printed and the exit call is skipped, so this process keeps running.
                    try {

                        context.startActivity(intent);
                        System.exit(1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {

                if (app != null) {

                    String url = app.getUrlMarket();

                    if (url != null && url.length() > 0) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        try {

                            context.startActivity(intent);

                        } catch (Exception e) {
                            // A link no app can handle is reported and the tap does nothing.
                            e.printStackTrace();
                        }

                    }

                }

            }

    }
}
