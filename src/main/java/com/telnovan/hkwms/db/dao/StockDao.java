/*
 * Persists stock locations, each tied to a swarehouse code, in the stock table, using the same
 * lazy-manager and open-operate-close pattern as the other DAOs. Besides the shared interface it
 * offers a batch insert, a lookup by swarehouse code ordered by id, and a code-to-name map of the
 * whole table. Errors are caught and printed: writes then return false, and queries return
 * whatever they had built before the failure.
 */
package com.telnovan.hkwms.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telnovan.hkwms.db.HkWmsDBManager;
import com.telnovan.hkwms.db.entity.StockEntity;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.database.DBManager;
import com.jsinfo.jslibrary.database.DaoInterface;
import com.jsinfo.jslibrary.utils.ConventEntityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockDao implements DaoInterface{
	
	private DBManager dbManager;
	private Context mContext;

	/**
	 * An instance field here, where the other DAOs use a static one; the value is fixed either
	 * way.
	 */
	private final String TABLE_NAME = "stock";
	private final long serialVersionUID = 1l;
	
	public StockDao(Context mContext) {
		this.mContext = mContext;
		initDBManager();
	}
	
	private void initDBManager(){
		if(dbManager == null){
			dbManager = new HkWmsDBManager(mContext);
		}
	}
	
	/**
	 * Only clears the reference; initDBManager rebuilds the manager on the next call.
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
			dbManager.close();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Every row shares one open. If a row throws, the rows after it are not attempted and false is
	 * returned.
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
			// whereName and whereValue pass straight to DBManager, which builds the condition.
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
			// Clears the stock table only; the swarehouse rows are untouched.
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
			data = new ArrayList<BaseEntity>();
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, whereColumns, null);
			while (cursor.moveToNext()) {
				BaseEntity stockEntity = new StockEntity();
				stockEntity = ConventEntityUtil.cursor2Object(stockEntity, cursor);
				data.add(stockEntity);
			}
			cursor.close();
			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * The ordering is written into the where text itself, and orderBy is passed as null. Because
	 * id is a TEXT column, the order is lexical: "10" sorts before "2".
	 */
	public List<BaseEntity> queryListBySwhcd(String swhcd ) {
		List<BaseEntity> data = null;
		initDBManager();
		try {
			// 转义单引号，防止SQL注入
			String whereClause = " swarehousecode='"+String.valueOf(swhcd).replace("'", "''")+"' order by id" ;
			String wheres[] = new String[]{whereClause};
			dbManager.open();
			// Stays null if open throws, and is empty when the warehouse has no stock rows.
			data = new ArrayList<BaseEntity>();
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME,wheres,null);
			while (cursor.moveToNext()) {
				BaseEntity stockEntity = new StockEntity();
				stockEntity = ConventEntityUtil.cursor2Object(stockEntity, cursor);
				data.add(stockEntity);
			}
			cursor.close();
			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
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
				BaseEntity stockEntity = new StockEntity();
				stockEntity = ConventEntityUtil.cursor2Object(stockEntity, cursor);
				data.add(stockEntity);
			}
			cursor.close();
			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Never returns null: an empty map is returned when the table is empty or the query fails.
	 * HashMap keeps no row order.
	 */
	public Map<String, String> queryAll2Map(){
		Map<String, String> data = new HashMap<>();
		initDBManager();
		try {
			dbManager.open();
			Cursor cursor = dbManager.queryTheCursor(TABLE_NAME, null, null);
			while (cursor.moveToNext()) {
				// The cast holds because a fresh StockEntity is passed in to be filled.
				StockEntity stockEntity = (StockEntity)ConventEntityUtil.cursor2Object(new StockEntity(), cursor);
				// Keyed by code, so when codes repeat, the name from the last row read wins.
				data.put(stockEntity.getCode(),stockEntity.getName());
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
			// Closes in finally, unlike the other stock methods, so a failed count still releases
			// the database.
			dbManager.close();
		}
		return count;
	}

}
