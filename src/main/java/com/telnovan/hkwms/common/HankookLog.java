/*
 * Appends timestamped lines to rolling daily log files under Constants.LogPath. Each file is named
 * from a device MAC, the date and a sequence number. The MAC given to settmac is used only while
 * Constants.MAC is null. Each info call finds the highest existing sequence number and writes to
 * that file, moving to a new one once it reaches about 1.9 MB.
 */
package com.telnovan.hkwms.common;

import com.telnovan.hkwms.ui.base.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HankookLog {
	/**
	 * Default MAC part of the file name until settmac runs or Constants.MAC is set.
	 */
	private static String t_mac="ERROR";

	public static void settmac(String t_mac) {
		// Normalises the MAC, e.g. "aa:bb:cc" becomes "AABBCC".
		HankookLog.t_mac = t_mac.toUpperCase().replace(":","");
	}

	/**
	 * Writes an empty entry, because info with a null cont prints only "\r".
	 */
	public static void infonull(){
		HankookLog.info(null, null);
	}

	public static void info(String tit, String cont){

		try {
			File f = new File(Constants.LogPath);
			if (!f.exists()) {
				f.mkdirs();
			}
			String mac = t_mac;
			if(Constants.MAC != null){
				mac = Constants.MAC.toUpperCase().replace(":","");

			}
			String filePath = Constants.LogPath + mac + "_" + getCurrentDate()+"_log";
			Integer i = 0;
			File filenamepath = new File(filePath + "_" + i + ".hklog");// 判断文件是否存在
			// Stops at the first unused index i, so files 0 to i-1 already exist.
			while(filenamepath.exists()){
				i++;
				filenamepath = new File(filePath + "_" + i + ".hklog");// 判断文件是否存在
			}

			if(i==0){
				try {
					filenamepath.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}else{
				// With _0 and _1 present, i is 2: writing goes to _1 unless it holds 1.9 MB or
				// more, in which case _2 is created.
				filenamepath = new File(filePath + "_" + (i - 1) + ".hklog");
				// Bytes divided by 1048576 give megabytes.
				Float f_size = ((Float.valueOf(filenamepath.length())/(1024*1024)));
				if(f_size>=1.9){
					filenamepath = new File(filePath + "_" + i + ".hklog");
					try {
						filenamepath.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			FileWriter fw = new FileWriter(filenamepath, true);
			PrintWriter pw = new PrintWriter(fw);
			if(cont!=null){
				pw.println(getFormatTime("yyyy/MM/dd HH:mm:ss")+ " "+tit+" "+cont+ "\r");
			}else{
				pw.println("\r");
			}
			pw.flush();
			fw.flush();
			pw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	// get formatted time
	private static String getFormatTime(String format) {
		Date date = new Date();
		SimpleDateFormat formater = new SimpleDateFormat(format, Locale.getDefault());
		String formatTime = formater.format(date);
		return formatTime;
	}

	// get formatted date
	// yyyyMMdd
	private static String getCurrentDate() {
		return getFormatTime("yyyyMMdd");
	}

}
