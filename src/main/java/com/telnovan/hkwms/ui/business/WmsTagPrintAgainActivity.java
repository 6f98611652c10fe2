/*
 * The label reprint screen behind MainActivity's "标签补打" tile: the single-label sibling of
 * WmsTagStockActivity, sharing its screen (layout, printer connection, label preview, confirmation,
 * printing and the reprint report to updstockbarcode). One barcode is scanned (the scanner types it
 * into the barcode field in one edit) or entered and looked up with the query button; the server's
 * tag becomes the one-row list that the stock screen prints as the range 1 to 1.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.utils.EntityConventUtils;

import okhttp3.Call;
import okhttp3.Response;

public class WmsTagPrintAgainActivity extends WmsTagStockActivity {

	private EditText et_barcode;
	//本次输入是否为扫描(一次输入多个字符)
	private boolean scanned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bottom_tv_tittle.setText(R.string.activitylabel_bqbd);
		findViewById(R.id.ll_barcode).setVisibility(View.VISIBLE);
		et_barcode = (EditText) findViewById(R.id.et_barcode);
		et_barcode.requestFocus();
		et_barcode.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				scanned = count > 1;
			}

			public void afterTextChanged(Editable s) {
				if (scanned) {
					scanned = false;
					tagQuery();
				}
			}
		});
	}

	/**
	 * Looks up the barcode in the field (the query button and each scan); the stock screen's own
	 * first query finds the field not yet bound and does nothing.
	 */
	@Override
	protected void tagQuery() {
		if (et_barcode == null) {
			return;
		}
		String barcode = et_barcode.getText().toString().replaceAll("\\s", "");
		if (TextUtils.isEmpty(barcode)) {
			showShortToast("请扫描或输入条码");
			return;
		}
		HttpParams params = getGlobalHttpParams();
		params.put("barcode", barcode);
		OkGo.<BaseResponseBean> post(Constants.URL_Tag_Getbarcodeinfo).tag(this)
				.params(params).execute(new JsonCallback<BaseResponseBean>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(BaseResponseBean responseBean, Call call, Response response) {
				ResultBean data = responseBean.rs;
				queryList.clear();
				if ("success".equals(data.status) && data.entity != null) {
					queryList.add(EntityConventUtils.convert2WmsQueryTagBean(data.entity));
					tv_tmshuliang.setText("1");
					showHeader();
					tv_startNum.setText("1");
					tv_endNum.setText("1");
					startNumStr = "1";
					generateBarcodeTag(0);
				} else {
					// 条码不存在或已作废: 不能补打
					tv_tmshuliang.setText("0");
					tv_startNum.setText("");
					tv_endNum.setText("");
					clearPage();
					if (data.errmsg != null) {
						showLongToast(data.errmsg);
					}
				}
				//下一次扫描替换本条码
				et_barcode.selectAll();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				showShortToast(R.string.service_404);
			}

			@Override
			public void onAfter(BaseResponseBean responseBean, Exception e) {
				clearProgressDialog();
			}
		});
	}
}
