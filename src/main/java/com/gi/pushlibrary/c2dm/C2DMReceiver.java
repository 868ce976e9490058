/*
 * Receives C2DM callbacks: registration and unregistration are forwarded to the PushManager
 * singleton, errors are only logged, and each incoming message is merged into the PushSettings
 * held by the current RegistrationData before being acted on. onMessage first lets
 * readIntentSettings overwrite those settings from the message extras. It then either shows a
 * notification through showNotification, whose tap target comes from buildIntent, or has
 * sendCheckIfMatching send a check when the pushed check id matches the registration's version id.
 * The settings are changed only in memory here; this class never calls save on them.
 */
package com.gi.pushlibrary.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.gi.androidutilities.logging.Logger;
import com.gi.device.error.RegistrationException;
import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.R;
import com.gi.pushlibrary.registration.PushSettings;
import com.gi.pushlibrary.registration.PushSettings.ClickAction;
import com.gi.pushlibrary.registration.PushSettings.NotificationMode;
import com.gi.pushlibrary.registration.RegistrationData;

import java.util.Random;

/**
 * Handles C2DM callbacks and turns incoming messages into notifications or check requests.
 */
public class C2DMReceiver extends C2DMBaseReceiver {

    public C2DMReceiver() {
        super("SenderMailThread");
    }

