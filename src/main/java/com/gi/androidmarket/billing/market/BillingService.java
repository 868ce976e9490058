/*
 * Drives the store's version 2 billing protocol. Each public call wraps its work in a
 * BillingRequest, which runs at once if the store binder is held, or else binds the store and
 * waits in a queue until onServiceConnected runs it. Requests that return a non-negative request
 * id are filed in a static map until the store's response code broadcast, routed through
 * handleCommand, finds them and calls their responseCodeReceived. Notify broadcasts start a
 * purchase information request, and purchase state broadcasts are verified with the app's public
 * key before each order goes to ResponseHandler.
 */
package com.gi.androidmarket.billing.market;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.gi.androidmarket.billing.market.Consts.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Talks to the store's billing service (in-app billing version 2): binds it, sends the requests and
 * handles the store's broadcasts that {@link BillingReceiver} forwards. It runs as a started service,
 * or is created by an activity and given its context with {@link #setContext(Context)}.
 */
public abstract class BillingService extends Service implements ServiceConnection {

    /** Requests sent to the store and waiting for their response code broadcast, by request id. */
    private static final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

    /**
     * The store's binder: null until onServiceConnected, and set back to null on disconnect, on
     * unbind or after a RemoteException; runIfConnected tests it to choose between running and
     * binding.
     */
    private IMarketBillingService mService;
    /**
     * Requests waiting for the bind, run first-in first-out by onServiceConnected.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    /**
     * Base of each store request: a subclass builds its bundle in run, sends it through mService
     * and returns the store's request id, or -1 when no response code broadcast is to be matched.
     */
    abstract class BillingRequest {
        /**
         * The start id of the service command behind the request; the check, purchase and restore
         * requests use -1.
         */
        private final int mStartId;
        protected long mRequestId;

        public BillingRequest(int startId) {
            mStartId = startId;
        }

        public int getStartId() {
            return mStartId;
        }

        /** Runs the request now if the store is bound, else binds it and runs the request when bound. */
        public boolean runRequest() {
            if (runIfConnected()) {
                return true;
            }
            // A successful bind call only queues the request, which then runs or fails through
            // onUnavailable in onServiceConnected; false means the store could not be bound at
            // all.
            if (bindToMarketBillingService()) {
                mPendingRequests.add(this);
                return true;
            }
            return false;
        }

        public boolean runIfConnected() {
            if (mService != null) {
                try {
                    mRequestId = run();
                    // Only a non-negative id is filed, so a check request, which returns -1, or a
                    // reply without an id is never matched to a response code broadcast.
                    if (mRequestId >= 0) {
                        synchronized (mSentRequests) {
                            mSentRequests.put(mRequestId, this);
                        }
                    }
                    return true;
                } catch (RemoteException e) {
                    // Clearing the binder makes runIfConnected return false, so runRequest binds
                    // afresh and queues this request.
                    mService = null;
                    onRemoteException(e);
                }
            }
            return false;
        }

        /** The store could not be reached for this request. */
        protected void onUnavailable() {
            // By default this reports RESULT_SERVICE_UNAVAILABLE to the request's own
            // responseCodeReceived, which only the purchase and restore requests act on.
            responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        }

        /** The store dropped the request; it is sent again once the store is bound anew. */
        protected void onRemoteException(RemoteException e) {
        }

        protected abstract long run() throws RemoteException;

        protected void responseCodeReceived(ResponseCode responseCode) {
        }

        protected Bundle makeRequestBundle(String method) {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, method);
            request.putInt(Consts.BILLING_REQUEST_API_VERSION, Consts.BILLING_API_VERSION);
            // getPackageName needs the base context, so a service made with new must have had
            // setContext called first.
            request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, getPackageName());
            return request;
        }

        protected long requestId(Bundle response) {
            // A reply without a request id yields -1, which runIfConnected does not file.
            return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }
    }

    class CheckBillingSupported extends BillingRequest {
        private final String mItemType;

        public CheckBillingSupported(String itemType) {
            super(-1);
            mItemType = itemType;
        }

        @Override
        protected long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.CHECK_BILLING_SUPPORTED);
            request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mItemType);
            Bundle response = mService.sendBillingRequest(request);
            int responseCode = response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE);
            // Support is known from the reply itself, so it is reported here and -1 is returned to
            // keep this request out of mSentRequests.
            ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK.ordinal(), mItemType);
            return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
        }

        @Override
        protected void onUnavailable() {
            // If the store cannot be bound, the item type is reported as unsupported.
            ResponseHandler.checkBillingSupportedResponse(false, mItemType);
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String productId;
        public final String itemType;
        public final String developerPayload;

        public RequestPurchase(String productId, String itemType, String developerPayload) {
            super(-1);
            this.productId = productId;
            this.itemType = itemType;
            this.developerPayload = developerPayload;
        }

        @Override
        protected long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.REQUEST_PURCHASE);
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, productId);
            request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, itemType);
            if (developerPayload != null) {
                request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
            }
            Bundle response = mService.sendBillingRequest(request);
            // The store's buy-page pending intent goes to ResponseHandler with a fresh empty
            // Intent; when there is none, ResponseHandler is not called.
            PendingIntent pendingIntent = response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT);
            if (pendingIntent != null) {
                ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
            }
            // This id lets the later response code broadcast reach responseCodeReceived below.
            return requestId(response);
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        private long mNonce;

        public RestoreTransactions() {
            super(-1);
        }

        @Override
        protected long run() throws RemoteException {
            // Each run makes a fresh nonce; if the call throws, onRemoteException passes it to
            // Security.removeNonce.
            mNonce = Security.generateNonce();
            Bundle request = makeRequestBundle(Consts.RESTORE_TRANSACTIONS);
            request.putLong(Consts.BILLING_REQUEST_NONCE, mNonce);
            return requestId(mService.sendBillingRequest(request));
        }

        @Override
        protected void onRemoteException(RemoteException e) {
            Security.removeNonce(mNonce);
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    class GetPurchaseInformation extends BillingRequest {
        private final String[] mNotifyIds;
        private long mNonce;

        public GetPurchaseInformation(int startId, String[] notifyIds) {
            super(startId);
            mNotifyIds = notifyIds;
        }

        @Override
        protected long run() throws RemoteException {
            mNonce = Security.generateNonce();
            Bundle request = makeRequestBundle(Consts.GET_PURCHASE_INFORMATION);
            request.putLong(Consts.BILLING_REQUEST_NONCE, mNonce);
            // The notification ids come from handleCommand's ACTION_NOTIFY branch, one id per
            // broadcast.
            request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
            return requestId(mService.sendBillingRequest(request));
        }

        @Override
        protected void onRemoteException(RemoteException e) {
            Security.removeNonce(mNonce);
        }
    }

    class ConfirmNotifications extends BillingRequest {
        private final String[] mNotifyIds;

        public ConfirmNotifications(int startId, String[] notifyIds) {
            super(startId);
            mNotifyIds = notifyIds;
        }

        @Override
        protected long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.CONFIRM_NOTIFICATIONS);
            request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
            // There is no responseCodeReceived override, so this request's response code is
            // matched and then ignored.
            return requestId(mService.sendBillingRequest(request));
        }
    }

    public BillingService() {
        super();
    }

    /** Gives a service created with new (not started by the system) the context it works in. */
    public void setContext(Context context) {
        // Must happen before any request: makeRequestBundle, bindService and unbindService all go
        // through this base context.
        attachBaseContext(context);
    }

    /** The app's Base64 public key, read each time signed data is verified; null verifies nothing. */
    protected abstract String getBase64EncodedPublicKey();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding to this service is not offered; it is only started or created directly.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent, startId);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redeliver this command.
        return START_NOT_STICKY;
    }

    /** Handles a store broadcast forwarded by {@link BillingReceiver}. */
    public void handleCommand(Intent intent, int startId) {
        // A null intent or an unknown action does nothing.
        String action = intent == null ? null : intent.getAction();
        if (Consts.ACTION_NOTIFY.equals(action)) {
            getPurchaseInformation(startId, new String[] { intent.getStringExtra(Consts.NOTIFICATION_ID) });
        } else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            purchaseStateChanged(startId, intent.getStringExtra(Consts.INAPP_SIGNED_DATA),
                    intent.getStringExtra(Consts.INAPP_SIGNATURE));
        } else if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
            // Missing extras fall back to request id -1, which matches no filed request, and to
            // RESULT_ERROR.
            checkResponseCode(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1),
                    ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal())));
        }
    }

    private boolean bindToMarketBillingService() {
        try {
            // setPackage restricts the bind to the store app's own billing service.
            Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
            return bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Checks the store's support for in-app items and for subscriptions; false if it cannot be reached. */
    public boolean checkBillingSupported() {
        // The subscription check is sent only if the in-app check ran or was queued; each check
        // reports its answer through ResponseHandler.
        return new CheckBillingSupported(Consts.ITEM_TYPE_INAPP).runRequest()
                && new CheckBillingSupported(Consts.ITEM_TYPE_SUBSCRIPTION).runRequest();
    }

    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new RequestPurchase(productId, itemType, developerPayload).runRequest();
    }

    public boolean restoreTransactions() {
        return new RestoreTransactions().runRequest();
    }

    public boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotifications(startId, notifyIds).runRequest();
    }

    private boolean getPurchaseInformation(int startId, String[] notifyIds) {
        return new GetPurchaseInformation(startId, notifyIds).runRequest();
    }

    /** Verifies the signed orders with the app's key and hands each on; unverified data is dropped. */
    private void purchaseStateChanged(int startId, String signedData, String signature) {
        ArrayList<Security.VerifiedPurchase> purchases = Security.verifyPurchase(signedData, signature,
                getBase64EncodedPublicKey());
        if (purchases == null) {
            return;
        }
        // Each verified order goes on with this command's start id and its own notification id.
        for (Security.VerifiedPurchase p : purchases) {
            ResponseHandler.purchaseResponse(this, p.purchaseState, p.productId, p.orderId, p.purchaseTime,
                    p.developerPayload, startId, p.notificationId);
        }
    }

    private void checkResponseCode(long requestId, ResponseCode responseCode) {
        BillingRequest request;
        synchronized (mSentRequests) {
            // The entry is removed, not just read, so each filed request gets at most one response
            // code.
            request = mSentRequests.remove(requestId);
        }
        // An unknown id, including -1, is ignored.
        if (request != null) {
            request.responseCodeReceived(responseCode);
        }
    }

    /**
     * Runs the requests that waited for the store. A null binder (no store to talk to) fails them
     * all; nothing binds again until the next request.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        while (!mPendingRequests.isEmpty()) {
            BillingRequest request = mPendingRequests.remove();
            // A RemoteException in one request clears mService, so it and every request after it
            // in the queue go to onUnavailable.
            if (!request.runIfConnected()) {
                request.onUnavailable();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The next request's runRequest binds again, and any queued requests run once that bind
        // connects.
        mService = null;
    }

    /**
     * Not being bound is handled by catching the IllegalArgumentException, and mService is cleared
     * in both cases so the next request binds afresh.
     */
    public void unbind() {
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // Not bound
        }
        mService = null;
    }
}
