/*
 * Holds one row of the closing and opening finished-goods report as six strings. The constructor
 * fills all six, and each can be changed later through its setter.
 */
package com.telnovan.hkwms.ui.business.sjcx.adapter;

/**
 * 
 * @Description: 成品期末，成品期初
 */
public class QueryQmbbBean {

	private String ckl;
	private String descr;
	private String matrn;
	private String qichu;
	private String qimo;
	private String rkl;

	/**
	 * The parameter order is matrn, descr, qichu, rkl, ckl, qimo, which differs from the field
	 * order. For example, new QueryQmbbBean("M1", "d", "10", "5", "3", "12") sets ckl to "3" and
	 * qimo to "12".
	 */
	public QueryQmbbBean(String matrn, String descr, String qichu,
			String rkl, String ckl, String qimo) {
		this.ckl=ckl;
		this.descr=descr;
		this.matrn=matrn;
		this.qichu=qichu;
		this.qimo=qimo;
		this.rkl=rkl;
	}

	public String getCkl() {
		return ckl;
	}

	public void setCkl(String ckl) {
		this.ckl = ckl;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getMatrn() {
		return matrn;
	}

	public void setMatrn(String matrn) {
		this.matrn = matrn;
	}

	public String getQichu() {
		return qichu;
	}

	public void setQichu(String qichu) {
		this.qichu = qichu;
	}

	public String getQimo() {
		return qimo;
	}

	public void setQimo(String qimo) {
		this.qimo = qimo;
	}

	public String getRkl() {
		return rkl;
	}

	public void setRkl(String rkl) {
		this.rkl = rkl;
	}
	
}
