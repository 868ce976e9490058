// Stand-in for the Google Play store app's billing service (in-app billing version 2), the binder that
// the app reaches through IMarketBillingService. It answers "unpaid": billing is supported, every
// purchase request ends cancelled by the user on the buy page, a restore ends with no orders. Only
// userPaysNextPurchase, called by a test, makes it report a purchase, signed with the store's own key.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;

public class MarketBillingService extends IMarketBillingService.Stub {

    private final Context context;
    private final KeyPair keyPair;
    private final HashMap<String, JSONObject> reportedOrders = new HashMap<String, JSONObject>();
    private long nextRequestId = 1;
    private boolean userPays;

    public MarketBillingService(Context context) {
        this.context = context;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // Unlike the store's fixed key, each instance makes a new pair, so signatures check
            // only with this instance's getBase64PublicKey.
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Base64 public key the store gives the developer for checking its signatures. */
    public String getBase64PublicKey() {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 0);
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            return response;
        }
        long requestId = nextRequestId++;
        response.putLong("REQUEST_ID", requestId);
        if ("GET_PURCHASE_INFORMATION".equals(method)) {
            sendPurchaseInformation(packageName, request.getLong("NONCE"), request.getStringArray("NOTIFY_IDS"));
        }
        // The user closes the buy page (1) unless a test made them pay; every other request succeeds (0).
        boolean paid = "REQUEST_PURCHASE".equals(method) && userPays;
        send(packageName, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
                .putExtra("response_code", "REQUEST_PURCHASE".equals(method) && !paid ? 1 : 0));
        if (paid) {
            userPays = false;
            notifyPurchase(packageName, request.getString("ITEM_ID"));
        }
        return response;
    }

    /** A test's call: the user pays on the buy page of the next purchase request. */
    public void userPaysNextPurchase() {
        userPays = true;
    }

    private void notifyPurchase(String packageName, String productId) {
        String notificationId = "notification-" + (reportedOrders.size() + 1);
        try {
            reportedOrders.put(notificationId, new JSONObject().put("notificationId", notificationId)
                    .put("orderId", "order-" + notificationId).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        send(packageName, new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId));
    }

    private void sendPurchaseInformation(String packageName, long nonce, String[] notifyIds) {
        try {
            JSONArray orders = new JSONArray();
            for (String notificationId : notifyIds) {
                if (reportedOrders.containsKey(notificationId)) {
                    orders.put(reportedOrders.get(notificationId));
                }
            }
            String signedData = new JSONObject().put("nonce", nonce).put("orders", orders).toString();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(signedData.getBytes("UTF-8"));
            send(packageName, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", signedData)
                    .putExtra("inapp_signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(String packageName, Intent intent) {
        context.sendBroadcast(intent.setPackage(packageName));
    }
}
