/*
 * Queries inbound delivery records by date range, warehouse and an entered number, then opens the
 * print screen for a chosen record. onCreate reads the "type" extra, wires the views and fills the
 * warehouse spinner from the local warehouse table. onResume runs searchDataList every time the
 * screen returns to the front, and the search button runs it again. Results are written into
 * queryList, which deliveryAdapter shares, so refilling it and calling notifyDataSetChanged
 * refreshes the list. Every request is tagged with this activity and cancelled in onPause.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.entity.SwareHouseEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.HankookApplication;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsDeliveryInBean;
import com.telnovan.hkwms.ui.business.adapter.WmsRkDeliveryAdapter;
import com.telnovan.hkwms.utils.EntityConventUtils;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.utils.T;
import com.jsinfo.jslibrary.view.DateTimePickDialogUtil;
import com.jsinfo.jslibrary.view.InputNumberPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WmsTagQueryActivity extends BaseActivity implements View.OnClickListener {
	private String LogTag = "[标签打印]->[邀请单查询]";

	private TextView tv_podate_begin;
	private TextView tv_podate_end;
	private TextView et_pono;
	private Spinner sp_changku;
	private WmsRkDeliveryAdapter deliveryAdapter;
	/**
	 * The adapter holds this same list object, so it must be cleared and refilled in place, never
	 * reassigned, or the list view would keep showing stale rows.
	 */
	private List<WmsDeliveryInBean> queryList = new ArrayList<>();
	/**
	 * Every use calls queryAll and then closeDBManager straight away, so no database handle is
	 * held between calls.
	 */
	private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
	/**
	 * Comes from the launching intent (default 0) and is only forwarded unchanged to the print
	 * screen in the row click handler.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wms_tag_query);
		HankookLog.infonull();
		HankookLog.info(LogTag, "进入页面..");
		type = getIntent().getIntExtra("type", 0);
		initView();
		// Runs after initView because it sets the adapter on sp_changku, which initView looks up.
		initSwarePinnerCode();// 加载仓库内容
	}

	private void initView() {
		bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
		bottom_tv_tittle.setText(R.string.activitylabel_wms_yqdcx);
		et_pono = (TextView) findViewById(R.id.tagquery_et_pono);
		et_pono.setOnClickListener(this);
		tv_podate_begin = (TextView) findViewById(R.id.tv_podate_begin);
		tv_podate_end = (TextView) findViewById(R.id.tv_podate_end);
		findViewById(R.id.tagquery_btn_search).setOnClickListener(this);

		String curtime = DateUtil.getFormatTime("yyyy-MM-dd");
		// The start date defaults to the first day of the current month (a "yyyy-MM" string plus
		// "-01"), and the end date defaults to today in the same "yyyy-MM-dd" form.
		tv_podate_begin.setText(String.format("%s-01", DateUtil.getFormatTime("yyyy-MM")));
		tv_podate_begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seeding the picker with the current text opens it on the date shown; it writes
				// back in "yyyy-MM-dd", the form searchDataList expects before removing the
				// dashes.
				DateTimePickDialogUtil datetimedialog = new DateTimePickDialogUtil(WmsTagQueryActivity.this, 2, tv_podate_begin.getText().toString(), "yyyy-MM-dd");
				datetimedialog.dateTimePicKDialog(tv_podate_begin);
			}
		});
		tv_podate_end.setText(curtime);
		tv_podate_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil datetimedialog = new DateTimePickDialogUtil(WmsTagQueryActivity.this, 2, tv_podate_end.getText().toString(), "yyyy-MM-dd");
				datetimedialog.dateTimePicKDialog(tv_podate_end);
			}
		});
		sp_changku = (Spinner) findViewById(R.id.sp_changku);

		ListView lv_datalist = (ListView) findViewById(R.id.tagquery_lv_datalist);
		deliveryAdapter = new WmsRkDeliveryAdapter(this, queryList);
		lv_datalist.setAdapter(deliveryAdapter);
		lv_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WmsDeliveryInBean deliveryInBean = deliveryAdapter.getItem(position);
				if (null != deliveryInBean) {
					// Reads every warehouse row ordered by "id" and closes the database before
					// looping, so the click handler never keeps a handle open.
					List<BaseEntity> whList = swarehouseDao.queryAll("id");
					swarehouseDao.closeDBManager();
					List<SpinnerItem> whCodes = new ArrayList<>();
					// Keeps only warehouses whose code equals the row's whcd; TextUtils.equals
					// also counts two nulls as equal. whCodes is only checked for emptiness.
					for (int i = 0; i < whList.size(); i++) {
						SwareHouseEntity wh = (SwareHouseEntity) whList.get(i);
						if (TextUtils.equals(wh.getCode(), deliveryInBean.getWhcd())) {
							whCodes.add(new SpinnerItem(wh.getCode(), wh.getName()));
						}
					}
					// A row whose warehouse code has no local match shows an error toast and does
					// not navigate.
					if (whCodes.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putString("pono", deliveryInBean.getPono());
						bundle.putString("goodsmatrn", deliveryInBean.getGoodsmatrn());
						bundle.putString("goodsnum", deliveryInBean.getGoodsnum());
						bundle.putString("goodsunit", deliveryInBean.getGoodsunit());
						bundle.putString("goodsactnum", deliveryInBean.getGoodsactnum());
						bundle.putString("tagcou", deliveryInBean.getTagcou());
						bundle.putString("wmsPoExt1", deliveryInBean.getWmsPoExt1());
						bundle.putString("whcd", deliveryInBean.getWhcd());
						// The print screen receives both the separate string fields and the whole
						// bean as a Parcelable, together with the screen type.
						bundle.putParcelable("delivery", deliveryInBean);
						bundle.putInt("type", type);
						WmsTagQueryActivity.this.startActivity(WmsTagPrintActivity.class, bundle);
					}else T.showShort(HankookApplication.applicationContext,"仓库错误！！");
				}
			}
		});
	}

	/**
	 * 加载仓库代码下拉框
	 */
	private void initSwarePinnerCode() {
		// Unlike the row check, this query orders warehouses by "code", which sets the spinner
		// order; an empty table leaves the spinner empty.
		List<BaseEntity> pinnerList = swarehouseDao.queryAll("code");
		swarehouseDao.closeDBManager();

		List<SpinnerItem> sourceList = new ArrayList<>();
		for (int i = 0; i < pinnerList.size(); i++) {
			SwareHouseEntity swareHouseEntity = (SwareHouseEntity) pinnerList.get(i);
			sourceList.add(new SpinnerItem(swareHouseEntity.getCode(), swareHouseEntity.getName()));
		}

		// The closed spinner uses the platform item layout, while the open list uses
		// drop_down_item; searchDataList reads the selection back through getSpinnerCode.
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sourceList);
		adapter.setDropDownViewResource(R.layout.drop_down_item);
		sp_changku.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before either action so it does not cover the pop window or the
		// results.
		KeyBoardUtil.closeKeybord(getCurrentFocus());
		switch (v.getId()) {
			case R.id.tagquery_btn_search:
				searchDataList();
				break;
			case R.id.tagquery_et_pono:
				// The numeric input pop window is given et_pono as its target and is anchored to
				// the bottom centre of the content layout.
				new InputNumberPopWindow(this, et_pono,"入库邀请单号").showAtLocation(findViewById(R.id.tagquery_rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
		}
	}

	public void searchDataList() {
		// Results replace the previous search instead of being appended.
		queryList.clear();
		deliveryAdapter.notifyDataSetChanged();

		String podate_begin = tv_podate_begin.getText().toString();
		String podate_end = tv_podate_end.getText().toString();
		String whcd = getSpinnerCode(sp_changku);
		String pono = et_pono.getText().toString();
		HankookLog.info(LogTag, String.format("查询条件: " + " 查询月份从:%s到%s；单号为：%s", podate_begin, podate_end, pono));
		// The tag lets onPause cancel this request. The device code is sent as both "devicecd" and
		// "devcd", the entered number as "diJid", and dates without dashes, so "yyyy-MM-dd"
		// becomes "yyyyMMdd".
		OkGo.post(Constants.URL_Rk_QueryDeliveryInList).tag(this)
				.params("mac", UserSession.getDeviceMac())
				.params("devicecd", UserSession.getDeviceCd())
				.params("devcd", UserSession.getDeviceCd())
				.params("plant", UserSession.getUsrPlant())
				.params("diJid", pono)
				.params("whcd", whcd)
				.params("podate_begin", podate_begin.replaceAll("-", ""))
				.params("podate_end", podate_end.replaceAll("-", ""))
				.execute(new JsonCallback<BaseResponseBean>() {
					@Override
					public void onBefore(BaseRequest request) {
						showProgressDialog();
					}

					@Override
					public void onSuccess(BaseResponseBean responseBean, Call call, Response response) {
						ResultBean rs = responseBean.rs;
						// Rows are parsed only for a "success" status; any other status shows
						// errmsg when present and leaves the list empty.
						if ("success".equals(rs.status)) {
							JsonArray jsonArray = rs.dataList;
							// A null array, a JSON null or an empty array all count as no data.
							if (null == jsonArray || jsonArray.isJsonNull() || jsonArray.size() <= 0) {
								showLongToast("暂无数据!");
							} else {
								for (int i = 0; i < jsonArray.size(); i++) {
									JsonElement jsonElement = jsonArray.get(i);
									// Null entries are skipped; every other entry must be a JSON
									// object, or getAsJsonObject throws.
									if (jsonElement.isJsonNull()) continue;
									JsonObject jsonObject = jsonElement.getAsJsonObject();
									WmsDeliveryInBean deliveryInBean = EntityConventUtils.convert2DeliveryIn(jsonObject);
									queryList.add(deliveryInBean);
								}
							}
						} else {
							if (null != rs.errmsg) showLongToast(rs.errmsg);
						}
						// This runs on every success path, so an empty or failed result also
						// clears the rows on screen.
						deliveryAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						showShortToast(R.string.service_404);
					}

					@Override
					public void onAfter(BaseResponseBean responseBean, Exception e) {
						// onAfter clears the dialog that onBefore opened, whether the request
						// succeeded or failed.
						clearProgressDialog();
					}
				});
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Because this runs on every resume, the list is refreshed on first start and again
		// whenever the user comes back from the print screen.
		searchDataList();
	}

	@Override
	protected void onPause() {
		HankookLog.info(LogTag, "退出页面");
		// Cancels any search still running for this activity before it leaves the foreground.
		OkGo.getInstance().cancelTag(this);
		super.onPause();
	}
}
