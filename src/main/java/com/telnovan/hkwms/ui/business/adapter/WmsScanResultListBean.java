/*
 * One row of a scan result list: a material code, its description and the counted number, all as
 * text as the server sends them. WmsScanResultListAdapter shows the description and the number.
 */
package com.telnovan.hkwms.ui.business.adapter;

public class WmsScanResultListBean {

	private String matnr;
	private String descr;
	private String number;

	/**
	 * Leaves every field null, for screens that fill the row through the setters.
	 */
	public WmsScanResultListBean() {
	}

	public WmsScanResultListBean(String matnr, String descr, String number) {
		this.matnr = matnr;
		this.descr = descr;
		this.number = number;
	}

	public void setMatnr(String matnr) {
		this.matnr = matnr;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