    /**
     *
     * Called when a registration token has been received.
     * @param context the Context
     * @param registrationId the registration id as provided by the C2DM service
     */
    @Override
    public void onRegistered(Context context, String registrationId) {
        Logger.error("C2DMReceiver-onRegistered", registrationId);
        try {
            // A RegistrationException from forwarding the token is caught and logged at debug
            // level, so this callback never propagates it.
            PushManager.getInstance().sendRegistration(context.getApplicationContext(), registrationId);
        } catch (RegistrationException e) {
        	Logger.debug(RegistrationException.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Called when the device has been unregistered.
     */
    @Override
    public void onUnregistered(Context context) {
        Logger.error("C2DMReceiver-onUnregistered", "got here!");
        PushManager.getInstance().sendUnregistration(context.getApplicationContext());
    }

    /**
     * Called when an error has occured
     * @param context the Context
     * @param errorId the error id as provided by the C2DM service
     */
    @Override
    public void onError(Context context, String errorId) {
        Logger.error("C2DMReceiver-onError", errorId);
    }

    /**
     * Called when a cloud message has been received.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        RegistrationData registrationData = PushManager.getInstance().getRegistration(context.getApplicationContext());
        PushSettings pushSettings = registrationData.getSettings();
        // Reached when the message had a non-empty payload, or, without one, when the resulting
        // mode is Check. A missing type extra resets the mode to Notification, so a message with
        // neither type nor payload is dropped, while type_notification=Check with no payload still
        // reaches the switch.
        if (readIntentSettings(context, intent, pushSettings) || pushSettings.getType() == NotificationMode.Check) {
            Context applicationContext = context.getApplicationContext();
            NotificationMode notificationType = pushSettings.getType();
            // The mode is still null when none was ever stored and the message's type string
            // matched no constant.
            if (notificationType != null) {
                switch (notificationType) {
                    case Notification:
                        showNotification(applicationContext, pushSettings);
                        // checkAlive comes from this message's check_alive extra, or stays as it
                        // was when the extra is absent or not exactly true or false.
                        if (pushSettings.getCheckAlive()) {
                          sendCheckIfMatching(applicationContext, pushSettings, registrationData);
                        }
                        break;
                    case Check:
                        sendCheckIfMatching(applicationContext, pushSettings, registrationData);
                        break;
                    default:
                        break;
                }
            }
        }


    }

    /**
     * Writes the message extras into settings in place and returns whether a non-empty payload was
     * present. Type, check_alive and check_id apply to every message; the rest, including the
     * payload used as notification text, apply only when a payload exists. Absent or invalid
     * values mostly keep the current setting, but section is overwritten even with null, and a
     * missing type resets the mode to Notification.
     */
    protected Boolean readIntentSettings(Context context, Intent intent, PushSettings settings) {
        Boolean hasConfig = true;
        String notificationType = intent.getStringExtra("type_notification");
        if (notificationType != null) {
            settings.setTypeFromString(notificationType);
        } else {
            settings.setType(NotificationMode.Notification);
        }
        settings.setCheckAlive(intent.getStringExtra("check_alive"));
        String pushCheckId = intent.getStringExtra("check_id");
        if (pushCheckId != null) {
            settings.setCheckId(pushCheckId);
        }
        String extra = intent.getStringExtra("payload");
        if ((extra != null) && (!extra.equals(""))) {
            settings.setExtraData(extra);
            String title = intent.getStringExtra("title");
            if ((title != null) && (!title.equals(""))) {
                settings.setTitle(title);
            }
            String iconName = intent.getStringExtra("name_icon");
            if ((iconName != null) && (!iconName.equals(""))) {
                // getIdentifier returns 0 for an unknown drawable name, so only a name that
                // resolves in this package replaces the current icon.
                int resourceId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                if (resourceId != 0) {
                    settings.setIcon(iconName);
                }
            }
            settings.setTypeIntentFromString(intent.getStringExtra("type_intent"));
            settings.setSection(intent.getStringExtra("section"));
            settings.setDefaultNotification(intent.getStringExtra("default_notification"));
            String url = intent.getStringExtra("url");
            if ((url != null) && (!url.equals(""))) {
                settings.setUrl(url);
            }
        } else {
            hasConfig = false;
        }
        return hasConfig;

    }

    /**
     * Sends the check request when the pushed check id equals the registration's version id,
     * compared without regard to case.
     */
    protected void sendCheckIfMatching(Context context, PushSettings pushSettings, RegistrationData registrationData) {
        // The check id compared is whatever the settings hold, so a message without check_id is
        // matched using the id kept from earlier settings.
        if ((pushSettings != null) && (registrationData != null)) {
            if (pushSettings.getCheckId().equalsIgnoreCase(registrationData.getVersionId())) {
                PushManager.getInstance().sendCheck(context);
            }
        }
    }

    /**
     * Posts one auto-cancelling notification with the payload as ticker and body text and the
     * settings title as its title. If buildIntent returns null or throws, the notification is
     * still posted, but without its event info set. When the default-notification flag is false, a
     * custom layout showing the same icon, title and text replaces the content view.
     */
    public void showNotification(Context context, PushSettings pushSettings) {
        String title = pushSettings.getTitle();
        String icon = pushSettings.getIcon();
        String message = pushSettings.getExtraData();
        // getIdentifier returns 0 when no drawable is found; the app's icon is used then.
        int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        if (iconId == 0) {
            iconId = context.getApplicationInfo().icon;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(iconId, message, System.currentTimeMillis());

        try {
            Intent intent = buildIntent(context, pushSettings);
            if (intent != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT lets intents that differ only in extras
                // share one PendingIntent, whose extras are replaced by the latest call.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.setLatestEventInfo(context, title, message, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        if (!pushSettings.getDefaultNotification()) {
            RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notification_layout);
            notificationView.setImageViewResource(R.id.notification_image, iconId);
            notificationView.setTextViewText(R.id.notification_title, title);
            notificationView.setTextViewText(R.id.notification_text, message);
            notification.contentView = notificationView;
        }
        // A random id from 0 to Integer.MAX_VALUE - 1 keeps each message as its own notification
        // rather than replacing the last one, unless two draws collide.
        notificationManager.notify(new Random().nextInt(Integer.MAX_VALUE), notification);
    }

    /**
     * Picks the tap target from the click action. Start_class opens the main class and adds the
     * section extra and VIEW action when a section is set. View_link opens the url with
     * ACTION_VIEW when no section is set; otherwise it opens the main class with the section
     * extra. The result is null when no action is set, when Start_class has no loadable class, or
     * when View_link has neither section nor url.
     */
    protected Intent buildIntent(Context context, PushSettings pushSettings) {
        Intent returnValue = null;
        ClickAction action = pushSettings.getTypeIntent();
        if (action != null) {
            switch (action) {
                case Start_class:
                    String className = pushSettings.getMainClass();
                    String section = "";
                    if ((pushSettings.getSection() != null) && (!pushSettings.getSection().equals(""))) {
                        section = pushSettings.getSection();
                    }
                    if (className != null) {
                        try {
                            // Needs a fully qualified class name; a ClassNotFoundException is
                            // printed and leaves the result null.
                            Class classToLoad = Class.forName(className);
                            if (classToLoad != null) {
                                returnValue = new Intent(context, classToLoad);
                                if ((section != null) && (!section.equals(""))) {
                                    returnValue.putExtra("section", section);
                                    returnValue.setAction("android.intent.action.VIEW");
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case View_link:
                    String url = pushSettings.getUrl();
                    // Reuses the section variable declared in the Start_class case, since both
                    // cases share one switch scope.
                    section = "";
                    if ((pushSettings.getSection() != null) && (!pushSettings.getSection().equals(""))) {
                        section = pushSettings.getSection();
                    }
                    // A non-empty section takes precedence, and the url is then ignored.
                    if ((section == null) || (section.equals(""))) {
                        if (url != null) {
                            returnValue = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        }
                    } else {
                        className = pushSettings.getMainClass();
                        if (className != null) {
                            try {
                                Class classToLoad = Class.forName(className);
                                if (classToLoad != null) {
                                    returnValue = new Intent(context, classToLoad);
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        returnValue.putExtra("section", section);
                        returnValue.setAction(Intent.ACTION_VIEW);

                    }
                    break;
            }
        }
        return returnValue;
    }
}
