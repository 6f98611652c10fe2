/*
 * Stand-in for the private library com.jsinfo.jslibrary (DBManager), written from the app's
 * calls: a SQLite store behind a SQLiteOpenHelper. The constructor only stores its arguments
 * (DAOs build managers before their Activity's context is attached); open() creates this
 * manager's own helper and connection. The create and drop scripts may hold several statements
 * separated by ';' and are run one statement at a time.
 */
package com.jsinfo.jslibrary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager {

    private final Context context;
    private final String dbName;
    private final int version;
    private final String createSql;
    private final String dropSql;

    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context, String dbName, int version, String createSql, String dropSql) {
        this.context = context;
        this.dbName = dbName;
        this.version = version;
        this.createSql = createSql;
        this.dropSql = dropSql;
    }

    /** Opens this manager's connection; does nothing when it is already open. */
    public void open() {
        if (db != null && db.isOpen()) {
            return;
        }
        if (helper == null) {
            Context appContext = context.getApplicationContext();
            helper = new Helper(appContext != null ? appContext : context);
        }
        db = helper.getWritableDatabase();
    }

    /** Closes this manager's connection; open() may be called again afterwards. */
    public void close() {
        if (helper != null) {
            helper.close();
        }
        db = null;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database().insertOrThrow(table, nullColumnHack, values);
    }

    /** Updates the rows where whereName[0]=? AND whereName[1]=? ..., bound to whereValue. */
    public int udpate(String table, String[] whereName, String[] whereValue, ContentValues values) {
        String where = null;
        if (whereName != null && whereName.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < whereName.length; i++) {
                if (i > 0) {
                    sb.append(" AND ");
                }
                sb.append(whereName[i]).append("=?");
            }
            where = sb.toString();
        }
        return database().update(table, values, where, where == null ? null : whereValue);
    }

    /**
     * Deletes the rows where column=value, both written into the SQL as given (the caller passes
     * the value already quoted).
     */
    public int delete(String table, String column, String value) {
        return database().delete(table, column + "=" + value, null);
    }

    public int deleteAll(String table) {
        return database().delete(table, null, null);
    }

    public int queryTotalCount(String table) {
        Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * SELECT * FROM table [WHERE w1 AND w2 ...] [ORDER BY orderBy]; each where string is a
     * complete condition and is joined as given.
     */
    public Cursor queryTheCursor(String table, String[] where, String orderBy) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        if (where != null && where.length > 0) {
            sql.append(" WHERE ");
            for (int i = 0; i < where.length; i++) {
                if (i > 0) {
                    sql.append(" AND ");
                }
                sql.append(where[i]);
            }
        }
        if (orderBy != null && orderBy.trim().length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return database().rawQuery(sql.toString(), null);
    }

    /** Runs the query as given; the connection stays open for the returned cursor. */
    public Cursor queryCursor(String sql) {
        return database().rawQuery(sql, null);
    }

    private SQLiteDatabase database() {
        open();
        return db;
    }

    private static void execScript(SQLiteDatabase db, String script) {
        if (script == null) {
            return;
        }
        for (String statement : script.split(";")) {
            String sql = statement.trim();
            if (sql.length() > 0) {
                db.execSQL(sql);
            }
        }
    }

    private class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, dbName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            execScript(db, createSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            execScript(db, dropSql);
            execScript(db, createSql);
        }
    }
}
