package com.gi.playinglibrary.core.notification;

import android.content.Context;

import com.gi.pushlibrary.registration.PushSettings;

/**
 * Base for notification builders; subclasses supply the two class names and the message resource,
 * the mode and click action are fixed.
 */
public abstract class BaseNotification {

    public static final PushSettings.NotificationMode notificationType = PushSettings.NotificationMode.Notification;

    public static final PushSettings.ClickAction launchType = PushSettings.ClickAction.Start_class;

    /**
     *
     * @param context Contexto.
     * @return Los datos de configuración de la notificación que lanza esta aplicación.
     */
    public PushSettings buildNotification(Context context) {

        PushSettings pushSettings = new PushSettings(context);
        pushSettings.setType(notificationType);
        pushSettings.setTypeIntent(launchType);
        pushSettings.setIcon("app_icon_neutral");
        pushSettings.setMainClass(getMainClass());
        pushSettings.setServiceClass(getServiceClass());
        // getMessageResId must be a valid string resource or getString throws.
        pushSettings.setTitle(context.getString(getMessageResId()));

        return pushSettings;
    }

    /**
     *
     * @return Nombre completo de la clase que abre la notificación (la clase principal).
     */
    protected abstract String getMainClass();

    /**
     *
     * @return Nombre completo de la clase del receptor de los mensajes push (la clase de
     *         servicio).
     */
    protected abstract String getServiceClass();

    /**
     *
     * @return Identificador en el archivo de recursos string.xml, del mensaje
     */
    protected abstract int getMessageResId();

}
