/*
 * Configures the library DBManager for the app's SQLite store by passing it a database name, a
 * schema version and two SQL scripts. The create script builds five tables and seeds them with the
 * plant list and the cancel-tag reasons in sys_config. The drop script removes the same tables.
 * Each DAO builds one of these managers and calls open and close around every operation.
 */
package com.telnovan.hkwms.db;

import android.content.Context;

import com.jsinfo.jslibrary.database.DBManager;

public class HkWmsDBManager extends DBManager{

	private final static String DB_NAME = "hankooktire_wms.db";
	/**
	 * Handed to DBManager with both scripts; a schema change means editing createSql and dropSql
	 * together.
	 */
	private final static int DB_VERSION = 1;
	
	// 建表语句及工厂信息、配置信息初始数据
	private static String createSql = "CREATE TABLE PLANT("
						              + "id TEXT ,code TEXT, name TEXT"
						              + ");"
						              + "CREATE TABLE material("
						              + "_id INTEGER PRIMARY KEY NOT NULL, id TEXT ,matnr TEXT, matnrgrp TEXT," +
                                    		                "descr TEXT,descrs TEXT,matnrea TEXT"
						              + ");"
						              + "CREATE TABLE swarehouse("
						              + "id TEXT ,code TEXT, name TEXT"
						              + ");"
						              + "CREATE TABLE stock("
						              + "id TEXT ,swarehousecode TEXT,code TEXT, name TEXT,isuse TEXT"
						              + ");"
						              + "CREATE TABLE sys_config("
						              + "id TEXT ,code TEXT, name TEXT, configtype TEXT"
						              + ");"
									  + "insert into plant(id,code,name ) values('1','6110','嘉兴工厂');"
									  + "insert into plant(id,code,name ) values('2','6210','江苏工厂');"
									  + "insert into plant(id,code,name) values('3','6510','重庆工厂');"
									  + "insert into plant(id,code,name) values('4','6310','上海本部');"
						              + "insert into sys_config(id,code,name, configtype) values('5','1001','打印错误','CANCELTAG');"
									  + "insert into sys_config(id,code,name, configtype) values('6','1002','条码模糊','CANCELTAG');"
									  + "insert into sys_config(id,code,name, configtype) values('7','1003','条码遗失','CANCELTAG');"
									  + "insert into sys_config(id,code,name, configtype) values('8','1004','其他原因','CANCELTAG');";

	/**
	 * IF EXISTS lets the script run even when a table is missing.
	 */
	private static String dropSql = "DROP TABLE IF EXISTS PLANT;"
								  + "DROP TABLE IF EXISTS material;"
                                  + "DROP TABLE IF EXISTS swarehouse;"
                                  + "DROP TABLE IF EXISTS  stock;"
                                  + "DROP TABLE IF EXISTS  sys_config;";

	/**
	 * All DAOs open the same file name and version through this constructor.
	 */
	public HkWmsDBManager(Context context) {
		super(context, DB_NAME, DB_VERSION, createSql, dropSql);
	}
		
}
