/*
 * Like SplashMarketExtensionPocoyo, but the expansion version is read at run time from an assets
 * text file rather than fixed in code. getExpansionFiles and getExpansionVersion each read and
 * parse the file on their own, so every call goes back to the assets.
 */
package com.gi.talkingpocoyo.ci;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.gi.expansionfileslibrary.model.ExpansionFileInfo;
import com.gi.playinglibrary.SplashController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SplashMarketPremiumExtensionPocoyo extends SplashGooglePremiumExtensionFile {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public ExpansionFileInfo[] getExpansionFiles() {
        return new ExpansionFileInfo[] {
                new ExpansionFileInfo(true, Integer.parseInt(readExpansionVersion()), 94833987L),
        };
    }

    @Override
    public int getExpansionVersion() {
        // Integer.parseInt throws NumberFormatException when the text is empty, as after a failed
        // read, or holds anything besides an optionally signed run of digits, trailing spaces
        // included.
        return Integer.parseInt(readExpansionVersion());
    }

    @Override
    public String getDirectoryName() {
        return super.getDirectoryName();
    }

    @Override
    public SplashController.StoreType getStoreType() {
        return SplashController.StoreType.Others;
    }

    @Override
    public Class<? extends Activity> getNextActivityClass() {
        return null;
    }

    // Reads the expansion APK version from the bundled assets file.
    private String readExpansionVersion() {
        // Lines are appended with no separator, so a file holding "12" and "34" on two lines reads
        // as "1234".
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("xpansion-apk-version.txt")));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            reader.close();
        } catch (IOException io) {
            io.printStackTrace();
        }

        return sb.toString();
    }
}
