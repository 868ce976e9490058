/*
 * Base activity that makes sure the app's expansion files are on disk and intact before it starts
 * the parent class's remote-info load. onCreate binds the views, takes the file list from the
 * subclass, and either starts the downloader service or, when the files are already present, goes
 * straight to validation. While downloading, the service reports state and progress through the
 * IDownloaderClient callbacks, which drive the progress dialog. When the download completes, each
 * file's MD5 is recorded and VerifyTask checks every file against the stored MD5. loadRemoteInfo
 * starts the single ConfigLoadTask only once every file has been counted as validated, or when no
 * file list is given.
 */
package com.gi.expansionfileslibrary;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gi.androidutilities.utils.hash.Md5Utils;
import com.gi.expansionfileslibrary.model.ExpansionFileInfo;
import com.gi.expansionfileslibrary.storage.ExpansionFileStore;
import com.gi.remoteconfig.app.LoadRemoteInfoFragmentActivity;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.io.IOException;

/**
 * 下载用Activity基类
 */
public abstract class DownloaderActivity extends LoadRemoteInfoFragmentActivity implements IDownloaderClient {

    public static final String TAG = DownloaderActivity.class.getSimpleName();

    /**应用公钥*/
    private static String cachedPublicKey;

    /**下载监听*/
    private IStub stub;

    /**下载服务*/
    private IDownloaderService downloaderService;

    /**下载状态*/
    private int lastState;

    /**
     * True while the action button shows "resume"; the button's click handler reads it to choose
     * between continuing and pausing.
     */
    private boolean paused;

    /**
     * Set in onDestroy and by the cancel button of the in-progress validation screen.
     */
    private boolean destroyed;

    private TextView statusText;

    private TextView progressPercentText;

    private TextView percentText;

    private TextView speedText;

    private TextView timeText;

    private ProgressBar progressBar;

    private Button actionButton;

    /**加载附加资源中按钮*/
    private Button cancelButton;

    /**启动wifi设置界面按钮*/
    private Button wifiButton;

    /**
     * Container of the whole download or validation dialog; it is hidden while the splash alone
     * should show.
     */
    private LinearLayout dialogLayout;

    private View downloadingView;

    /**
     * Panel asking for cellular permission, with buttons for Wi-Fi settings or cellular download.
     */
    private View hintView;

    /**splash界面*/
    private View splashView;


    /**下载文件信息*/
    private ExpansionFileInfo[] expansionFiles;

    /**
     * Counts files that passed validation; loadRemoteInfo starts the load only once it reaches the
     * number of expansion files. It is never reset, so counts from earlier runs carry over.
     */
    private int validatedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // context is an inherited field that switchPhase and the file helpers use, so it must be
        // set before the first switchPhase call.
        context = this;

        // 1，加载所需界面并初始化必要组件
        switchPhase(Phase.SPLASH_CHARGE);

        // 2，下载文件判断、启动与校验
        // 获取下载文件相关信息
        expansionFiles = getExpansionFiles();
        // Kept static so getCachedPublicKey returns it without an activity instance; each onCreate
        // overwrites it.
        cachedPublicKey = getPublicKey();

        ExpansionFileStore.clearOutdatedFiles(context, expansionFiles);

