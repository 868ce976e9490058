/*
 * Shows a full-window dialog with a progress bar and a dismiss button. Callers push percentages
 * through updateProgress once the dialog has been created.
 */
package com.gi.playinglibrary.core.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.gi.playinglibrary.AppResources;

/**
 * A dialog that contains a progress bar
 */
public class VideoProgressDialog extends Dialog
{
    private static final String TAG = VideoProgressDialog.class.getSimpleName();

	private ProgressBar pbProgress;

    public VideoProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    public VideoProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public VideoProgressDialog(Context context)
    {
        // Uses a translucent platform theme with no title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.video_progress_dialog);
        pbProgress = (ProgressBar) findViewById(AppResources.id.pb_progress);
        // The 0 to 100 range means updateProgress takes a percentage; 45 fills the bar to 45%.
        pbProgress.setMax(100);
        pbProgress.setProgress(0);

        // Dismisses the dialog if the button is clicked
        findViewById(AppResources.id.btn_dismiss).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }
    
    public void updateProgress(final int progress)
    {
        // Before onCreate runs, pbProgress is still null, so an early call throws, is printed and
        // is ignored instead of crashing.
        try
        {
            this.pbProgress.setProgress(progress);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
