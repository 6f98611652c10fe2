/*
 * Holds the members JsonCallback copies from "rs"; any member that is absent stays null or 0.
 */
package com.telnovan.hkwms.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ResultBean {

	public JsonObject entity;

	public JsonArray dataList;

	public String status;

	public String msg;

	public String errmsg;

	public String errcode;

	public int maxrownumber;

	public int minrownumber;

	public int recordcount;

	public int totalpages;

}
