/*
 * One line of a scan message list: the scanned barcode and the message the scan produced.
 * WmsScanMessageListAdapter shows both.
 */
package com.telnovan.hkwms.ui.business.adapter;

public class WmsScanMessageBean {

	private String barcode;
	private String msg;

	public WmsScanMessageBean(String barcode, String msg) {
		this.barcode = barcode;
		this.msg = msg;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getMsg() {
		return msg;
	}
}
