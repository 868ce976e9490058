/*
 * Describes one app entry of the friend collection remote config and can report whether that app
 * is on the device. isInstalled asks the PackageManager once and caches the answer in the nullable
 * installed field, which setInstalled can overwrite, and toString renders the instance fields as
 * JSON through Gson. The static apps list is shared by all instances and stays null until
 * buildFriencollectionInstalledAppsList fills it from InstalledApp.
 */
package com.gi.playinglibrary.core.remoteconfig.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gi.androidutilities.logging.Logger;
import com.gi.playinglibrary.core.friendcollection.InstalledApp;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class FCApp {
    private static final String TAG = FCApp.class.getSimpleName();
    public static final String STATUS_FEATURED = "featured";
    public static final String STATUS_INSTALLED = "installed";
    public static final String STATUS_PUBLISHED = "published";
    public static final String STATUS_NOT_PUBLISHED = "not_published";
    private String packageName;
    private String activityName;
    private String name;
    private String status;
    private String logo;
    private String urlMarket;
    private String urlVideo;
    private String free;
    private boolean featured;
    private String adsProvider;
    private boolean showFriendCollection;

    private String intersitialPercentage;
    private String inAppUrl;
    @Expose
    private Boolean installed;

    /**
     * Shared by every instance and left out of toString, since Gson skips static fields; each
     * build call replaces the whole list.
     */
    public static ArrayList<InstalledApp> apps = null;

    public FCApp(String packageName, String activityName, String name, String status, String logo, String urlMarket, String urlVideo, String free, boolean featured,String adsProvider, boolean showFriendCollection, String intersitialPercentage, String inAppUrl) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.name = name;
        this.status = status;
        this.logo = logo;
        this.urlMarket = urlMarket;
        this.urlVideo = urlVideo;
        this.free = free;
        this.featured = featured;
        this.adsProvider = adsProvider;
        this.showFriendCollection = showFriendCollection;
        this.intersitialPercentage = intersitialPercentage;
        this.inAppUrl = inAppUrl;
        // Starting from null makes the first isInstalled call query the device.
        this.installed=null;
    }

    public FCApp() {
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);

    }


    /**
     * Once installed is non-null the cached value is returned without asking again, so an app
     * installed or removed later is not noticed unless setInstalled changes it. Only
     * NameNotFoundException counts as not installed; other exceptions from the lookup propagate.
     */
    public boolean isInstalled(Context context) {
        if (this.installed == null) {
            // Set to false before the lookup so the cache is never left null after a call, which
            // keeps the unboxing on return from failing.
            installed = false;
            try {
                // Flags 0 asks only whether the package exists; an unknown name throws
                // NameNotFoundException and skips the assignment below.
                context.getPackageManager().getPackageInfo(this.packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // App not installed
            }
            Logger.verbose(TAG, "Installed: " + this.name + " - " + this.installed);
        }
        return this.installed;
    }
    public static void buildFriencollectionInstalledAppsList(Context context) {
        apps = InstalledApp.getInstalledApps(context, false);

    }

    /******************************
     * GETTERS AND SETTERS
     ******************************/

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrlMarket() {
        return urlMarket;
    }

    public void setUrlMarket(String urlMarket) {
        this.urlMarket = urlMarket;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getAdsProvider() {
        return adsProvider;
    }

    public void setAdsProvider(String adsProvider) {
        this.adsProvider = adsProvider;
    }

    public boolean isShowFriendCollection() {
        return showFriendCollection;
    }

    public void setShowFriendCollection(boolean showFriendCollection) {
        this.showFriendCollection = showFriendCollection;
    }

    public String getIntersitialPercentage() {
        return intersitialPercentage;
    }

    public void setIntersitialPercentage(String intersitialPercentage) {
        this.intersitialPercentage = intersitialPercentage;
    }

    public String getInAppUrl() {
        return inAppUrl;
    }

    public void setInAppUrl(String inAppUrl) {
        this.inAppUrl = inAppUrl;
    }

    /**
     * Overwrites the cache, so later isInstalled calls return this value without querying the
     * PackageManager.
     */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
