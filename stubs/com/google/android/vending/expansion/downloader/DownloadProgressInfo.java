// Stands in for the Play APK expansion downloader library (com.google.android.vending.expansion.downloader):
// the progress of a download (bytes, milliseconds, bytes per millisecond).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;
}
