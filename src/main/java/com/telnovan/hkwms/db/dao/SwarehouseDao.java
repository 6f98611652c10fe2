/*
 * Gives the swarehouse table insert, update, delete, query and count operations by delegating each
 * to one HkWmsDBManager through the DaoInterface contract. Every public method first calls
 * initDBManager, then opens the manager, makes one table call and closes it, so callers need no
 * open or close step of their own. ConventEntityUtil converts entities to ContentValues for writes
 * and cursor rows to SwareHouseEntity objects for reads. Failures never propagate: they are
 * printed and reported as false, null, a partial list or zero.
 */
package com.telnovan.hkwms.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telnovan.hkwms.db.HkWmsDBManager;
import com.telnovan.hkwms.db.entity.SwareHouseEntity;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.database.DBManager;
import com.jsinfo.jslibrary.database.DaoInterface;
import com.jsinfo.jslibrary.utils.ConventEntityUtil;

import java.util.ArrayList;
import java.util.List;

public class SwarehouseDao implements DaoInterface {
    private static final String TABLE_NAME = "swarehouse";
    private Context mContext;
    /**
     * Created lazily by initDBManager and set to null by closeDBManager; every call on this DAO
     * instance shares it.
     */
    private DBManager dbManager;

    public SwarehouseDao(Context mContext) {
        this.mContext = mContext;
        initDBManager();
    }

    /**
     * Builds the manager only when the field is null, so repeated calls reuse one instance and a
     * DAO whose closeDBManager was called gets a new one on its next operation.
     */
    private void initDBManager() {
        if (dbManager == null) {
            dbManager = new HkWmsDBManager(mContext);
        }
    }

    /**
     * Only drops the reference without calling close on the manager; any later call on this DAO
     * recreates it through initDBManager.
     */
    public void closeDBManager() {
        dbManager = null;
    }

    /**
     * Return true if successful,otherwise return false. Insert SwareHouseEntity
     *
     * @param entity SwareHouseEntity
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
            // true is set only after open, conversion, insert and close have all run without an
            // exception.
            flag = true;
        } catch (Exception e) {
            // The exception is only printed; callers learn of the failure solely from the false
            // result.
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Return true if successful,otherwise return false.Update SwareHouseEntity
     *
     * @param entity  SwareHouseEntity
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
            // The where attribute names and their values are handed unchanged to dbManager.udpate
            // together with the converted entity values.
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
            // true reflects only that no exception was thrown, not how many rows were removed.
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
        // Stays null if open throws before the list is created; once it exists, rows mapped before
        // a later failure remain in the returned list.
        List<BaseEntity> list = null;
        try {
            dbManager.open();
            list = new ArrayList<>();
            Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, selectionArray, null);
            while (cursor.moveToNext()) {
                SwareHouseEntity entity = new SwareHouseEntity();
                // A new SwareHouseEntity is made for each row, and the object cursor2Object
                // returns is what gets stored.
                entity = (SwareHouseEntity) ConventEntityUtil.cursor2Object(entity, cursor);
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
            // A null selection makes this the unfiltered form of queryList; orderBy is forwarded
            // as given.
            Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, null, orderBy);
            while (cursor.moveToNext()) {
                SwareHouseEntity entity = new SwareHouseEntity();
                entity = (SwareHouseEntity) ConventEntityUtil.cursor2Object(entity, cursor);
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
            // close sits in finally here, so it also runs when the count query throws; the method
            // then returns 0, which callers cannot tell apart from an empty table.
            dbManager.close();
        }
        return count;
    }
}
