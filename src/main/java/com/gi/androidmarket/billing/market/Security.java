/*
 * Guards against forged and replayed purchase data. generateNonce records a random value before a
 * request is sent. verifyPurchase checks the signature first, then removes the data's nonce from
 * the known set so each nonce is accepted only once, and only then parses the orders. The nonce
 * set is static and shared across threads, and every access to it is synchronized on the set
 * itself.
 */
package com.gi.androidmarket.billing.market;

import android.text.TextUtils;
import android.util.Base64;

import com.gi.androidmarket.billing.market.Consts.PurchaseState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks the store's signed purchase data: the RSA/SHA1 signature with the app's Base64 public key,
 * and the nonce this app sent with the request.
 */
public class Security {

    /**
     * One generator serves all nonces, each a full 64-bit random long.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Nonces handed out and not yet consumed. An entry leaves through a successful nonce check in
     * verifyPurchase or through removeNonce.
     */
    private static final HashSet<Long> sKnownNonces = new HashSet<Long>();

    /** One order of the signed data. */
    public static class VerifiedPurchase {
        public PurchaseState purchaseState;
        public String notificationId;
        public String productId;
        public String orderId;
        public long purchaseTime;
        public String developerPayload;
    }

    public static long generateNonce() {
        long nonce = RANDOM.nextLong();
        synchronized (sKnownNonces) {
            sKnownNonces.add(nonce);
        }
        return nonce;
    }

    /**
     * Afterwards, signed data carrying this nonce fails verifyPurchase. Removing a value that is
     * not in the set does nothing.
     */
    public static void removeNonce(long nonce) {
        synchronized (sKnownNonces) {
            sKnownNonces.remove(nonce);
        }
    }

    /**
     * The orders of the signed data, or null when the signature does not verify with the key (a
     * null or malformed key never verifies), the data cannot be read or its nonce was not sent by
     * this app.
     */
    public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature, String base64PublicKey) {
        // The signature is checked before any JSON is read, so content that fails the signature
        // check never touches the nonce set.
        if (signedData == null || TextUtils.isEmpty(signature) || !verify(base64PublicKey, signedData, signature)) {
            return null;
        }
        ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
        try {
            JSONObject jObject = new JSONObject(signedData);
            // A missing or non-numeric nonce reads as 0, which passes only if 0 is currently in
            // the set.
            long nonce = jObject.optLong("nonce");
            synchronized (sKnownNonces) {
                // remove returns false for an unknown nonce. Because a known one is removed here,
                // the same signed data fails on a second call.
                if (!sKnownNonces.remove(nonce)) {
                    return null;
                }
            }
            JSONArray orders = jObject.optJSONArray("orders");
            // Data with no orders array yields an empty list rather than null.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                VerifiedPurchase purchase = new VerifiedPurchase();
                // getInt, getString and getLong throw JSONException when a required field is
                // absent, and then the whole call returns null, dropping every order, not just the
                // bad one.
                purchase.purchaseState = PurchaseState.valueOf(order.getInt("purchaseState"));
                purchase.productId = order.getString("productId");
                purchase.purchaseTime = order.getLong("purchaseTime");
                // orderId defaults to an empty string, while notificationId and developerPayload
                // default to null.
                purchase.orderId = order.optString("orderId", "");
                purchase.notificationId = order.has("notificationId") ? order.getString("notificationId") : null;
                purchase.developerPayload = order.has("developerPayload") ? order.getString("developerPayload") : null;
                purchases.add(purchase);
            }
        } catch (JSONException e) {
            // If parsing fails after the nonce check, the nonce has already been consumed, so the
            // same data cannot pass on a later try.
            return null;
        }
        return purchases;
    }

    /**
     * Decodes the Base64 key as an X.509 RSA public key and checks a SHA1withRSA signature over
     * the data's UTF-8 bytes. Any exception, such as a null or bad key, bad Base64 or a missing
     * algorithm, gives false.
     */
    private static boolean verify(String base64PublicKey, String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
