/*
 * Holds the logged-in user's and the device's identity in static fields shared by the whole
 * process, with plain static setters and getters. Every getter first calls recoverSession, which,
 * while the device code is empty (as after a process restart), reads the fields back from the
 * "config" preferences that BaseActivity.saveUserSession writes. The warehouse-code set is kept
 * only in the "userconfing" preferences, not in memory.
 */
package com.telnovan.hkwms.ui.base;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;

public class UserSession {
	private static String deviceMac = ""; // 装置mac地址
	private static String deviceCd = ""; // 设备号
	private static String usrId = ""; // 用户ID
	private static String usrName = ""; // 用户名称
	private static String usrPhone = ""; // 用户电话
	private static String usrPlant = ""; // 用户工厂代码
	private static String usrRole = ""; // 用户RoleId
	private static String usrPlantname = ""; // 工厂名
	/**
	 * Lock that serializes the preference reads in recoverSession.
	 */
	private static final Object sync = new Object();
	
	public static void recoverSession() {
	  // TextUtils.isEmpty also returns true for null, so this branch runs for null or an empty
	  // device code; once deviceCd is set the method does nothing.
	  if (deviceCd ==null || TextUtils.isEmpty(deviceCd)) {
	    synchronized (sync) {
	      try {
	      // Reads all eight fields back from the keys matching the field names, where
	      // saveUserSession stored them; a key never saved leaves its field as it is.
	      SharedPreferences settings = HankookApplication.applicationContext.getSharedPreferences("config", android.content.Context.MODE_PRIVATE);
	      deviceMac = settings.getString("deviceMac", deviceMac);
          deviceCd = settings.getString("deviceCd", deviceCd);
          usrId = settings.getString("usrId", usrId);
          usrName = settings.getString("usrName", usrName);
          usrPhone = settings.getString("usrPhone", usrPhone);
          usrPlant = settings.getString("usrPlant", usrPlant);
          usrRole = settings.getString("usrRole", usrRole);
          usrPlantname = settings.getString("usrPlantname", usrPlantname);
          // Any exception is caught and logged under the tag "wms".
	      } catch(Exception e) {
	        Log.e("wms", e.getMessage());
	      }
        }
	  }
	}
	
	/**
	 * Resets every field to an empty string rather than null, so cleared fields read as empty
	 * strings, and the next getter call runs recoverSession again because deviceCd is empty: it
	 * reads back whatever the "config" preferences still hold (clearUserCache empties them too).
	 */
	public static void clearSession() {
		deviceCd = "";
		usrId = "";
		usrName = "";
		usrPhone = "";
		usrPlant = "";
		usrRole = "";
		deviceMac = "";
		usrPlantname = "";
	}

	public static String getUsrPlantname() {
	  recoverSession();
		return usrPlantname;
	}

	public static void setUsrPlantname(String usrPlantname) {
		UserSession.usrPlantname = usrPlantname;
	}
	
	public static String getDeviceMac() {
	  recoverSession();
		return deviceMac;
	}

	public static void setDeviceMac(String deviceMac) {
		UserSession.deviceMac = deviceMac;
	}

	public static String getDeviceCd() {
	  recoverSession();
		return deviceCd;
	}

	public static void setDeviceCd(String deviceCd) {
		UserSession.deviceCd = deviceCd;
	}

	public static String getUsrId() {
	  recoverSession();
		return usrId;
	}

	public static void setUsrId(String usrId) {
		UserSession.usrId = usrId;
	}

	public static String getUsrName() {
	  recoverSession();
		return usrName;
	}

	public static void setUsrName(String usrName) {
		UserSession.usrName = usrName;
	}

	public static String getUsrPhone() {
	  recoverSession();
		return usrPhone;
	}

	public static void setUsrPhone(String usrPhone) {
		UserSession.usrPhone = usrPhone;
	}

	public static String getUsrPlant() {
	  recoverSession();
		return usrPlant;
	}
	/**
	 * Joins code and name with a colon, e.g. plant "A01" and name "North" give "A01:North", and an
	 * empty name gives "A01:".
	 */
	public static String getUsrPlantAll() {
	  recoverSession();
		return usrPlant + ":"+usrPlantname;
	}

	public static void setUsrPlant(String usrPlant) {
		UserSession.usrPlant = usrPlant;
	}

	public static String getUsrRole() {
	  recoverSession();
		return usrRole;
	}

	public static void setUsrRole(String usrRole) {
		UserSession.usrRole = usrRole;
	}

	// 保存用户分配的库位信息集合
    public static void setWhcd(Set<String> set) {
        // Stored under "dev_whcd" in the "userconfing" preferences, not the "config" file the
        // session fields use; commit blocks until the write finishes.
        SharedPreferences settings = HankookApplication.applicationContext.getSharedPreferences("userconfing", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("dev_whcd", set);
        editor.commit();
    }

    public static Set<String> getWhcd() {
        SharedPreferences settings = HankookApplication.applicationContext.getSharedPreferences("userconfing", android.content.Context.MODE_PRIVATE);
        // Returns null when no set has ever been saved, so callers have to handle null.
        return settings.getStringSet("dev_whcd", null);
    }
}