        // Needs expansionFiles, set just above, so this order must stay.
        startDownloadIfNeeded();
    }

    @Override
    protected void onStart() {
        // stub exists only after the download dialog was shown; when the files were already
        // present it stays null and there is nothing to connect.
        if (null != stub) {
            stub.connect(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Mirrors onStart, so the service stops sending callbacks to a stopped activity.
        if (null != stub) {
            stub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Wraps the service messenger in a proxy that the pause, resume and cellular buttons use,
        // then hands the service the stub's messenger so that state and progress reach this
        // activity.
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
        downloaderService.onClientUpdated(stub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // The defaults describe an active download: progress panel shown, no hint, an
        // indeterminate bar and a "pause" label. Each case below overrides only what differs.
        boolean showDownloading = true;
        boolean showHint = false;
        boolean downloadInd = true;
        boolean showPause = false;
        // 此处onDownloadStateChanged持续接受下载状态改变信息，根据信息设置下载界面内容
        updateState(newState);
        switch (newState) {
        case IDownloaderClient.STATE_IDLE:
        case IDownloaderClient.STATE_CONNECTING:
        case IDownloaderClient.STATE_FETCHING_URL:
            // 链接、获取下载链接时
            showDownloading = true;
            downloadInd = true;
            showPause = false;
            break;

        case IDownloaderClient.STATE_DOWNLOADING:
            // 正常下载
            showDownloading = true;
            downloadInd = false;
            showPause = false;
            break;

        case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
            // 中断下载
            downloadInd = false;
            showPause = true;
            break;

        // Hides the progress panel and shows the hint, whose buttons open Wi-Fi settings or allow
        // the download over cellular.
        case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
        case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            // 需要移动网络下载许可时中断下载
            downloadInd = false;
            showPause = true;
            showHint = true;
            showDownloading = false;
            break;

        case IDownloaderClient.STATE_COMPLETED:
            // 完成下载
            // The md5 is read off the UI thread. AsyncTasks run one at a time, so the validation
            // started below compares against what this records.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    verifyDownloadedFiles();
                    return null;
                }
            }.execute();
            // progress is null here, which is fine because the completed branch of updateProgress
            // never reads it.
            updateProgress(null, newState);
            startValidation();
            // Returning here skips the visibility and button updates below, so the panel keeps the
            // look set by the last state.
            return;

        // Every failure hides the panel and shows "resume"; clicking it asks the service to
        // continue.
        case IDownloaderClient.STATE_FAILED_UNLICENSED:
        case IDownloaderClient.STATE_FAILED_FETCHING_URL:
        case IDownloaderClient.STATE_FAILED_CANCELED:
        case IDownloaderClient.STATE_FAILED:
            // 下载失败
            showPause = true;
            downloadInd = false;
            showDownloading = false;
            break;

        case IDownloaderClient.STATE_PAUSED_ROAMING:
        case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
            // 暂停
            showPause = true;
            downloadInd = false;
            break;

        // An unknown state keeps the panel and the indeterminate bar but offers "resume".
        default:
            showPause = true;
            break;
        }
        // Visibility is changed only when it differs, so repeated states don't reset the views.
        final int visiblity = showDownloading ? View.VISIBLE : View.GONE;
        if (downloadingView.getVisibility() != visiblity) {
            downloadingView.setVisibility(visiblity);
        }

        final int hintVisiblity = showHint ? View.VISIBLE : View.GONE;
        if (hintView.getVisibility() != hintVisiblity) {
            hintView.setVisibility(hintVisiblity);
        }

        progressBar.setIndeterminate(downloadInd);
        setPaused(showPause);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // State 0 takes the default branch of updateProgress, which reads the live figures in
        // progress.
        updateProgress(progress, 0);
    }

    /**
     * The remote-config hooks are neutral here: no remote load is started, the config result is
     * null, any result is accepted and config counts as disabled.
     */
    @Override
    protected void startRemoteInfoLoad() {
    }

    @Override
    protected Integer getConfigResult() {
        return null;
    }

    @Override
    protected boolean isConfigValid(Integer configResult) {
        return true;
    }

    @Override
    protected boolean isConfigEnabled() {
        return false;
    }

    /**
     * 下载用Activity不需要rateApp
     */
    @Override
    protected boolean isRateAppEnabled() {
        return false;
    }

    /**
     * Outside the completed state, progress must be non-null and mOverallTotal nonzero, because
     * the percent divides by it. The completed state shows zero speed and time, a full bar and
     * "100%".
     */
    public void updateProgress(DownloadProgressInfo progress, int state) {
        switch (state) {
        case IDownloaderClient.STATE_COMPLETED:
            speedText.setText(getString(R.string.download_speed, Helpers.getSpeedString(0)));
            timeText.setText(getString(R.string.time_remaining, Helpers.getTimeRemaining(0)));
            progressBar.setProgress(progressBar.getMax());
            percentText.setText("100%");
            progressPercentText.setText("");
            break;
        default:
            speedText.setText(getString(R.string.download_speed, Helpers.getSpeedString(progress.mCurrentSpeed)));
            timeText.setText(getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));
            // Byte counts are longs and can exceed int, so both max and progress are shifted right
            // by 8 (divided by 256), which keeps their ratio. For example, 3,000,000,000 bytes
            // becomes 11,718,750.
            progressBar.setMax((int) (progress.mOverallTotal >> 8));
            progressBar.setProgress((int) (progress.mOverallProgress >> 8));
            // The percent uses the unshifted longs: 1,500,000,000 * 100 / 3,000,000,000 gives
            // "50%".
            percentText.setText((Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%"));
            progressPercentText.setText(Helpers.getDownloadProgressString(progress.mOverallProgress,
                    progress.mOverallTotal));
            break;
        }
    }

    /**
     * 返回true时校验完成后显示确认界面，默认返回false，必要时对其进行重写
     */
    protected boolean isValidationConfirmEnabled() {
        return false;
    }

    /**
     * 下载附加资源
     */
    private void startDownloadIfNeeded() {
        if (!areFilesPresent()) {
            // Shows the dialog and creates the stub before the service is started, so onStart can
            // connect to it.
            switchPhase(Phase.DIALOG_DOWNLOAD_VISIBLE);
            try {
                final Intent intent = getIntent();
                // The notification intent relaunches this same subclass with the launch intent's
                // action and categories; CLEAR_TOP removes activities above an existing instance.
                final Intent notifierIntent = new Intent(this, getClass());
                notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notifierIntent.setAction(intent.getAction());
                if (intent.getCategories() != null) {
                    for (String category : intent.getCategories()) {
                        notifierIntent.addCategory(category);
                    }
                }
                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent
                // is reused with its extras replaced.
                final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                final int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                        this, pendingIntent, ExtendDownloaderService.class);
                // When the service reports nothing to download, the files are validated, as when
                // they were found present; the remote info load waits for that validation.
                if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    switchPhase(Phase.DIALOG_DOWNLOAD_NO_VISIBLE);
                    startValidation();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        } else {
            // The files are present, so no stub is created and onStart and onStop skip the
            // connection.
            startValidation();
        }
    }

    /**
     * 控制各种界面的显示与切换
     */
    private void switchPhase(Phase phase) {
        switch (phase) {
        case SPLASH_CHARGE:
            // A layout id of 0 means there is no splash; only the view lookups below run.
            if (getSplashLayoutId() != 0) {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null root the third argument has no effect and the view comes back
                // unattached. Index 0 in addView draws it beneath the container's other children.
                splashView = inflater.inflate(getSplashLayoutId(), null, true);
                final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.splash_container);
                frameLayout.addView(splashView, 0);
            }
            dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            statusText = (TextView) findViewById(R.id.status_text);
            progressPercentText = (TextView) findViewById(R.id.progress_text);
            percentText = (TextView) findViewById(R.id.percent_text);
            speedText = (TextView) findViewById(R.id.speed_text);
            timeText = (TextView) findViewById(R.id.time_text);
            downloadingView = findViewById(R.id.downloading_layout);
            hintView = findViewById(R.id.hint_layout);
            actionButton = (Button) findViewById(R.id.action_button);
            cancelButton = (Button) findViewById(R.id.cancel_button);
            wifiButton = (Button) findViewById(R.id.wifi_button);
            // Hidden until a download or a validation result needs it.
            dialogLayout.setVisibility(View.GONE);
            break;
        case DIALOG_DOWNLOAD_VISIBLE:
            dialogLayout.setVisibility(View.VISIBLE);
            downloadingView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            // A new stub is made each time this phase is entered, including on a retry.
            stub = DownloaderClientMarshaller.CreateStub(this, ExtendDownloaderService.class);

            setButtonBackground(actionButton, getButtonBackgroundId());
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // downloaderService is set only in onServiceConnected, so this button relies
                    // on the service having connected first.
                    if (paused) {
                        downloaderService.requestContinueDownload();
                    } else {
                        downloaderService.requestPauseDownload();
                    }

                    // Flips the local flag and label at once instead of waiting for the service's
                    // state callback.
                    setPaused(!paused);
                }
            });

            setButtonBackground(wifiButton, getButtonBackgroundId());
            wifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });

            final Button button = (Button) findViewById(R.id.cellular_button);
            setButtonBackground(button, getButtonBackgroundId());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allows cellular download, resumes, and hides the hint at once without
                    // waiting for the next state.
                    downloaderService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                    downloaderService.requestContinueDownload();
                    hintView.setVisibility(View.GONE);
                }
            });
            break;

        case DIALOG_DOWNLOAD_NO_VISIBLE:
            dialogLayout.setVisibility(View.GONE);
            break;

        case VALIDATION_IN_PROGRESS:
            dialogLayout.setVisibility(View.VISIBLE);
            downloadingView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            hintView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            statusText.setText(R.string.validation_in_progress);
            // In this phase the action button becomes a cancel button that only sets destroyed.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloaderActivity.this.destroyed = true;
                }
            });

            actionButton.setText(R.string.cancel_validation);

            break;

        case VALIDATION_COMPLETED:
            // The confirm screen counts one more validation toward the threshold in
            // loadRemoteInfo.
            validatedCount++;

            dialogLayout.setVisibility(View.VISIBLE);
            downloadingView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            statusText.setText(R.string.validation_completed);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subject to the same count check as the direct path in onVerifyResult.
                    loadRemoteInfo();
                }
            });

            actionButton.setText(android.R.string.ok);
            break;

        case VALIDATION_FAILED:
            dialogLayout.setVisibility(View.VISIBLE);
            downloadingView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);

            statusText.setText(R.string.validation_failed);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            actionButton.setText(R.string.retry);
            // Retry runs the presence check again. A file deleted for an MD5 mismatch is now
            // missing, so the download restarts and a new stub is made. It is connected here
            // because onStart won't run again while the activity stays visible.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startDownloadIfNeeded();
                            if (stub != null) {
                                stub.connect(DownloaderActivity.this);
                            }
                        }
                    });
                }
            });
            break;
        }
    }

    private void loadRemoteInfo() {
        // Example: with two files, validatedCount must be at least 2. A null list skips the check.
        if (expansionFiles == null || (validatedCount >= expansionFiles.length)) {
            // task is an inherited field; while it is set, further calls start nothing, so at most
            // one load starts from here.
            if (task == null) {
                // 创建后台任务执行远程信息加载
                task = new ConfigLoadTask();
                task.execute();
            }
        }
    }

    /**
     * 在后台线程中等待一定时长后再加载网络信息
     */
    private void runInBackgroundThenLoad() {
        // Waits the minimum delay and then tries the load on a new non-UI thread, not on the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                waitForMinimumDelay();
                loadRemoteInfo();
            }
        }.start();
    }

    private void setButtonBackground(Button button, int backgroundId) {
        // 0 leaves the button's default background.
        if (backgroundId != 0) {
            button.setBackgroundResource(backgroundId);
        }
    }

    boolean areFilesPresent() {
        // A null list counts as present. The loop stops at the first file whose expected name is
        // missing or whose size doesn't match.
        boolean present = true;
        if (expansionFiles != null) {
            for (ExpansionFileInfo expansionFile : expansionFiles) {
                String fileName = Helpers.getExpansionAPKFileName(this, expansionFile.main,
                        expansionFile.version);
                // The false argument keeps a file of the wrong size on disk rather than deleting
                // it.
                if (!Helpers.doesFileExist(this, fileName, expansionFile.fileSize, false)) {
                    present = false;
                    break;
                }
            }
        }
        return present;
    }

    void startValidation() {
        // An AsyncTask instance runs only once, so each validation creates a new one; the Object
        // argument is not read by verifyFiles.
        new VerifyTask().execute(new Object());
    }

    private void updateState(int newState) {
        // The status text changes only when the state does, so repeated reports leave it as it is.
        if (lastState != newState) {
            lastState = newState;
            statusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
        // The label names the next action: "resume" while paused, "pause" while running.
        int stringResourceID = paused ? R.string.resume : R.string.pause;
        actionButton.setText(stringResourceID);
    }

    /**
     * 二次校验
     */
    private void verifyDownloadedFiles() {
        // Records the current MD5 of each present file as the stored reference that VerifyTask
        // later compares against. Missing files are skipped.
        if (expansionFiles != null) {
            for (ExpansionFileInfo expansionFile : expansionFiles) {
                String fileName = Helpers.getExpansionAPKFileName(this, expansionFile.main, expansionFile.version);
                if (Helpers.doesFileExist(this, fileName, expansionFile.fileSize, false)) {
                    try {
                        String currentFileName = Helpers.generateSaveFileName(context, fileName);
                        String currentMd5 = Md5Utils.fileMd5(currentFileName);
                        // A null MD5 leaves the stored record unchanged, and an IOException is
                        // ignored, so the remaining files are still recorded.
                        if (currentMd5 != null) {
                            expansionFile.setMd5(currentMd5);
                            ExpansionFileStore.saveFile(context, expansionFile);
                        }
                    } catch (IOException e) {

                    }
                }
            }
        }
    }

    /**
     * verifyFiles runs on a background thread. A single progress value sent on success hides the
     * dialog on the UI thread, and the Boolean result reaches onVerifyResult on the UI thread.
     */
    protected class VerifyTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return verifyFiles(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onVerifyResult((Boolean) result);
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            onVerifyProgress((Integer[]) progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean verifyFiles(Object... params) {
            // With a null file list, the result is true at once, with no progress update and no
            // delay.
            boolean valid = true;
            if (expansionFiles != null) {
                for (ExpansionFileInfo expansionFile : expansionFiles) {
                    String fileName = Helpers.getExpansionAPKFileName(DownloaderActivity.this,
                            expansionFile.main, expansionFile.version);
                    // A file that is missing or has the wrong size fails validation and stops the
                    // loop.
                    if (Helpers.doesFileExist(DownloaderActivity.this, fileName, expansionFile.fileSize, false)) {
                        try {
                            String currentFileName = Helpers.generateSaveFileName(context, fileName);
                            String currentMd5 = Md5Utils.fileMd5(currentFileName);

                            // The stored record is looked up by the file's type, not by its name.
                            ExpansionFileInfo loadedFromStorage = ExpansionFileStore.loadFile(context,
                                    ExpansionFileStore.getFileType(expansionFile));
                            if (currentMd5 != null) {
                                if (loadedFromStorage != null) {
                                    // Compared case-insensitively, so hex digests that differ only
                                    // in letter case still match.
                                    if (!currentMd5.equalsIgnoreCase(loadedFromStorage.getMd5())) {
                                        // The changed file is removed, so a retry or the next
                                        // launch downloads it again.
                                        new File(currentFileName).delete();
                                        valid = false;
                                        break;
                                    } else {
                                        validatedCount++;
                                    }
                                } else {
                                    // With no stored record, the current MD5 becomes the reference
                                    // and the file counts as valid.
                                    expansionFile.setMd5(currentMd5);
                                    ExpansionFileStore.saveFile(context, expansionFile);
                                    validatedCount++;
                                }
                            } else {
                                // A null MD5 fails validation and stops the loop.
                                valid = false;
                                break;
                            }
                        } catch (IOException e) {
                            // Unlike the other failures there is no break, so later files are
                            // still checked and may still raise validatedCount.
                            valid = false;
                            e.printStackTrace();
                        }
                    } else {
                        valid = false;
                        break;
                    }
                }
                if(valid){
                    //如果校验成功，隐藏下载界面并等待一段时间
                    this.publishProgress(new Integer[]{0});
                    waitForMinimumDelay();
                }
            }
            return valid;
        }

        protected void onVerifyProgress(Integer... values) {
            // Runs on the UI thread, so it may change views.
            switchPhase(Phase.DIALOG_DOWNLOAD_NO_VISIBLE);
            super.onProgressUpdate(values);
        }

        protected void onVerifyResult(Boolean result) {
            if (result.booleanValue()) {
                // When isValidationConfirmEnabled returns true, a confirm screen is shown first and
                // its OK button starts the load.
                if (isValidationConfirmEnabled()) {
                    switchPhase(Phase.VALIDATION_COMPLETED);
                } else {
                    loadRemoteInfo();
                }
            } else {
                // Failure shows cancel, which finishes the activity, and retry, which checks and
                // downloads again.
                switchPhase(Phase.VALIDATION_FAILED);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 初始化阶段
     */
    public static enum Phase {

        /**splash界面*/
        SPLASH_CHARGE,

        /**隐藏下载界面*/
        DIALOG_DOWNLOAD_NO_VISIBLE,

        /**显示下载进行界面*/
        DIALOG_DOWNLOAD_VISIBLE,

        /**校验完成*/
        VALIDATION_COMPLETED,

        /**校验失败*/
        VALIDATION_FAILED,

        /**校验进行中*/
        VALIDATION_IN_PROGRESS;

    }

    /**
     * Null until a subclass's onCreate has run; afterwards it holds the key from the latest
     * onCreate.
     */
    public static String getCachedPublicKey() {
        return cachedPublicKey;
    }

    /**
     * 返回Splash界面布局ID，若无则返回0
     * @return id布局ID
     */
    public abstract int getSplashLayoutId();

    /**
     * 获取所有下载文件信息<br>
     * 附加资源初始化需要用
     */
    public abstract ExpansionFileInfo[] getExpansionFiles();

    /**
     * 按钮背景资源ID，若为0则不设置背景
     * @return 背景资源ID
     */
    public abstract int getButtonBackgroundId();

    /**
     * 获取公钥
     */
    public abstract String getPublicKey();

}
