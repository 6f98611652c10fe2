/*
 * Looks up stock tag records by an entered PO number and opens a detail screen for the chosen row.
 * A search runs only when the search button is pressed; nothing loads on create or resume. Each
 * returned object is mapped by hand into a WmsDeliveryInBean: its id, pono and goodsnum fields
 * hold the record id, wmsPono and wmsTagCou. queryList is shared with WmsStockAdapter, so
 * refilling it and notifying the adapter refreshes the list. Tapping a row starts
 * WmsTagStockActivity with that row's id. Requests are tagged with the activity and cancelled in
 * onPause.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryInBean;
import com.telnovan.hkwms.ui.business.adapter.WmsStockAdapter;
import com.jsinfo.jslibrary.view.InputNumberPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WmsTagStockListActivity extends BaseActivity implements View.OnClickListener {
	private String LogTag = "[库存标签]->[PO单查询]";

	private TextView stock_query_et_pono;
	private Button stock_query_btn_search;
	private ListView stock_query_lv_datalist;
	private WmsStockAdapter adapter;
	/**
	 * The adapter shares this list object, so it is only ever cleared and refilled in place.
	 */
	private List<WmsDeliveryInBean> queryList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wmstag_stocklist);
		initView();
	}

	private void initView() {
		bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
		// The title uses the same string resource as the delivery query screen.
		bottom_tv_tittle.setText(R.string.activitylabel_wms_yqdcx);
		this.stock_query_et_pono = (TextView) findViewById(R.id.stock_query_et_pono);
		stock_query_et_pono.setOnClickListener(this);
		this.stock_query_btn_search = (Button) findViewById(R.id.stock_query_btn_search);
		stock_query_btn_search.setOnClickListener(this);
		this.stock_query_lv_datalist = (ListView) findViewById(R.id.stock_query_lv_datalist);
		adapter = new WmsStockAdapter(this, queryList);
		stock_query_lv_datalist.setAdapter(adapter);
		stock_query_lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WmsDeliveryInBean deliveryInBean = adapter.getItem(position);
				if (null != deliveryInBean) {
					Bundle bundle = new Bundle();
					// Only the row id is passed, under the key "yqdh"; it is "0" when the response
					// had no usable id.
					bundle.putString("yqdh", deliveryInBean.getId());
					WmsTagStockListActivity.this.startActivity(WmsTagStockActivity.class, bundle);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.stock_query_btn_search:
				//加载数据
				searchDataList();
				break;
			case R.id.stock_query_et_pono:
				// The numeric input pop window is given stock_query_et_pono as its target, with
				// "PO单号" as its label.
				new InputNumberPopWindow(this, stock_query_et_pono, "PO单号").showAtLocation(findViewById(R.id.stock_query_rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
		}
	}

	public void searchDataList() {
		// Each search replaces the earlier results rather than adding to them.
		queryList.clear();
		adapter.notifyDataSetChanged();

		// The text is trimmed, and an empty value is still sent as the "pono" parameter.
		String pono = stock_query_et_pono.getText().toString().trim();
		// The tag lets onPause cancel this request; the device code is sent under both "devicecd"
		// and "devcd".
		OkGo.post(Constants.URL_Search_QueryStock).tag(this)
				.params("mac", UserSession.getDeviceMac())
				.params("devicecd", UserSession.getDeviceCd())
				.params("devcd", UserSession.getDeviceCd())
				.params("plant", UserSession.getUsrPlant())
				.params("pono", pono)
				.execute(new JsonCallback<BaseResponseBean>() {
					@Override
					public void onBefore(BaseRequest request) {
						showProgressDialog();
					}

					@Override
					public void onSuccess(BaseResponseBean responseBean, Call call, Response response) {
						ResultBean rs = responseBean.rs;
						// Rows are parsed only when the status is "success"; otherwise errmsg is
						// shown when present, and the list stays cleared.
						if ("success".equals(rs.status)) {
							JsonArray jsonArray = rs.dataList;
							if (null == jsonArray || jsonArray.isJsonNull() || jsonArray.size() <= 0) {
								showLongToast("暂无数据!");
							} else {
								for (int i = 0; i < jsonArray.size(); i++) {
									JsonElement jsonElement = jsonArray.get(i);
									if (jsonElement.isJsonNull()) continue;
									JsonObject jsonObject = jsonElement.getAsJsonObject();
									// Each field falls back to a default when its key is missing
									// or JSON null: "" for wmsPono and "0" for id and wmsTagCou.
									// For example, {"id":12,"wmsTagCou":null} gives id "12", pono
									// "" and goodsnum "0".
									String wmsPono = jsonObject.has("wmsPono") ? !jsonObject.get("wmsPono").isJsonNull() ? jsonObject.get("wmsPono").getAsString() : "" : "";
									String id = jsonObject.has("id") ? !jsonObject.get("id").isJsonNull() ? jsonObject.get("id").getAsString() : "0" : "0";
									String stock = jsonObject.has("wmsTagCou") ? !jsonObject.get("wmsTagCou").isJsonNull() ? jsonObject.get("wmsTagCou").getAsString() : "0" : "0";

									WmsDeliveryInBean deliveryInBean = new WmsDeliveryInBean();
									deliveryInBean.setId(id);
									deliveryInBean.setPono(wmsPono);
									// The tag count is stored in the goodsnum field, since the
									// bean has no separate field for it.
									deliveryInBean.setGoodsnum(stock);
									queryList.add(deliveryInBean);
								}
							}
						} else {
							if (null != rs.errmsg) showLongToast(rs.errmsg);
						}
						// This runs on every success path, so a result with no data also clears
						// the rows on screen.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						showShortToast(R.string.service_404);
					}

					@Override
					public void onAfter(BaseResponseBean responseBean, Exception e) {
						// Runs after both success and error, closing the dialog opened in
						// onBefore.
						clearProgressDialog();
					}
				});
	}

	@Override
	protected void onPause() {
		HankookLog.info(LogTag, "退出页面");
		// Cancels any running search tagged with this activity when the screen leaves the
		// foreground.
		OkGo.getInstance().cancelTag(this);
		super.onPause();
	}
}
