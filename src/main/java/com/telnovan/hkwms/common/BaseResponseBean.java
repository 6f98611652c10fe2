/*
 * Wrapper that JsonCallback returns, holding the parsed result in rs.
 */
package com.telnovan.hkwms.common;

public class BaseResponseBean {
	public ResultBean rs;
}
