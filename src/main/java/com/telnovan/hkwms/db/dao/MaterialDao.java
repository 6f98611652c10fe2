/*
 * Reads and writes the material table through a lazily created HkWmsDBManager. Every method
 * rebuilds the manager if closeDBManager cleared it, opens the database, runs one operation and
 * closes it in finally. Exceptions are caught and printed: writes then return false, list queries
 * return null or the rows read so far, and the count returns 0. blurSearchMaterial differs: it
 * leaves the database open and returns a live cursor.
 */
package com.telnovan.hkwms.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telnovan.hkwms.db.HkWmsDBManager;
import com.telnovan.hkwms.db.entity.MaterialEntity;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.database.DBManager;
import com.jsinfo.jslibrary.database.DaoInterface;
import com.jsinfo.jslibrary.utils.ConventEntityUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialDao implements DaoInterface{
	
	private DBManager dbManager;
	private Context mContext;

	/**
	 * Padded with spaces so it can be concatenated directly into the SQL in blurSearchMaterial.
	 */
	private static final String TABLE_NAME = " material ";
	
	public MaterialDao(Context mContext) {
		this.mContext = mContext;
		initDBManager();
	}
	
	private void initDBManager(){
		if(dbManager == null){
			dbManager = new HkWmsDBManager(mContext);
		}
	}
	
	/**
	 * Only drops the reference; the next call builds a new manager through initDBManager.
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
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally{
			dbManager.close();
		}
		return result;
	}

	/**
	 * All rows go through one open. If a row throws, the rows after it are not attempted and the
	 * method returns false.
	 */
	public boolean insert(List<BaseEntity> data) {
		boolean result = true;
		initDBManager();
		try {
			dbManager.open();
			for (BaseEntity baseEntity : data) {
				ContentValues values = ConventEntityUtil.object2ContentValues(baseEntity);
				dbManager.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally{
			dbManager.close();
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
			// Method name spelled as DaoInterface declares it.
			dbManager.udpate(TABLE_NAME, whereName, whereValue, values);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally{
			dbManager.close();
		}
		return result;
	}

	@Override
	public boolean delete(String whereClause, String whereArgs) {
		boolean result = true;
		initDBManager();
		try {
			dbManager.open();
			dbManager.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally{
			dbManager.close();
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
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally{
			dbManager.close();
		}
		return result;
	}

	@Override
	public List<BaseEntity> queryList(String[] whereColumns) {
		List<BaseEntity> data = null;
		initDBManager();
		try {
			dbManager.open();
			// Created only after open succeeds, so a failed open returns null while a later
			// failure returns the rows collected so far.
			data = new ArrayList<BaseEntity>();
			// whereColumns are passed as where conditions, with no ordering.
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, whereColumns, null);
			while (cursor.moveToNext()) {
				BaseEntity materialEntity = new MaterialEntity();
				materialEntity = ConventEntityUtil.cursor2Object(materialEntity, cursor);
				data.add(materialEntity);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			dbManager.close();
		}
		return data;
	}

	/**
	 * The loop overwrites entity, so with duplicate matnr rows the last one read is returned; with
	 * no match the result is null.
	 */
	public BaseEntity queryEntity(String matnr ) {
        BaseEntity entity = null;
		initDBManager();
		try {
			dbManager.open();
			List<BaseEntity> data = new ArrayList<BaseEntity>();
			// 转义单引号，防止SQL注入
			String whereClause = " matnr='"+String.valueOf(matnr).replace("'", "''")+"'";
            String[] wheres = new String[]{whereClause};
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, wheres, null);
			while (cursor.moveToNext()) {
				entity = new MaterialEntity();
				entity = ConventEntityUtil.cursor2Object(entity, cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			dbManager.close();
		}
		return entity;
	}

	@Override
	public List<BaseEntity> queryAll(String orderBy) {
		List<BaseEntity> data = null;
		initDBManager();
		try {
			dbManager.open();
			data = new ArrayList<BaseEntity>();
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, null, orderBy);
			while (cursor.moveToNext()) {
				BaseEntity baseEntity = new MaterialEntity();
				baseEntity = ConventEntityUtil.cursor2Object(baseEntity, cursor);
				data.add(baseEntity);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			dbManager.close();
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
			dbManager.close();
		}
		return count;
	}

	/**
	 *
	 * 方法说明: 模糊搜索物料编码
	 * @param matnr
	 */
	public Cursor blurSearchMaterial(String matnr) {
		initDBManager();
		dbManager.open();
		// 转义单引号，防止SQL注入
		String sql = "select * from "+TABLE_NAME+" where matnr like '%"+String.valueOf(matnr).replace("'", "''")+"%'";
		return dbManager.queryCursor(sql);
	}


}
