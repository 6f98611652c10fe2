/*
 * Reads and writes the plant table, which HkWmsDBManager seeds with four factories, following the
 * same lazy-manager and open-operate-close pattern as MaterialDao. Most methods close the database
 * as the last statement of the try block, while queryTotalCount closes it in finally. Failures are
 * caught and printed: writes return false, list queries return null or the rows gathered so far,
 * and the count returns 0.
 */
package com.telnovan.hkwms.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telnovan.hkwms.db.HkWmsDBManager;
import com.telnovan.hkwms.db.entity.PlantEntity;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.database.DBManager;
import com.jsinfo.jslibrary.database.DaoInterface;
import com.jsinfo.jslibrary.utils.ConventEntityUtil;

import java.util.ArrayList;
import java.util.List;

public class PlantDao implements DaoInterface{
	
	private DBManager dbManager;
	private Context mContext;
	/**
	 * Unpadded name; table names are matched without regard to case, so this reaches the table
	 * created as PLANT.
	 */
	private static final String TABLE_NAME = "plant";
	
	public PlantDao(Context mContext) {
		this.mContext = mContext;
		initDBManager();
	}
	
	private void initDBManager(){
		if(dbManager == null){
			dbManager = new HkWmsDBManager(mContext);
		}
	}
	
	/**
	 * Clears the reference only; any later call recreates the manager before use.
	 */
	public void closeDBManager() {
		dbManager = null;
	}

	@Override
	public boolean insert(BaseEntity baseEntity) {
		boolean result = true;
		initDBManager();
		try {
			dbManager.open();
			ContentValues values = ConventEntityUtil.object2ContentValues(baseEntity);
			dbManager.insert(TABLE_NAME, null, values);
			// Close comes after the insert inside the try, so it is skipped when the insert
			// throws.
			dbManager.close();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean udpate(BaseEntity baseEntity, String[] whereName,
			String[] whereValue) {
		boolean result = true;
		initDBManager();
		try {
			dbManager.open();
			ContentValues values = ConventEntityUtil.object2ContentValues(baseEntity);
			// whereName and whereValue are passed through unchanged to DBManager.
			dbManager.udpate(TABLE_NAME, whereName, whereValue, values);
			dbManager.close();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean delete(String whereClause, String whereArgs) {
		boolean result = true;
		initDBManager();
		try {
			dbManager.open();
			// The where clause and its single argument string go to DBManager as given.
			dbManager.delete(TABLE_NAME, whereClause, whereArgs);
			dbManager.close();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean deleteAll() {
		boolean result = true;
		initDBManager();
		try {
			dbManager.open();
			dbManager.deleteAll(TABLE_NAME);
			dbManager.close();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public List<BaseEntity> queryList(String[] whereColumns) {
		List<BaseEntity> data = null;
		initDBManager();
		try {
			dbManager.open();
			// Stays empty when no row matches, and stays null if open throws.
			data = new ArrayList<BaseEntity>();
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, whereColumns, null);
			while (cursor.moveToNext()) {
				BaseEntity plantEntity = new PlantEntity();
				// Each row becomes a new PlantEntity filled from the cursor's current position.
				plantEntity = ConventEntityUtil.cursor2Object(plantEntity, cursor);
				data.add(plantEntity);
			}
			cursor.close();
			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public int queryTotalCount() {
		initDBManager();
		int count = 0;
		try {
			dbManager.open();
			count = dbManager.queryTotalCount(TABLE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Runs even when the count query throws, so 0 is returned with the database closed.
			dbManager.close();
		}
		return count;
	}

	@Override
	public List<BaseEntity> queryAll(String orderBy) {
		List<BaseEntity> data = null;
		initDBManager();
		try {
			dbManager.open();
			data = new ArrayList<BaseEntity>();
			// Passing null as the where argument selects every row, ordered by orderBy.
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, null, orderBy);
			while (cursor.moveToNext()) {
				BaseEntity plantEntity = new PlantEntity();
				plantEntity = ConventEntityUtil.cursor2Object(plantEntity, cursor);
				data.add(plantEntity);
			}
			cursor.close();
			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


}
