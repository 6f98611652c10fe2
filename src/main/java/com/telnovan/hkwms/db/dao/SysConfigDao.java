/*
 * Offers insert, update, delete, list and count operations on the sys_config table, plus lookups
 * by configtype and by code, all routed through a lazily created HkWmsDBManager. Each call runs
 * initDBManager, opens the manager, performs one table operation and closes it again, so callers
 * need no particular call order. ConventEntityUtil converts between SysConfigEntity objects and
 * table rows. The lookups build their where strings by quoting the argument after escapeSql has
 * doubled its single quotes. Errors are printed, never thrown, and show up as false, null, zero or
 * a partial list.
 */
package com.telnovan.hkwms.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telnovan.hkwms.db.HkWmsDBManager;
import com.telnovan.hkwms.db.entity.SysConfigEntity;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.database.DBManager;
import com.jsinfo.jslibrary.database.DaoInterface;
import com.jsinfo.jslibrary.utils.ConventEntityUtil;

import java.util.ArrayList;
import java.util.List;

public class SysConfigDao implements DaoInterface {
    private static final String TABLE_NAME = "sys_config";
    private Context mContext;
    /**
     * Shared by every call on this instance; it is null after closeDBManager until the next call
     * recreates it.
     */
    private DBManager dbManager;

    //rfid距离最小值
    public static final String RFID_DISTANCE_MIN = "rfid_distance_min";
    //rfid距离最大值
    public static final String RFID_DISTANCE_MAX = "rfid_distance_max";

    public SysConfigDao(Context mContext) {
        this.mContext = mContext;
        initDBManager();
    }

    /**
     * Creates the manager only when none exists, so all operations of one DAO share a single
     * instance.
     */
    private void initDBManager() {
        if (dbManager == null) {
            dbManager = new HkWmsDBManager(mContext);
        }
    }

    public void closeDBManager() {
        // Only clears the reference without calling close on the manager; the next operation
        // builds a fresh one.
        dbManager = null;
    }

