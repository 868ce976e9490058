/*
 * Transfers one URL into a file, tracking progress in volatile fields that the transferring thread
 * and the pause and stop callers share. The copy loop checks state before every read, so a change
 * from another thread ends the loop after the current buffer. Resuming sends a Range request from
 * the bytes already saved and appends to the file. A full 200 reply instead rewrites the file from
 * the start.
 */
package com.gi.downloadtest.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A resumable HTTP download of one URL into a destination folder. start() and resume() transfer on
 * the calling thread and return when the download ends, or when pause() or stop() is called from
 * another thread.
 */
public class Download {
    /**
     * Values returned by getState. Only transfer moves a download into DOWNLOADING, COMPLETED or
     * ERROR.
     */
    public static final int DOWNLOADING = 0;
    public static final int PAUSED = 1;
    public static final int COMPLETED = 2;
    public static final int CANCELLED = 3;
    public static final int ERROR = 4;

    private long id;
    private URL url;
    private String destinationFolder;
    private String name;
    /**
     * Expected total bytes, or 0 while the server has not given a length.
     */
    private volatile long size;
    private volatile long downloaded;
    private volatile int state = DOWNLOADING;
    private DownloadProgessBar progressBar;

    public Download(long id, URL url, String destinationFolder) {
        this.id = id;
        this.url = url;
        this.destinationFolder = destinationFolder;
    }

    public void start() {
        // Zeroing the count means no Range header is sent and the file is opened for overwrite
        // rather than append.
        downloaded = 0;
        transfer();
    }

    public void resume() {
        // A completed download has nothing left to fetch
        if (state != COMPLETED) {
            // transfer resets state to DOWNLOADING, so resume also restarts a cancelled or failed
            // download from its saved byte count.
            transfer();
        }
    }

    public void pause() {
        if (state == DOWNLOADING) {
            state = PAUSED;
        }
    }

    public void stop() {
        if (state == DOWNLOADING || state == PAUSED) {
            state = CANCELLED;
        }
    }

    private void transfer() {
        state = DOWNLOADING;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            if (downloaded > 0) {
                // For example, with 1000 bytes saved the header is "bytes=1000-".
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 sets ERROR and leaves the file untouched.
            if (code / 100 != 2) {
                state = ERROR;
                return;
            }
            // A server that ignores the range sends the whole file again
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                downloaded = 0;
            }
            long length = connection.getContentLength();
            // For example, with 1000 bytes saved and a 206 reply of length 4000, size is 5000. An
            // unknown length of -1 gives 0, so progress reads 0 until completion.
            size = length < 0 ? 0 : downloaded + length;
            File folder = new File(destinationFolder);
            folder.mkdirs();
            InputStream in = connection.getInputStream();
            // Appends only when continuing a partial reply. After a 200 reply downloaded is 0, so
            // the file is truncated.
            FileOutputStream out = new FileOutputStream(new File(folder, getFileName()), downloaded > 0);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // The state check comes first, so after pause or stop at most the read already in
                // progress is written.
                while (state == DOWNLOADING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                }
            } finally {
                out.close();
                in.close();
            }
            // Only a loop that ran to end of stream marks completion, and size becomes the bytes
            // actually received.
            if (state == DOWNLOADING) {
                size = downloaded;
                state = COMPLETED;
            }
        } catch (IOException e) {
            // An IOException after pause or stop keeps that state instead of overwriting it with
            // ERROR.
            if (state == DOWNLOADING) {
                state = ERROR;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String getFileName() {
        // Uses the name from setName, or else the URL path's last segment; for example,
        // "/files/a.zip" gives "a.zip".
        return name != null ? name : new File(url.getPath()).getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPublicationId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    /** Percentage downloaded, 0 to 100 */
    public Float getProgress() {
        if (state == COMPLETED) {
            return 100f;
        }
        // For example, 2500 of 5000 bytes gives 50.0. With size 0 the result is 0 rather than a
        // division by zero.
        return size > 0 ? downloaded * 100f / size : 0f;
    }

    /** 0 downloading, 1 paused, 2 completed, 3 cancelled, 4 error */
    public int getState() {
        return state;
    }

    public DownloadProgessBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(DownloadProgessBar progressBar) {
        this.progressBar = progressBar;
    }
}
