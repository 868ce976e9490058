package com.gi.downloadtest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gi.androidutilities.logging.Logger;

public class NotificationTest extends Activity {
    ProgressDialog progressDialog;
    ProgressThread progressThread;
    
    private Activity activity;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources.Layout.main);
                
        activity = this;
        
        // Dialog id 0 is the only id that onCreateDialog builds; any other id yields null.
        showDialog(0);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("Loading...");
                dialog = progressDialog;
                break;
            default:
                dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		
		// Create the Handler. It updates the progress bar with the values
		// sent by the worker thread, which sleeps 0.1 second between
		// updates so that the UI thread is never blocked.
        final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        // Get the current value of the variable total from the message data
                        // and update the progress bar.
                        int total = msg.arg1;
                        // Runs on the UI thread, so touching the dialog here is allowed; each
                        // message carries the counter in arg1 and moves the bar to that value.
                        progressDialog.setProgress(total);
                        // The worker sends 0, 1, 2, ... every 100 ms, so this fires after about
                        // ten seconds; the thread may post a few more values before it sees the
                        // flag.
                        if (total >= 100) {
                                // Stop the worker thread
                        		progressThread.setRunning(0);   
                        	
                        	// Close the activity
                                activity.finish();
                        }
                }
        };

        // onPrepareDialog runs every time the dialog is shown, so each showing starts a fresh
        // worker thread and a fresh handler.
        switch(id) {
                case 0:
                        // Ensure we always start at the beginning
                        progressDialog.setProgress(0);
                        // Create and start new thread
                        progressThread = new ProgressThread(handler);
                        progressThread.start();
                        break;
        }	
    }
    
    // Thread that counts the progress up
    class ProgressThread extends Thread {
    	
    	// Handler on the main thread, the running flag and the counter
    	Handler handler;
        int total, running;
    	
    	// Constructor with an argument that specifies Handler on main thread to
    	// which messages will be sent by this thread.
    	ProgressThread(Handler h) {
    		handler = h;
    	}
    	
    	// While the flag stays 1, count the index total up and send it to the
    	// Handler on the main UI thread, sleeping 0.1 second between iterations.
    	@Override
    	public void run() {
    	    // The loop keeps running only while this flag stays 1; any other value written through
    	    // setRunning ends it after the current pass.
    	    running = 1;
    		total = 0;
    		while (running == 1) {
    			try {
    				// An interrupt only logs and does not stop the loop, so the flag is the one
    				// way to end this thread.
    				Thread.sleep(100);
    			} catch (InterruptedException e) {
                    Logger.debug("ERROR", "Thread Interrupted");
    			}	
    			Message msg = handler.obtainMessage();
    			
    			// We'll pass the value in the message's .arg1 field.
    			msg.arg1 = total;			
    			
    			// Send the message to the Handler
    			handler.sendMessage(msg);
    			// The counter has no upper bound here; it only stops rising once the handler
    			// clears the flag.
    			total++;
             }
    	}
        
        /* Sets the running flag of the thread; any value other than 1 stops it. */
        public void setRunning(int run) {
            running = run;
        }        
    }
}
