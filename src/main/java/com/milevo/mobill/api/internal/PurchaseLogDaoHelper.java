/*
 * Stores each payment's progress under its paymentSeq so that a purchase can be picked up again
 * from the log. insertOrUpdate writes a whole row, update changes only its status, and delete
 * removes it. hasElements and getAll look rows up by market item and user session together. Every
 * method closes the helper in a finally block, even when SQLite throws.
 */
package com.milevo.mobill.api.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The local purchase log in SQLite: one row a payment, found by market item id and user session.
 * Each call opens the database and closes it again.
 */
public class PurchaseLogDaoHelper extends SQLiteOpenHelper {
    private static final String TABLE = "purchase_log";
    private static final String BY_PAYMENT = "paymentSeq = ?";
    private static final String BY_ITEM_AND_USER = "marketItemId = ? AND userSession = ?";

    /**
     * Package-private, so code outside this package gets an instance through
     * PurchaseLogDaoHelperFactory, which supplies the configured context.
     */
    PurchaseLogDaoHelper(Context context) {
        super(context, "mobill_purchase_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // paymentSeq is the primary key, which lets insertOrUpdate replace an existing row instead
        // of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (paymentSeq TEXT PRIMARY KEY, marketItemId TEXT, userSession TEXT,"
                + " receipt TEXT, signature TEXT, status TEXT, requestTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertOrUpdate(PurchaseLog log) {
        ContentValues values = new ContentValues();
        values.put("paymentSeq", log.getPaymentSeq());
        values.put("marketItemId", log.getMarketItemId());
        values.put("userSession", log.getUserSession());
        values.put("receipt", log.getReceipt());
        values.put("signature", log.getSignature());
        // The status is stored as its constant's name, and getAll turns it back with valueOf; a
        // null status throws here before anything is written.
        values.put("status", log.getStatus().name());
        values.put("requestTime", log.getRequestTime());
        try {
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    public void update(String paymentSeq, PurchaseStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        try {
            // Only the status column changes; an unknown paymentSeq matches no row and changes
            // nothing.
            getWritableDatabase().update(TABLE, values, BY_PAYMENT, new String[]{paymentSeq});
        } finally {
            close();
        }
    }

    public void delete(String paymentSeq) {
        try {
            getWritableDatabase().delete(TABLE, BY_PAYMENT, new String[]{paymentSeq});
        } finally {
            close();
        }
    }

    public boolean hasElements(String marketItemId, String userSession) {
        try {
            // Counts the matching rows instead of reading them, giving true for one or more.
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, BY_ITEM_AND_USER, new String[]{marketItemId, userSession}) > 0;
        } finally {
            close();
        }
    }

    /**
     * The logs in the order they were requested.
     */
    public List<PurchaseLog> getAll(String marketItemId, String userSession) {
        List<PurchaseLog> logs = new ArrayList<>();
        // Rows come back in ascending requestTime order; the try-with-resources closes the cursor
        // before the finally block closes the database.
        try (Cursor c = getReadableDatabase().query(TABLE, null, BY_ITEM_AND_USER, new String[]{marketItemId, userSession}, null, null, "requestTime")) {
            while (c.moveToNext()) {
                // marketItemId and userSession are taken from the arguments rather than the row,
                // which gives the same values because the query matched on both.
                logs.add(new PurchaseLog(c.getString(c.getColumnIndexOrThrow("paymentSeq")), marketItemId, userSession,
                        c.getString(c.getColumnIndexOrThrow("receipt")), c.getString(c.getColumnIndexOrThrow("signature")),
                        PurchaseStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status"))), c.getLong(c.getColumnIndexOrThrow("requestTime"))));
            }
        } finally {
            close();
        }
        return logs;
    }
}
