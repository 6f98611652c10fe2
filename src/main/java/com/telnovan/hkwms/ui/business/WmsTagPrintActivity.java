/*
 * Prints new labels for one inbound delivery line, opened from WmsTagQueryActivity with the line's
 * extras ("delivery" is the line; "type" is only passed on). It is WmsTagStockActivity's screen
 * (layout, printer connection, label preview, confirmation and printing) with other data: the line
 * comes from the intent, the user enters the quantity per label and the number of labels, print
 * first gets that many new barcodes of the line from the server, and the printed ones are saved as
 * printed tags of the line instead of being reported as reprints.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jsinfo.jslibrary.view.InputNumberPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryInBean;
import com.telnovan.hkwms.utils.EntityConventUtils;

import okhttp3.Call;
import okhttp3.Response;

public class WmsTagPrintActivity extends WmsTagStockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bottom_tv_tittle.setText(R.string.activitylabel_wms_bqdy);
		//每张数量、打印张数由用户输入
		et_shuliang.setOnClickListener(this);
		et_printnum.setOnClickListener(this);
	}

	/**
	 * Shows the line the query screen passed, with the last count of its labels (the query button
	 * shows it again).
	 */
	@Override
	protected void tagQuery() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		WmsDeliveryInBean delivery = extras.getParcelable("delivery");
		if (delivery != null) {
			yqdh = delivery.getId();
			tv_gysmc.setText(delivery.getSupnm());
		}
		tv_rkyqdh.setText(yqdh);//到货单号
		tv_cgdh.setText(extras.getString("pono"));//采购单号
		tv_goodmatrn.setText(extras.getString("goodsmatrn"));//货物编号
		tv_goodsnm.setText(getMatrialDescr(extras.getString("goodsmatrn")));//货物名称
		tv_unit.setText(extras.getString("goodsunit"));//单位
		tv_rkcangku.setText(extras.getString("whcd"));
		tv_tmshuliang.setText(extras.getString("tagcou"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_shuliang:
				new InputNumberPopWindow(this, et_shuliang, "每张数量").showAtLocation(
						findViewById(R.id.activity_wms_tagprint_stock), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.et_printnum:
				new InputNumberPopWindow(this, et_printnum, "打印张数").showAtLocation(
						findViewById(R.id.activity_wms_tagprint_stock), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Gets as many new barcodes of the line as labels are asked for, then prints them as the stock
	 * screen prints a range: confirmation, preview of the first and last, one label each.
	 */
	@Override
	public void printBarcodeSave() {
		String num = et_shuliang.getText().toString().trim();
		String count = et_printnum.getText().toString().trim();
		if (TextUtils.isEmpty(num) || TextUtils.isEmpty(count)) {
			showLongToast("请输入每张数量和打印张数");
			return;
		}
		HttpParams params = getGlobalHttpParams();
		params.put("yqdh", yqdh);
		params.put("num", num);
		params.put("count", count);
		OkGo.<BaseResponseBean> post(Constants.URL_Tag_GetNewbarcode).tag(this)
				.params(params).execute(new JsonCallback<BaseResponseBean>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(BaseResponseBean responseBean, Call call, Response response) {
				ResultBean data = responseBean.rs;
				if ("success".equals(data.status)) {
					JsonArray array = data.dataList;
					queryList.clear();
					if (array != null) {
						for (JsonElement e : array) {
							if (!e.isJsonNull()) {
								queryList.add(EntityConventUtils.convert2WmsQueryTagBean(e.getAsJsonObject()));
							}
						}
					}
					if (queryList.isEmpty()) {
						showLongToast("暂无数据!");
						return;
					}
					showHeader();
					tv_startNum.setText("1");
					tv_endNum.setText(String.valueOf(queryList.size()));
					WmsTagPrintActivity.super.printBarcodeSave();
				} else if (data.errmsg != null) {
					showLongToast(data.errmsg);
				}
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

	/**
	 * Saves the printed new labels as printed tags of the line.
	 */
	@Override
	protected void queryTagList(String barcodelist) {
		HttpParams params = getGlobalHttpParams();
		params.put("yqdh", yqdh);
		params.put("barcodelist", barcodelist);
		OkGo.<BaseResponseBean> post(Constants.URL_Tag_PrintSave).tag(this)
				.params(params).execute(new JsonCallback<BaseResponseBean>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(BaseResponseBean responseBean, Call call, Response response) {
				ResultBean data = responseBean.rs;
				if ("success".equals(data.status)) {
					if (data.msg != null) {
						showLongToast(data.msg);
					}
					if (data.entity != null && data.entity.has("wmsTagCou")) {
						String tagcou = data.entity.get("wmsTagCou").getAsString();
						// Kept in the intent, whose count the query button shows again.
						getIntent().putExtra("tagcou", tagcou);
						tv_tmshuliang.setText(tagcou);
					}
				} else if (data.errmsg != null) {
					showLongToast(data.errmsg);
				}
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
