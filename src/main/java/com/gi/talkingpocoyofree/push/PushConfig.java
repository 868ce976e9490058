/*
 * Supplies the values BaseNotification asks its subclasses for: a message resource id, a C2DM
 * sender id, service and main class names, and a support address.
 */
package com.gi.talkingpocoyofree.push;

import com.gi.playinglibrary.core.notification.BaseNotification;
import com.gi.talkingpocoyo.AppIds;

public class PushConfig extends BaseNotification {

    @Override
    protected int getMessageResId() {
        return AppIds.ResourceIds.message;
    }

    public String getSenderId() {
        return "YOUR_C2DM_SENDER_ID";
    }

    @Override
    protected String getServiceClass() {
        // Given as a fully qualified name string, so renaming that class is not caught at compile
        // time.
        return "com.gi.talkingpocoyo.push.C2DMReceiverPocoyo";
    }

    @Override
    protected String getMainClass() {
        return "com.gi.talkingpocoyo.Main";
    }

    public String getSupportEmail() {
        return "support@mail.example";
    }

}