    // Doubles single quotes so the value stays inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: a'b becomes a''b, so queryConfigName builds " code='a''b'". A null argument
        // stays null, and string concatenation then yields the condition code='null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Return true if successful,otherwise return false. Insert SysconfigEntity
     *
     * @param entity SysconfigEntity
     * @return Return true if successful,otherwise return false.
     */
    @Override
    public boolean insert(BaseEntity entity) {
        initDBManager();
        boolean flag;
        try {
            dbManager.open();
            ContentValues values = ConventEntityUtil.object2ContentValues(entity);
            dbManager.insert(TABLE_NAME, null, values);
            dbManager.close();
            // true only means open, conversion, insert and close all completed without an
            // exception.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Return true if successful,otherwise return false.Update SysconfigEntity
     *
     * @param entity  SysconfigEntity
     * @param column  new String[]{"id", "name"};
     * @param columnValues new String[]{"1", "小明"}
     * @return Return true if successful,otherwise return false.
     */
    @Override
    public boolean udpate(BaseEntity entity, String[] column, String[] columnValues) {
        initDBManager();
        boolean flag;
        try {
            dbManager.open();
            ContentValues values = ConventEntityUtil.object2ContentValues(entity);
            // The column names and their values are passed through unchanged, paired as in the
            // javadoc example, along with the entity converted to ContentValues.
            dbManager.udpate(TABLE_NAME, column, columnValues, values);
            dbManager.close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Return true if successful,otherwise return false.
     * Delete the key attributes successfully deleted
     *
     * @param column name of table attribute
     * @param key    value of table attribute
     * @return Return true if successful,otherwise return false.
     */
    @Override
    public boolean delete(String column, String key) {
        initDBManager();
        boolean flag;
        try {
            dbManager.open();
            dbManager.delete(TABLE_NAME, column, key);
            dbManager.close();
            // Set whenever no exception occurred, whether or not any row actually held that key.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Return true if the data table in the database is deleted successfully,otherwise return false.
     *
     * @return Return true if the data table in the database is deleted successfully,otherwise return false.
     */
    @Override
    public boolean deleteAll() {
        initDBManager();
        boolean flag;
        try {
            dbManager.open();
            dbManager.deleteAll(TABLE_NAME);
            dbManager.close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Find data in a specific range through where condition
     *
     * @param selectionArray where condition. new String[]{"id=1","name=1"}
     * @return List
     */
    @Override
    public List<BaseEntity> queryList(String[] selectionArray) {
        initDBManager();
        // Remains null if open fails before the list is built; after that, a failure while reading
        // leaves the rows already mapped in the list.
        List<BaseEntity> list = null;
        try {
            dbManager.open();
            list = new ArrayList<>();
            Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, selectionArray, null);
            while (cursor.moveToNext()) {
                SysConfigEntity entity = new SysConfigEntity();
                // A fresh SysConfigEntity per row, so each list element is a separate object.
                entity = (SysConfigEntity) ConventEntityUtil.cursor2Object(entity, cursor);
                list.add(entity);
            }
            cursor.close();
            dbManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Query the configs of the given configtype
     *
     * @return List
     */
    public List<BaseEntity> queryListByType(String configtype) {
        initDBManager();
        List<BaseEntity> list = null;
        try {
            dbManager.open();
            list = new ArrayList<>();
            dbManager.open();
            // A single-element selection array carrying a complete quoted condition with a leading
            // space, the same shape callers pass to queryList.
            String[] selectionArray = new String[]{" configtype='" + escapeSql(configtype) + "'"};
            Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, selectionArray, null);
            while (cursor.moveToNext()) {
                SysConfigEntity entity = new SysConfigEntity();
                entity = (SysConfigEntity) ConventEntityUtil.cursor2Object(entity, cursor);
                list.add(entity);
            }
            cursor.close();
            dbManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Query all data ordered by the given attribute
     *
     * @param orderBy attribute name
     * @return List
     */
    @Override
    public List<BaseEntity> queryAll(String orderBy) {
        initDBManager();
        List<BaseEntity> list = null;
        try {
            dbManager.open();
            list = new ArrayList<>();
            // A null selection returns every row, ordered by the given attribute name.
            Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, null, orderBy);
            while (cursor.moveToNext()) {
                SysConfigEntity entity = new SysConfigEntity();
                entity = (SysConfigEntity) ConventEntityUtil.cursor2Object(entity, cursor);
                list.add(entity);
            }
            cursor.close();
            dbManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns the name of the row whose code equals the argument. When several rows match, the
     * loop keeps overwriting, so the last row's name wins; the result is null when nothing matches
     * or the query throws.
     */
    public String queryConfigName(String code) {
        initDBManager();
        String name = null;
        try {
            dbManager.open();
            // The code is escaped before being wrapped in quotes, so a value containing a single
            // quote still forms one literal.
            String[] selectionArray = new String[]{" code='" + escapeSql(code) + "'"};
            Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, selectionArray, null);
            while (cursor.moveToNext()) {
                SysConfigEntity entity = new SysConfigEntity();
                entity = (SysConfigEntity) ConventEntityUtil.cursor2Object(entity, cursor);
                name = entity.getName();
            }
            cursor.close();
            dbManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Works like queryConfigName but returns the whole mapped row: the last matching
     * SysConfigEntity, or null when no row matches or an exception occurs.
     */
    public BaseEntity queryConfigEntity(String code) {
        initDBManager();
        SysConfigEntity entity = null;
        try {
            dbManager.open();
            String[] selectionArray = new String[]{" code='" + escapeSql(code) + "'"};
            Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, selectionArray, null);
            while (cursor.moveToNext()) {
                // A new entity is created on each pass, so only the final row's object survives
                // the loop.
                entity = new SysConfigEntity();
                entity = (SysConfigEntity) ConventEntityUtil.cursor2Object(entity, cursor);
            }
            cursor.close();
            dbManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }


    /**
     * Returns the total row of the data table in the database
     *
     * @return Returns the total row of the data table in the database
     */
    @Override
    public int queryTotalCount() {
        initDBManager();
        int count = 0;
        try {
            dbManager.open();
            count = dbManager.queryTotalCount(TABLE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close runs in finally, so the manager is closed even when counting fails; the method
            // then returns 0, which looks the same as an empty table.
            dbManager.close();
        }
        return count;
    }

}
