/*
 * Holds one row of a material detail query as four plain strings, read and written through getters
 * and setters with no checks or conversion.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

public class QueryMaterialinfoBean {
	
	/**
	 * 轮胎产品型号
	 */
    private String busmodel;
    /**
     * 钢印号
     */
    private String busno;
    /**
     * 行驶里程(公里)
     */
    private String milcage;
    /**
     * 轮胎安装时数量
     */
	private String tirequantity;
	
    public String getBusmodel() {
		return busmodel;
	}
	public void setBusmodel(String busmodel) {
		this.busmodel = busmodel;
	}
	public String getBusno() {
		return busno;
	}
	public void setBusno(String busno) {
		this.busno = busno;
	}
	public String getMilcage() {
		return milcage;
	}
	public void setMilcage(String milcage) {
		this.milcage = milcage;
	}
	/**
	 * QueryMaterialinfoListAdapter never reads this field; it binds only busno, busmodel and
	 * milcage.
	 */
	public String getTirequantity() {
		return tirequantity;
	}
	public void setTirequantity(String tirequantity) {
		this.tirequantity = tirequantity;
	}
	
	
}
