/*
 * Demonstrates a progress dialog driven by a worker thread. Dialog 0 is shown on create. Each time
 * it is prepared, its progress is reset and a new thread starts sending a rising count to a
 * main-thread handler about every 100 ms. The handler shows each count and, once it reaches 100,
 * dismisses the dialog and tells the thread to stop.
 */
package com.gi.downloadtest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gi.androidutilities.logging.Logger;

import java.io.File;

public class DownloadTestActivity extends Activity {

    ProgressDialog progressDialog;
    ProgressThread progressThread;
    public static final String sdcardPath = File.separator + "sdcard";
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Resources.Layout.download_test);
        context = this;
        showDialog(0);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Loading...");
            return progressDialog;
        default:

        }
        return null;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 0:
            progressDialog.setProgress(0);
            // A new thread is started on every prepare, and each one counts from 0 on its own.
            progressThread = new ProgressThread(handler);
            progressThread.start();
        }
    }

    // Define the Handler that receives messages from the thread and update the
    // progress
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Counts start at 0 and rise by one per tick, so 100 arrives after about 101 ticks,
            // roughly ten seconds.
            int total = msg.arg1;
            progressDialog.setProgress(total);
            if (total >= 100) {
                dismissDialog(0);
                // Clears the running flag; the thread stops after its current pass, so one more
                // message may still arrive.
                progressThread.setRunning(0);
            }
        }
    };

    class ProgressThread extends Thread {
        Handler handler;
        int total;
        int running;

        ProgressThread(Handler h) {
            handler = h;
        }

        public void run() {
            running = 1;
            total = 0;
            while (running == 1) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running until the flag changes.
                    Logger.log("ERROR", "Thread Interrupted");
                }
                Message msg = handler.obtainMessage();
                // The count is sent before it is incremented, so the first message carries 0.
                msg.arg1 = total;
                handler.sendMessage(msg);
                total++;
            }
        }

        public void setRunning(int run) {
            running = run;
        }
    }



}
