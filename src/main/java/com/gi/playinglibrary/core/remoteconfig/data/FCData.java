/*
 * Holds the friend collection config: the main and TapTapKids app lists, a web tab URL and a
 * Facebook URL, rendered as JSON by toString; getApps(tab) picks which list a tab shows.
 */
package com.gi.playinglibrary.core.remoteconfig.data;

import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.google.gson.Gson;

import java.util.List;

public class FCData {
    private List<FCApp> apps;
    private List<FCApp> tapTapKidsApps;
    private String webTabUrl;
    private String urlFacebook;

    public FCData(String urlFacebook, List<FCApp> apps, List<FCApp> tapTapKidsApps, String webTabUrl) {
        this.urlFacebook = urlFacebook;
        this.apps = apps;
        this.tapTapKidsApps = tapTapKidsApps;
        this.webTabUrl = webTabUrl;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);

    }

    public String getUrlFacebook() {
        return urlFacebook;
    }

    public void setUrlFacebook(String urlFacebook) {
        this.urlFacebook = urlFacebook;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here. Only
     * TapTapKidsApps selects the second list; Apps and any other tab get the main one, and a null
     * tab makes the switch throw NullPointerException.
     */
    public List<FCApp> getApps(FriendCollectionManager.FriendCollectionTab tab) {
        List<FCApp> apps;
        switch (tab) {
            case Apps:
                apps = this.getApps();
                break;
            case TapTapKidsApps:
                apps = this.getTapTapKidsApps();
                break;
            default:
                apps = this.getApps();
        }
        return apps;
    }

    public List<FCApp> getApps() {
        return apps;
    }

    public void setApps(List<FCApp> apps) {
        this.apps = apps;
    }

    public List<FCApp> getTapTapKidsApps() {
        return tapTapKidsApps;
    }

    public void setTapTapKidsApps(List<FCApp> tapTapKidsApps) {
        this.tapTapKidsApps = tapTapKidsApps;
    }

    public String getWebTabUrl() {
        return webTabUrl;
    }

    public void setWebTabUrl(String webTabUrl) {
        this.webTabUrl = webTabUrl;
    }
}
