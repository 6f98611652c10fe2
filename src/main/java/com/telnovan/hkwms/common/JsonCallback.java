/*
 * Turns an OkGo HTTP response into a BaseResponseBean, whatever T is, by reading the body as text
 * and copying the known members of its "rs" JSON object into a ResultBean. A non-200 status does
 * not throw; it yields status "error" with a fixed error message. Subclasses implement the other
 * AbsCallback callbacks and receive this object through an unchecked cast, so T must be declared
 * as BaseResponseBean.
 */
package com.telnovan.hkwms.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

	@SuppressWarnings("unchecked")
	@Override
	public T convertSuccess(Response response) throws Exception {
		int code = response.code();
		ResultBean rs = new ResultBean();
		BaseResponseBean bs = new BaseResponseBean();
		if (code == 200) {
			String s = StringConvert.create().convertSuccess(response);
			// Line breaks are removed before the body is handed to Gson.
			String sValue = s.replace("\r", "").replace("\n", "");
			JsonObject json = new Gson().fromJson(sValue, JsonObject.class);
			// The body must be a JSON object whose "rs" member is an object; otherwise these calls
			// throw and the exception leaves convertSuccess.
			JsonElement childjson = json.get("rs");
			JsonObject result = childjson.getAsJsonObject();
			if (result != null) {
				// Each member is copied only when it is present and not JSON null, so a missing
				// member leaves its Java default: null for text and 0 for the counters.
				if (result.get("entity") != null && !result.get("entity").isJsonNull()) {
					rs.entity = result.get("entity").getAsJsonObject();
				}
				if (result.get("dataList") != null && !result.get("dataList").isJsonNull()) {
					rs.dataList = result.get("dataList").getAsJsonArray();
				}
				if (result.get("status") != null && !result.get("status").isJsonNull()) {
					rs.status = result.get("status").getAsString();
				}
				if (result.get("msg") != null && !result.get("msg").isJsonNull()) {
					rs.msg = result.get("msg").getAsString();
				}
				if (result.get("errmsg") != null && !result.get("errmsg").isJsonNull()) {
					rs.errmsg = result.get("errmsg").getAsString();
				}
				if (result.get("errcode") != null && !result.get("errcode").isJsonNull()) {
					rs.errcode = result.get("errcode").getAsString();
				}
				if (result.get("maxrownumber") != null && !result.get("maxrownumber").isJsonNull()) {
					rs.maxrownumber = result.get("maxrownumber").getAsInt();
				}
				if (result.get("minrownumber") != null && !result.get("minrownumber").isJsonNull()) {
					rs.minrownumber = result.get("minrownumber").getAsInt();
				}
				if (result.get("recordcount") != null && !result.get("recordcount").isJsonNull()) {
					rs.recordcount = result.get("recordcount").getAsInt();
				}
				if (result.get("totalpages") != null && !result.get("totalpages").isJsonNull()) {
					rs.totalpages = result.get("totalpages").getAsInt();
				}
			} else {
				rs.status = "error";
				rs.errmsg = "数据访问错误！";
			}
			bs.rs = rs;
		} else {
			rs.status = "error";
			rs.errmsg = "数据访问错误！";
			bs.rs = rs;
		}
		// Closed on every status; on the 200 path the body has already been read into s.
		response.close();
		return (T) bs;
	}
}
