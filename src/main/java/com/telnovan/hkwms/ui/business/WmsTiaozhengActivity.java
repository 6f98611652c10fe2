/*
 * Relocates scanned tire barcodes to the warehouse and location picked in two spinners. A text
 * watcher on the scan field tracks how the text changes to spot a finished scan and rejects a
 * repeat of the last accepted barcode. A valid scan is posted to the server together with the
 * current batch number. The reply supplies the next batch number and a per-material summary, which
 * replaces the list. Picking a new location starts a fresh batch, and pausing the screen cancels
 * any request still in flight.
 */
package com.telnovan.hkwms.ui.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.base.UserSession;
import com.telnovan.hkwms.ui.business.adapter.WmsScanResultListAdapter;
import com.telnovan.hkwms.ui.business.adapter.WmsScanResultListBean;
import com.telnovan.hkwms.ui.business.sjcx.WmsQueryTzcxActivity;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WmsTiaozhengActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_barcode;
	private EditText et_barcode_scan;
	private Spinner sp_changku;//调整仓库
	private Spinner sp_kuwei;//调整库位
	
	/**
	 * Holds the last accepted barcode only while the field still has text, and is reset to empty
	 * once the field empties, so a non-empty value means a scan is in progress.
	 */
	private String barcode = "";//全局条码变量
	private TextWatcher barcodeTextWatcher;
	/**
	 * Only index 0 is ever read. It is seeded with "_" so that get(0) always has an element to
	 * compare against.
	 */
	private List<String> judgebarList = new ArrayList<String>(10);//保存上一条条码
	private int tmflag=0;//条码扫描状态 0-开始（barcode长度==0,且条码文本框文本长度==0）;1-扫码中（barcode长度>0,且条码文本框文本长度>0）;2-扫码结束（barcode长度>0，且条码文本框文本长度==0）;3-刚扫码结束（只执行一次）（barcode长度==0,且条码文本框文本长度>0）；4-与上条条码重复
	
	/**
	 * Starts empty and is replaced by the server's value after each successful save, then sent
	 * back on the next save so consecutive scans share one batch.
	 */
	private String OPBATCH = "";//作业批次号
	private List<WmsScanResultListBean> scanDataList = new ArrayList<WmsScanResultListBean>();
	private WmsScanResultListAdapter scanListAdapter;
	
	private String LogTag="[库位调整]";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wms_tiaozheng);
		HankookLog.infonull();
		HankookLog.info(LogTag,"进入页面..");
		initView();
		// Must follow initView, because sp_changku is only assigned there.
		initSwarePinnerCode(sp_changku);
	}
	
	private void initView() {
		bottom_tv_tittle = (TextView)findViewById(R.id.bottom_tv_tittle);
		bottom_tv_tittle.setText(R.string.activitylabel_wms_kwtz);
		TextView btn_quick1 = (TextView)findViewById(R.id.btn_quick1);
		btn_quick1.setVisibility(View.VISIBLE);
		btn_quick1.setOnClickListener(this);
		btn_quick1.setText(R.string.sjcx_menu_tzcx);
		//厂别编码
		TextView tv_gsmc = (TextView)findViewById(R.id.ltyk_tv_gsmc);
		tv_gsmc.setText( UserSession.getUsrPlantAll());
		TextView tv_time = (TextView)findViewById(R.id.ltyk_tv_ykrq);
		tv_time.setText(DateUtil.getCurrentDate());

		tv_barcode = (TextView)findViewById(R.id.tv_barcode);
		et_barcode_scan = (EditText)findViewById(R.id.et_barcode_scan);
		sp_changku = (Spinner)findViewById(R.id.sp_changku);
		sp_kuwei = (Spinner)findViewById(R.id.sp_kuwei);
		sp_changku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				changeKuweiCode(sp_changku,sp_kuwei);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp_kuwei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// A new location starts a new batch and forgets the last barcode, so the same
				// barcode may be scanned again into the new location.
				OPBATCH = "";
				judgebarList.clear();
				judgebarList.add("_");
				scanDataList.clear();
				scanListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ListView lv_scanlist = (ListView)findViewById(R.id.lv_scanlist);
		this.scanListAdapter = new WmsScanResultListAdapter(this,this.scanDataList);
		lv_scanlist.setAdapter(this.scanListAdapter);

		judgebarList.add("_");
		barcodeTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Carriage returns, newlines and tabs are stripped so a trailing terminator alone
				// never counts as content.
				String ss = s.toString().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").trim();
				// Example: "ABC" lands in an empty field, giving state 3 with barcode "ABC".
				// afterTextChanged then clears the field, which re-enters here with empty text and
				// gives state 2, resetting barcode for the next scan.
				if(barcode.length()>0 && ss.length()>0){
					tmflag = 1;//前次大于0且此次大于0,表示正在输入条码
				}
				else if(barcode.length()>0 && ss.length()==0){
					tmflag = 2;//前次大于0且此次等于0,输入结束
					barcode = "";
				}
				else if(barcode.length()==0 && ss.length()>0){//有新条码
					// Only the immediately previous accepted barcode is compared, so "A", "B", "A"
					// is accepted while "A", "A" is not.
					if(ss.equals(judgebarList.get(0))){
						tmflag = 4;//与上条条码重复
						barcode = "";//清空
						doScanError(ss, "与上条条码重复！");
						showShortToast("与上条条码重复！");
						HankookLog.info(LogTag,String.format("条码：%s,工厂：%s---和上条条码重复，不做处理!",ss,UserSession.getUsrPlant()));
						// Clearing re-enters this method with empty text and an empty barcode,
						// which lands in state 0.
						et_barcode_scan.getText().clear();
					}
					else{
						judgebarList.clear();
						judgebarList.add(ss);
						tmflag = 3;//前次等于0且此次大于0,为新扫数据
						barcode = ss;
					}
				}
				else {
					tmflag = 0;
					barcode = "";
					et_barcode_scan.setFocusable(true);
					et_barcode_scan.requestFocus();
					}
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				// The soft keyboard is closed before every change, so the field stays
				// scanner-driven.
				KeyBoardUtil.closeKeybord(et_barcode_scan);
			}
			

			@Override
			public void afterTextChanged(Editable s) {
				String tm = s.toString().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "").trim();
				// Only a fresh scan (state 3) is acted on. The states set by the watcher's own
				// clear() calls fall through.
				if(tmflag==3){//扫码结束，获取条码
					if(valideBarcode(tm)){
						tv_barcode.setText(tm);
						// The clear re-enters the watcher and sets state 2 before the save runs,
						// but the save still uses the local tm.
						et_barcode_scan.getText().clear();
						et_barcode_scan.setFocusable(true);
						et_barcode_scan.requestFocus();
						doTiaozhengSave(tm);
					}
					else
					{
						et_barcode_scan.getText().clear();
						et_barcode_scan.setFocusable(true);
						et_barcode_scan.requestFocus();
						showShortToast("条码错误！！");
						HankookLog.info(LogTag,String.format("条码：%s,工厂：%s---条码错误!",tm,UserSession.getUsrPlant()));
						// The rejected barcode stays in judgebarList, so scanning it again right
						// away reports a duplicate instead of a barcode error.
						doScanError(tm, "条码错误！！");
					}
				}
			}
		};
		et_barcode_scan.addTextChangedListener(barcodeTextWatcher);
	}
	
	/**
	 * 扫码异常处理
	 * @param barcode 条码
	 * @param msg 错误信息
	 */
	private void doScanError(String barcode,String msg){
		vibratorPda();
		HankookLog.info(LogTag,barcode+" "+msg);
		showShortToast(barcode+" "+msg);
	}
	
	@Override
	public void onClick(View v) {
		KeyBoardUtil.closeKeybord(this.getCurrentFocus());
		switch (v.getId()) {
		case R.id.btn_quick1://快捷键进入[调整查询]
			HankookLog.info(LogTag,"快捷键进入[调整查询]");
			startActivity(WmsQueryTzcxActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 工厂仓库库位调整操作
	 * @param barcode 条码
	 */
	public void doTiaozhengSave(final String barcode) {
		// Codes are read when the save is sent, so a scan goes to whatever the spinners show at
		// that moment.
		String swhcd = getSpinnerCode(sp_changku);//仓库
		String site = getSpinnerCode(sp_kuwei);//库位
		HankookLog.info(LogTag,String.format("仓库调整  仓库:%s(%s) 库位:%s(%s) 条码:%s",swhcd,getSpinnerValue(sp_changku),site,getSpinnerValue(sp_kuwei),barcode));
		HttpParams params = getGlobalHttpParams();
		params.put("swhcd", swhcd);//调整后仓库
		params.put("loct", site);//调整后库位
		params.put("barcode", barcode);//条码
		params.put("scantime", DateUtil.getCurrentTime14());//扫描时间
		params.put("devicecd", UserSession.getDeviceCd());//设备码
		params.put("plant", UserSession.getUsrPlant());//工厂
		// The before-adjustment warehouse and location are sent with the same values as the target
		// ones.
		params.put("whcd", swhcd);//调整前仓库即调整后仓库
		params.put("sitecd", site);//调整前库位即调整后库位
		params.put("opbatch", OPBATCH);//作业批次号
		// Tagging the request with this activity lets onPause cancel it through cancelTag.
		OkGo.post(Constants.URL_Ltyk_Doyikusave).tag(this).params(params).execute(new JsonCallback<BaseResponseBean>() {
			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(BaseResponseBean resp, Call call, Response response) {
				ResultBean rs = resp.rs;
				if ("success".equals(rs.status)) {//返回正确
					JsonObject entity = rs.entity;
					// A success with an empty entity returns silently, leaving OPBATCH and the
					// list unchanged.
					if (entity == null || entity.isJsonNull() || entity.size() <= 0) return;
					OPBATCH = entity.get("opbatch").getAsString();
					// The server sends the whole batch summary each time, so the list is replaced
					// rather than appended to.
					scanDataList.clear();
					if (entity.get("datalist") != null && entity.get("datalist").isJsonArray()) {
						JsonArray dataArray = entity.get("datalist").getAsJsonArray();
						for (int i = 0;i<dataArray.size();i++) {
							JsonObject obj = dataArray.get(i).getAsJsonObject();
							String matnr = obj.get("MATNR").getAsString();
							String descr = obj.get("MATNRDESC").getAsString();
							String cou = obj.get("COU").getAsString();
							WmsScanResultListBean bean = new WmsScanResultListBean();
							bean.setDescr(descr);
							bean.setMatnr(matnr);
							bean.setNumber(cou);
							scanDataList.add(bean);
						}
					}
					scanListAdapter.notifyDataSetChanged();
					HankookLog.info(LogTag,String.format("库位调整成功！！条码:『%s』",barcode));
				}else {
					// The failed tire may be scanned again.
					judgebarList.set(0, "_");
					// When the failure carries no message, nothing is shown or logged.
					if (rs.errmsg != null) {
						showLongToast(rs.errmsg);
						HankookLog.info(LogTag,rs.errmsg);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// Any transport or parse failure shows the same generic service message.
				judgebarList.set(0, "_");
				showShortToast(R.string.service_404);
			}

			@Override
			public void onAfter(BaseResponseBean b, Exception e) {
				// Runs after either outcome, so the progress dialog opened in onBefore is always
				// closed.
				clearProgressDialog();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cancelling here, rather than in onDestroy, means a reply can never update a screen that
		// has gone to the background.
		OkGo.getInstance().cancelTag(this); // 取消当前Activity的请求
		HankookLog.info(LogTag,"退出页面");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The watcher holds references to this activity's views, so it is detached when the
		// activity is destroyed.
		et_barcode_scan.removeTextChangedListener(barcodeTextWatcher);
	}

}
