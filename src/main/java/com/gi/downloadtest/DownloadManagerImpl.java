/*
 * Concrete DownloadManager that follows a single download, the one with publication id 24, on a
 * progress bar inside its own layout. The bar is attached and shown when that download appears in
 * the inherited map. It is hidden when a download ends or fails. Every dialog text getter returns
 * 0, and no action is handled.
 */
package com.gi.downloadtest;

import android.os.Bundle;
import android.view.View;

import com.gi.downloadtest.download.Download;
import com.gi.downloadtest.download.DownloadProgessBar;

public class DownloadManagerImpl extends DownloadManager {

    private DownloadProgessBar downloadProgressBar;

    /**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resources.Layout.download_manager);

		downloadProgressBar = (DownloadProgessBar) findViewById(Resources.id.download_progress_bar);
		
		// Hidden until download 24 is found in the map.
		downloadProgressBar.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
	    super.onResume();
	    // The map is filled only after the service connects, so on the first resume this lookup
	    // usually finds nothing; refreshProgressBar then attaches the bar on connect.
	    Download d = getDownloadsById().get(24L);
        if (d != null) {
            d.setProgressBar(downloadProgressBar);
            downloadProgressBar.setVisibility(View.VISIBLE);
        }
	}

	
	@Override
	protected void refreshProgressBar() {
	    // Uses the same id, 24, as onResume. Unlike onResume, it also sets the bar's download.
	    Download d = getDownloadsById().get(new Long(24));
	    if(d != null) {
	        d.setProgressBar(downloadProgressBar);
            downloadProgressBar.setDownload(d);
            downloadProgressBar.setVisibility(View.VISIBLE);
	    }
	}


    @Override
    protected void onDownloadFinished(Long publicationId) {
        Download d = getDownloadsById().get(publicationId);
        if (d != null) {
            // The bar stays attached to the finished download but is hidden.
            d.setProgressBar(downloadProgressBar);
            downloadProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDownloadError(Long publicationId) {
        Download d = getDownloadsById().get(publicationId);
        if (d != null) {
            downloadProgressBar.setVisibility(View.GONE);
            // Detaches the bar so the failed download no longer writes progress to it.
            d.setProgressBar(null);
        }
    }


    @Override
    public boolean handleAction(int id) {
        return false;
    }

    @Override
    protected int getErrorMessage() {
        return 0;
    }

    @Override
    protected int getErrorTitle() {
        return 0;
    }

    @Override
    protected int getProgressMessage() {
        return 0;
    }

    @Override
    protected int getProgressTitle() {
        return 0;
    }

    @Override
    protected int getConfirmMessage() {
        return 0;
    }

    @Override
    protected int getConfirmTitle() {
        return 0;
    }	
}
