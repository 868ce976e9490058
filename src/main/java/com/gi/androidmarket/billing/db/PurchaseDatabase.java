/*
 * Keeps purchase records in a SQLite file. updatePurchase writes an order's state into the history
 * table, recounts that product's orders in the PURCHASED state and mirrors the count into the
 * purchased table, deleting the row when the count is zero; queryAllPurchasedItems reads that
 * mirror. The writable database is opened in the constructor and held until close.
 */
package com.gi.androidmarket.billing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gi.androidmarket.billing.market.Consts.PurchaseState;

/**
 * The purchases the store has reported: every order with its state (history) and, per product, how
 * many purchased orders it has (purchased items).
 */
public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
    /**
     * The order id is the history key, so a later report for the same order replaces its row
     * instead of adding another.
     */
    private static final String HISTORY_ORDER_ID_COL = "_id";
    private static final String HISTORY_STATE_COL = "state";
    private static final String HISTORY_PRODUCT_ID_COL = "productId";
    private static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    private static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

    private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";
    /**
     * The product id is the key here, so each product has at most one quantity row.
     */
    private static final String PURCHASED_PRODUCT_ID_COL = "_id";
    private static final String PURCHASED_QUANTITY_COL = "quantity";

    private final DatabaseHelper mDatabaseHelper;
    private final SQLiteDatabase mDb;

    public PurchaseDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
        // Opening the database here runs onCreate on first use, so both tables exist before any
        // write or query.
        mDb = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * Stores the order's new state and returns how many purchased orders its product now has.
     */
    public synchronized int updatePurchase(String orderId, String productId, PurchaseState state,
                                           long purchaseTime, String developerPayload) {
        ContentValues values = new ContentValues();
        values.put(HISTORY_ORDER_ID_COL, orderId);
        values.put(HISTORY_PRODUCT_ID_COL, productId);
        // The state is stored as its enum position, so the order of the PurchaseState constants
        // fixes what stored rows mean.
        values.put(HISTORY_STATE_COL, state.ordinal());
        values.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
        values.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
        mDb.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);

        // Counts this product's history rows in the PURCHASED state: two purchased orders and one
        // refunded give 2, and refunding the last purchased order gives 0.
        int quantity = (int) DatabaseUtils.queryNumEntries(mDb, PURCHASE_HISTORY_TABLE_NAME,
                HISTORY_PRODUCT_ID_COL + "=? AND " + HISTORY_STATE_COL + "=?",
                new String[] { productId, String.valueOf(PurchaseState.PURCHASED.ordinal()) });
        // At zero the row is deleted so the purchased table lists only owned products; otherwise
        // replace inserts or overwrites the row keyed by product id.
        if (quantity == 0) {
            mDb.delete(PURCHASED_ITEMS_TABLE_NAME, PURCHASED_PRODUCT_ID_COL + "=?", new String[] { productId });
        } else {
            ContentValues item = new ContentValues();
            item.put(PURCHASED_PRODUCT_ID_COL, productId);
            item.put(PURCHASED_QUANTITY_COL, quantity);
            mDb.replace(PURCHASED_ITEMS_TABLE_NAME, null, item);
        }
        return quantity;
    }

    /** The owned products: column 0 is the product id, column 1 the quantity. */
    public Cursor queryAllPurchasedItems() {
        return mDb.query(PURCHASED_ITEMS_TABLE_NAME, new String[] { PURCHASED_PRODUCT_ID_COL, PURCHASED_QUANTITY_COL },
                null, null, null, null, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + "(" + HISTORY_ORDER_ID_COL + " TEXT PRIMARY KEY, "
                    + HISTORY_STATE_COL + " INTEGER, " + HISTORY_PRODUCT_ID_COL + " TEXT, "
                    + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT, " + HISTORY_PURCHASE_TIME_COL + " INTEGER)");
            db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + "(" + PURCHASED_PRODUCT_ID_COL + " TEXT PRIMARY KEY, "
                    + PURCHASED_QUANTITY_COL + " INTEGER)");
        }

        /**
         * Empty: at version 1 there is no migration, and existing tables are left as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
