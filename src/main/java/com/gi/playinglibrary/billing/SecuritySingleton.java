/*
 * Process-wide holder for the billing public key string. getInstance creates the single instance
 * on its first call and returns it afterwards. The key is null until setBase64EncodedPublicKey
 * stores one, so it must be set before any code reads it.
 */
package com.gi.playinglibrary.billing;

/**
 * This Singleton holds the Base64-encoded public key used for billing.
 */
public class SecuritySingleton {

    private static final String TAG = SecuritySingleton.class.getSimpleName();
    private static SecuritySingleton instance;
    private String base64EncodedPublicKey;

    private SecuritySingleton() {
    }

    public static SecuritySingleton getInstance() {

        SecuritySingleton sS;

        if (instance == null) {
            instance = new SecuritySingleton();
        }

        sS = instance;

        return sS;
    }

    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }
}
