/*
 * Shows and prints storage labels for one goods-receipt number (yqdh) on a Bluetooth label
 * printer. On start it posts yqdh to the server, turns each returned JSON row into a
 * WmsQueryTagBean in queryList, and fills the header fields from the first row. The user enters a
 * 1-based start and end position into that list, and each position gets an on-screen label preview
 * with a generated barcode image. Printing sends one label per row in the range through the
 * printer SDK's OperateInterface, then posts the printed barcodes back to the server. Printer
 * connection events reach the screen through mHandler, and the chosen printer address is kept in
 * the local config table so later visits reconnect on their own.
 */
package com.telnovan.hkwms.ui.business;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fujitsu.LPK130SDK.OperateInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.common.ResultBean;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.dao.SysConfigDao;
import com.telnovan.hkwms.db.entity.SysConfigEntity;
import com.telnovan.hkwms.ui.base.BaseActivity;
import com.telnovan.hkwms.ui.base.Constants;
import com.telnovan.hkwms.ui.business.adapter.WmsQueryTagBean;
import com.telnovan.hkwms.utils.EntityConventUtils;
import com.telnovan.hkwms.utils.ZxingUtils;
import com.telnovan.hkwms.view.BaseDialog;
import com.jsinfo.jslibrary.utils.DateUtil;
import com.telnovan.hkwms.utils.KeyBoardUtil;
import com.jsinfo.jslibrary.view.InputNumberPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WmsTagStockActivity extends BaseActivity implements OnClickListener {
	
	private String LogTag = "[标签打印]";
	
	/**
	 * 蓝牙处理
	 */

	// 打印机
	private OperateInterface mOperateInterface;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request codes for startActivityForResult: 1 opens the device picker and 2 asks the system to
	 * turn Bluetooth on; onActivityResult switches on these same values.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	// Controls
	private Button tagprint_btn_connect;
	private Button tagprint_btn_print;
	private Button tagprint_btn_query;


	/**
	 * Both DAOs are built in field initialisers with the activity as their context. sysConfigDao
	 * stores the printer address under the code "print_deviceid", and closeDBManager is called
	 * after each use of it.
	 */
	private SysConfigDao sysConfigDao = new SysConfigDao(this);
	private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
	
	//到货单号
	protected String yqdh;
	//接口查询返回的数据
	protected List<WmsQueryTagBean> queryList = new ArrayList<WmsQueryTagBean>();

	/**
	 * The pop-ups are kept in fields so that their own OK listeners can dismiss them; each tap on
	 * a range field builds a new one.
	 */
	private InputNumberPopWindow popupwindow = null;
	private InputNumberPopWindow popupwindow1 = null;

	//条码数量
	protected   TextView tv_tmshuliang;
	//入库仓库
	protected   TextView tv_rkcangku;
	//入库有启单号
	protected   TextView tv_rkyqdh;
	//采购单号
	protected	 TextView tv_cgdh;
	//订单日期
	private   TextView tv_dddate;
	//货物编号
	protected   TextView tv_goodmatrn;
	//货物名称
	protected 	TextView tv_goodsnm;
	//供应商名称
	protected   TextView tv_gysmc;
	//数量
	protected 	TextView et_shuliang;
	//单位
	protected  TextView tv_unit;
	//打印份数
	protected   TextView et_printnum;
	//GR日期
	private 	TextView tv_grdate;
	//生产日期
	private 	TextView tv_prddate;
	//失效日期
	private  TextView tv_expdate;
	//开始编号
	protected  TextView tv_startNum;
	//结束编号
	protected  TextView tv_endNum;


	/**
	 * 标签数据
	 */
	//(A)物料号
	private TextView tv_tag_matnr;
	//(B)物料描述
	private TextView tv_tag_descr;
	//(EA)数量
	private TextView tv_tag_matnrea;
	//(GR)入库时间
	private TextView tv_tag_gr;
	//(PRD)生产日期
	private TextView tv_tag_prd;
	//(EXP)保质期至
	private TextView tv_tag_exp;
	//(CMP)供应商简称
	private TextView tv_tag_cmp;
	//(SWH)仓库
	private TextView tv_tag_swh;
	//(SITE)工厂代码
	private TextView tv_tag_site;
	//(DD)条码图片
	private ImageView iv_tag_barcode;

	/**
	 * Holds the preview for the start position; it is hidden whenever that row lacks a quantity or
	 * any of its three dates.
	 */
	private LinearLayout ll_view_taginfo;

	/**
	 * 标签数据 副本
	 */
	//(A)物料号1
	private TextView tv_tag_matnr1;
	//(B)物料描述1
	private TextView tv_tag_descr1;
	//(EA)数量1
	private TextView tv_tag_matnrea1;
	//(GR)入库时间1
	private TextView tv_tag_gr1;
	//(PRD)生产日期1
	private TextView tv_tag_prd1;
	//(EXP)保质期至1
	private TextView tv_tag_exp1;
	//(CMP)供应商简称1
	private TextView tv_tag_cmp1;
	//(SWH)仓库1
	private TextView tv_tag_swh1;
	//(SITE)工厂代码1
	private TextView tv_tag_site1;
	//(DD)条码图片1
	private ImageView iv_tag_barcode1;

	/**
	 * Holds the preview for the end position, filled from endNumStr in the same way as the start
	 * preview.
	 */
	private LinearLayout ll_view_taginfo1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			yqdh   = getIntent().getStringExtra("yqdh");
		}
		// yqdh is the only query key for tagQuery. It must be read before initView runs, because
		// initView sends the query straight away.
		if(getIntent() != null) {
			yqdh   = getIntent().getStringExtra("yqdh");
		}
		setContentView(R.layout.activity_wms_tag_stock);

		HankookLog.infonull();
		HankookLog.info(LogTag, "进入页面..");
		
		// initView looks up views by id, so setContentView has to run first.
		initView();
	}

	/**
	 * Binds every header, preview and range view, then sets up listeners, Bluetooth and the
	 * initial data load.
	 */
	private void initView(){

		bottom_tv_tittle = (TextView) findViewById(R.id.bottom_tv_tittle);
		bottom_tv_tittle.setText(R.string.activitylabel_ccbq);

		//G/R日期
		tv_grdate			= (TextView) findViewById(R.id.tv_grdate);
		//生产日期
		tv_prddate	= (TextView) findViewById(R.id.tv_prddate);
		//失效日期
		tv_expdate	= (TextView) findViewById(R.id.tv_expdate);

		//单位
		tv_unit	= (TextView) findViewById(R.id.tv_unit);
		//供应商名称
		tv_gysmc	= (TextView) findViewById(R.id.tv_gysmc);
		//物料名称
		tv_goodsnm		= (TextView) findViewById(R.id.tv_goodsnm);

		//打印份数
		et_printnum		= (TextView) findViewById(R.id.et_printnum);
		//条码数量
		et_shuliang		= (TextView) findViewById(R.id.et_shuliang);


		tv_cgdh = (TextView) findViewById(R.id.tv_cgdh);
		tv_rkyqdh = (TextView) findViewById(R.id.tv_rkyqdh);
		tv_dddate = (TextView) findViewById(R.id.tv_dddate);

		tv_goodmatrn = (TextView) findViewById(R.id.tv_goodmatrn);
		tv_rkcangku  = (TextView) findViewById(R.id.tv_rkcangku);



		/**
		 * 初始化标签数据
		 */
		tv_tag_matnr =(TextView) findViewById(R.id.tv_tag_matnr);
		tv_tag_descr = (TextView) findViewById(R.id.tv_tag_descr);
		tv_tag_matnrea = (TextView) findViewById(R.id.tv_tag_matnrea);
		tv_tag_gr = (TextView) findViewById(R.id.tv_tag_gr);
		tv_tag_prd = (TextView) findViewById(R.id.tv_tag_prd);
		tv_tag_exp = (TextView) findViewById(R.id.tv_tag_exp);
		tv_tag_cmp = (TextView) findViewById(R.id.tv_tag_cmp);
		tv_tag_swh = (TextView) findViewById(R.id.tv_tag_swh);
		tv_tag_site = (TextView) findViewById(R.id.tv_tag_site);
		iv_tag_barcode = (ImageView) findViewById(R.id.iv_tag_barcode);

		ll_view_taginfo = (LinearLayout)findViewById(R.id.ll_view_taginfo);


		/**
		 * 初始化标签数据1
		 */
		tv_tag_matnr1 =(TextView) findViewById(R.id.tv_tag_matnr1);
		tv_tag_descr1 = (TextView) findViewById(R.id.tv_tag_descr1);
		tv_tag_matnrea1 = (TextView) findViewById(R.id.tv_tag_matnrea1);
		tv_tag_gr1 = (TextView) findViewById(R.id.tv_tag_gr1);
		tv_tag_prd1 = (TextView) findViewById(R.id.tv_tag_prd1);
		tv_tag_exp1 = (TextView) findViewById(R.id.tv_tag_exp1);
		tv_tag_cmp1 = (TextView) findViewById(R.id.tv_tag_cmp1);
		tv_tag_swh1 = (TextView) findViewById(R.id.tv_tag_swh1);
		tv_tag_site1 = (TextView) findViewById(R.id.tv_tag_site1);
		iv_tag_barcode1 = (ImageView) findViewById(R.id.iv_tag_barcode1);

		ll_view_taginfo1 = (LinearLayout)findViewById(R.id.ll_view_taginfo1);

		
		// 按钮
		tagprint_btn_connect = (Button) findViewById(R.id.tagprint_btn_connect);
		tagprint_btn_print = (Button) findViewById(R.id.tagprint_btn_print);
		tagprint_btn_query =(Button)findViewById(R.id.tagprint_btn_query);
		//条码总数
		tv_tmshuliang =   (TextView) findViewById(R.id.tv_tmshuliang);

		/**
		 * 条码区间
		 */
		tv_startNum =  (TextView) findViewById(R.id.tv_startNum);
		tv_endNum  =  (TextView) findViewById(R.id.tv_endNum);


		// Listeners are attached first, then Bluetooth is set up, and only then is the query sent.
		// initBluetooth can call finish() when the device has no Bluetooth adapter, but the query
		// is still sent in that case.
		initUIEvent();
		initBluetooth();
		tagQuery();

	}

	/**
	 * The connect, print and query buttons and the two range fields get listeners here.
	 */
	private void initUIEvent() {
		tagprint_btn_connect.setOnClickListener(this);
		tagprint_btn_print.setOnClickListener(this);
		tagprint_btn_query.setOnClickListener(this);

		//点击选择条码开始位置
		tv_startNum.setOnClickListener(this);

		//点击选择条码结束位置
		tv_endNum.setOnClickListener(this);

	}


	/**
	 * 在Activity被系统回收时保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps yqdh under the same "yqdh" key that onCreate reads.
		outState.putString("yqdh",yqdh);
	}

	/**
	 * 最小区间===>startNumStr
	 * 最大区间===>endNumStr
	 */
	protected String startNumStr ;
	/**
	 * startNumStr and endNumStr hold 1-based positions in queryList as text, not indexes. They are
	 * written by the range pop-ups and by printBarcodeSave, and read by generateBarcodeTag,
	 * printBarcodeList and printOne.
	 */
	private String endNumStr;

	/**
	 *	获取最大区间或最小区间对应的标签数据，生成条码图片
	 * */
	protected void generateBarcodeTag(int rnum){


		// rnum 1 fills the second preview from the end position; any other value fills the first
		// preview from the start position. The position is turned into an index by subtracting
		// one, so an endNumStr of "3" reads queryList.get(2). The caller must have checked the
		// position against queryList.size() first.
		if(rnum==1){

			//描述
			//(B)
			tv_tag_descr1.setText(queryList.get(Integer.parseInt(endNumStr) -1).getWmsTagDescr());
			//物料号
			//(A)
			tv_tag_matnr1.setText(queryList.get(Integer.parseInt(endNumStr) -1).getWmsTagMatnr());
			//供货商简称
			//(CMP)
			tv_tag_cmp1.setText(queryList.get(Integer.parseInt(endNumStr) -1).getWmsSupNm());
			//入库时间(格式转换yyyyMMdd->yyyy/MM/dd)
			//(GR)
			tv_tag_gr1.setText(String.format("G/R:%s", DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(endNumStr) -1).getWmsGrdate(), "yyyyMMdd", "yyyy/MM/dd")));
			//生产日期(格式转换yyyyMMdd->yyyy/MM/dd)
			//(PRD)
			tv_tag_prd1.setText(String.format("PRD:%s", DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(endNumStr) -1).getWmsPrddate(), "yyyyMMdd", "yyyy/MM/dd")));
			//保质期至(格式转换yyyyMMdd->yyyy/MM/dd)
			//(EXP)
			tv_tag_exp1.setText(String.format("EXP:%s", DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(endNumStr) -1).getWmsExpdate(), "yyyyMMdd", "yyyy/MM/dd")));
			//数量
			//(EA)
			tv_tag_matnrea1.setText(String.format("%s %s", queryList.get(Integer.parseInt(endNumStr) -1).getWmsTagNum(), queryList.get(Integer.parseInt(endNumStr) -1).getWmsTagUnit()));

			//判断是否生成标签
			if(!TextUtils.isEmpty(queryList.get(Integer.parseInt(endNumStr) -1).getWmsTagNum())
					&& !TextUtils.isEmpty(DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(endNumStr) -1).getWmsPrddate(), "yyyyMMdd", "yyyy/MM/dd"))
					&& !TextUtils.isEmpty(DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(endNumStr) -1).getWmsExpdate(), "yyyyMMdd", "yyyy/MM/dd"))
					&& !TextUtils.isEmpty(DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(endNumStr) -1).getWmsGrdate(), "yyyyMMdd", "yyyy/MM/dd"))){
			                      // The preview is shown only when the quantity and all three
			                      // reformatted dates are non-empty. Otherwise it is hidden, while
			                      // the text fields stay filled.
			                      ll_view_taginfo1.setVisibility(View.VISIBLE);
				//生成条码图片
				new GenerateBarcodeTag1().run();
			}else{
				ll_view_taginfo1.setVisibility(View.GONE);
			}

		}else{

			//描述
			//(B)
			tv_tag_descr.setText(queryList.get(Integer.parseInt(startNumStr) -1).getWmsTagDescr());
			//物料号
			//(A)
			tv_tag_matnr.setText(queryList.get(Integer.parseInt(startNumStr) -1).getWmsTagMatnr());
			//供货商简称
			//(CMP)
			tv_tag_cmp.setText(queryList.get(Integer.parseInt(startNumStr) -1).getWmsSupNm());
			//入库时间(格式转换yyyyMMdd->yyyy/MM/dd)
			//(GR)
			tv_tag_gr.setText(String.format("G/R:%s", DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(startNumStr) -1).getWmsGrdate(), "yyyyMMdd", "yyyy/MM/dd")));
			//生产日期(格式转换yyyyMMdd->yyyy/MM/dd)
			//(PRD)
			tv_tag_prd.setText(String.format("PRD:%s", DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(startNumStr) -1).getWmsPrddate(), "yyyyMMdd", "yyyy/MM/dd")));
			//保质期至(格式转换yyyyMMdd->yyyy/MM/dd)
			//(EXP)
			tv_tag_exp.setText(String.format("EXP:%s", DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(startNumStr) -1).getWmsExpdate(), "yyyyMMdd", "yyyy/MM/dd")));
			//数量
			//(EA)
			tv_tag_matnrea.setText(String.format("%s %s", queryList.get(Integer.parseInt(startNumStr) -1).getWmsTagNum(), queryList.get(Integer.parseInt(startNumStr) -1).getWmsTagUnit()));

			//判断是否生成标签
			if(!TextUtils.isEmpty(queryList.get(Integer.parseInt(startNumStr) -1).getWmsTagNum())
					&& !TextUtils.isEmpty(DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(startNumStr) -1).getWmsPrddate(), "yyyyMMdd", "yyyy/MM/dd"))
					&& !TextUtils.isEmpty(DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(startNumStr) -1).getWmsExpdate(), "yyyyMMdd", "yyyy/MM/dd"))
					&& !TextUtils.isEmpty(DateUtil.changeTimeFormater(queryList.get(Integer.parseInt(startNumStr) -1).getWmsGrdate(), "yyyyMMdd", "yyyy/MM/dd"))
					){
				//展示标签视图
				ll_view_taginfo.setVisibility(View.VISIBLE);

				//生成条码图片
				new GenerateBarcodeTag().run();
			}else{
				// A row that is missing data hides the start preview instead of showing a
				// half-empty label.
				ll_view_taginfo.setVisibility(View.GONE);
			}


		}
	}




	/**
	 * Encodes the material number shown in the end preview as a 600×80 barcode bitmap.
	 * generateBarcodeTag calls run() directly, so the bitmap is built on the calling UI thread.
	 */
	private class GenerateBarcodeTag1 implements Runnable {

		@Override
		public void run() {
			//生成条码
			//物料号
			Bitmap barcodeBitmap1 = ZxingUtils.creatBarcode(
					WmsTagStockActivity.this,tv_tag_matnr1.getText().toString(),600,80,35);

			iv_tag_barcode1.setImageBitmap(barcodeBitmap1);
		}

	}

	/**
	 * Same as GenerateBarcodeTag1, but for the start preview, using tv_tag_matnr and
	 * iv_tag_barcode.
	 */
	private class GenerateBarcodeTag implements  Runnable{

		@Override
		public void run() {

			//生成条码
			//物料号
			Bitmap barcodeBitmap = ZxingUtils.creatBarcode(
					WmsTagStockActivity.this,tv_tag_matnr.getText().toString(),600,80,35);
			iv_tag_barcode.setImageBitmap(barcodeBitmap);
		}
	}

	/**
	 * With no adapter the screen closes. Otherwise the printer interface is created with mHandler,
	 * and the saved printer is opened right away only if Bluetooth is already on.
	 */
	private void initBluetooth() {

		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			showShortToast("本机没有找到蓝牙硬件或驱动存在问题");
			finish();
		} else {
			// mHandler is passed in here so that the SDK's connection-state, device-name and toast
			// messages come back to this activity.
			mOperateInterface = new OperateInterface(this, mHandler);
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// When Bluetooth is off, the connection is postponed. The REQUEST_ENABLE_BT result in
			// onActivityResult then either opens the saved printer or closes the screen.
			if (!mBluetoothAdapter.isEnabled()) {
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				// Otherwise, connect to the configured printer
			} else {
				if (mOperateInterface != null) {
					openBluetoothPrinter();
				}
			}
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The soft keyboard is closed before any click is handled, so the range pop-ups are not
		// covered by it.
		KeyBoardUtil.closeKeybord(getCurrentFocus());
		switch (v.getId()) {
			case R.id.tagprint_btn_connect:

				// Launch the WmsBluetoothDeviceActivity to see devices and do scan
				if (mBluetoothAdapter != null) {
					Intent serverIntent = new Intent(this,
							WmsBluetoothDeviceActivity.class);
					startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
				} else {
					showLongToast("本机没有找到蓝牙硬件或驱动存在问题");
				}
				break;
			case R.id.tagprint_btn_print:
				// Printing starts only while the SDK reports a live connection. Otherwise the
				// connect button is relabelled so the user can pick the printer again.
				if(mOperateInterface.isDeviceConnected()) {
					printBarcodeSave();
				}else{
					tagprint_btn_connect.setText("重新连接");
					showLongToast("打印机已断开连接,请重新连接！");
				}
				break;

			case R.id.tagprint_btn_query:
				tagQuery();
				break;
			case R.id.tv_endNum:

				//弹出输入框: 最大区间
				// The pop-up is given tv_endNum itself, and its OK listener reads the entered
				// value back from that view's text.
				popupwindow1 = new InputNumberPopWindow(this,
						tv_endNum, "最大区间", new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupwindow1.dismiss();
						endNumStr = tv_endNum.getText().toString().trim();
						if (TextUtils.isEmpty(endNumStr)){
							showLongToast("请输入最大区间");
							return;
						}else if(Integer.parseInt(endNumStr) <= 0){
							showLongToast("不能小于最小区间");
							return;
						}else if(Integer.parseInt(endNumStr) > queryList.size()){
							showLongToast("不能大于总数量");
							return;
						}

						//生成条码图片
						generateBarcodeTag(1);

					}
				});
				popupwindow1.showAtLocation(
						findViewById(R.id.activity_wms_tagprint_stock),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				break;

			case R.id.tv_startNum:
				//弹出输入框: 最小区间
				// Mirrors the end-position pop-up, filling the first preview once the value is
				// between 1 and queryList.size().
				popupwindow = new InputNumberPopWindow(this,
						tv_startNum, "最小区间", new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupwindow.dismiss();

						startNumStr = tv_startNum.getText().toString().trim();

						if (TextUtils.isEmpty(startNumStr)){
							showLongToast("请输入最小区间");
							return;
						}else if(Integer.parseInt(startNumStr) <= 0){
							showLongToast("最小区间不能小于0");
							return;
						}else if (Integer.parseInt(startNumStr) > queryList.size()) {
							showLongToast("不能大于总数量");
							return;
						}
						//生成条码图片
						generateBarcodeTag(0);
					}
				});
				popupwindow.showAtLocation(
						findViewById(R.id.activity_wms_tagprint_stock),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Fills the header views from the first row of queryList.
	 */
	protected void showHeader() {
		//视图展示填充数据
		tv_rkcangku.setText(queryList.get(0).getWmsSwhcd());
		tv_rkyqdh.setText(queryList.get(0).getWmsTagExt1());//到货单号
		tv_cgdh.setText(queryList.get(0).getWmsPono());//采购单号
		tv_goodmatrn.setText(queryList.get(0).getWmsTagMatnr());//货物编号
		tv_goodsnm.setText(queryList.get(0).getWmsTagDescr());//货物名称
		tv_gysmc.setText(queryList.get(0).getWmsSupNm());//供应商名称
		et_shuliang.setText(queryList.get(0).getWmsTagNum());//批次数量
		tv_unit.setText(queryList.get(0).getWmsTagUnit());//单位
		tv_grdate.setText(DateUtil.changeTimeFormater(queryList.get(0).getWmsGrdate(), "yyyyMMdd", "yyyy/MM/dd"));//GR日期
		tv_prddate.setText(DateUtil.changeTimeFormater(queryList.get(0).getWmsPrddate(), "yyyyMMdd", "yyyy/MM/dd"));//生产日期
		tv_expdate.setText(DateUtil.changeTimeFormater(queryList.get(0).getWmsExpdate(), "yyyyMMdd", "yyyy/MM/dd"));//失效日期
	}

	/**
	 * Resets the quantity and date fields and hides the start preview; tagQuery (and
	 * WmsTagPrintAgainActivity's) calls it when the server returns an error message.
	 */
	protected void clearPage() {
		et_shuliang.setText("");
		tv_prddate.setText("");
		tv_expdate.setText("");
		ll_view_taginfo.setVisibility(View.GONE);
	}
	
	/**
	 * 根据配置的mac地址连接
	 */
	private void openBluetoothPrinter() {
		// Reads the stored printer address from the "print_deviceid" entry. If no entry exists,
		// nothing is opened and the user must use the connect button.
		String deviceId = null;

		SysConfigEntity configEntity = (SysConfigEntity) sysConfigDao.queryConfigEntity("print_deviceid");
		if (configEntity != null) {
			deviceId = configEntity.getName();
		}
		// The DB manager is closed whether or not an entry was found.
		sysConfigDao.closeDBManager();

		if (deviceId != null) {
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceId);
			mOperateInterface.openDeivce(device);
		}
	}

	 /**
	 * 打印保存
	 */
	public void printBarcodeSave() {

		///////////////////手动输入开始、结束位置参数/////////////////////
		startNumStr = tv_startNum.getText().toString().trim();
		endNumStr = tv_endNum.getText().toString().trim();

		// Both positions must be present, and the range must satisfy 1 ≤ start ≤ end ≤
		// queryList.size(). For example, with 50 rows, start 10 and end 5 stops at the "end below
		// start" message.
		if(TextUtils.isEmpty(tv_startNum.getText().toString().trim()) || TextUtils.isEmpty(tv_endNum.getText().toString().trim())){
			showLongToast("请输入条码区间");
			return ;
		}else{


			if(Integer.parseInt(startNumStr) <= 0){
				showLongToast("最小区间不能小于0");
				return;
			}else if(Integer.parseInt(startNumStr) > queryList.size()){
				showLongToast("最小区间不能大于总数量");
				return;
			}else if(Integer.parseInt(endNumStr)<Integer.parseInt(startNumStr)){
				showLongToast("最大区间不能小于最小区间");
				return;
			}else if(Integer.parseInt(endNumStr) > queryList.size()){
				showLongToast("最大区间不能大于总数量");
				return;
			}


		}
		///////////////////录入开始和结束位置后/////////////////////
		String tip = "打印前请确认打印机中有足够的条码纸\n是否确认打印？";
		// Printing waits for the user to confirm in this dialog; nothing is sent to the printer
		// until OK is pressed.
		final BaseDialog dialog = new BaseDialog(this,
				BaseDialog.TYPE_MESSAGEDIALOG, BaseDialog.TYPE_BTN_ALL);
		dialog.show();
		dialog.setDialogMessage(tip);

		dialog.setOnOkClickListener(new OnClickListener() {

			// On OK, both previews are rebuilt from the validated positions before the whole range
			// is printed, so the screen shows the first and last labels of the batch.
			@Override
			public void onClick(View v) {
				//条码生成
				generateBarcodeTag(0);
				generateBarcodeTag(1);

				//开始打印
				printBarcodeList();
				dialog.dismiss();
			}
		});



	}




	/**
	 * 上传打印的标签
	 */
	protected void queryTagList(String  barcodelist) {
		// Posts the comma-joined barcodes of the labels just printed. A progress dialog covers the
		// request, and a server error message is shown only when the status is not "success".
		HttpParams params = getGlobalHttpParams();
		params.put("barcodelist", barcodelist);
		OkGo.<BaseResponseBean> post(Constants.URL_Tag_Updstockbarcode).tag(this)
				.params(params).execute(new JsonCallback<BaseResponseBean>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(BaseResponseBean responseBean, Call call,
								  Response response) {
				ResultBean data = responseBean.rs;
				if (!"success".equals(data.status) && data.errmsg != null) {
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

	public void printBarcodeList() {
		// Prints every row from start to end inclusive, one label per row, while collecting each
		// row's barcode. For example, start "3" and end "5" make the loop visit indexes 2, 3 and
		// 4.
		StringBuilder paramStr = new StringBuilder();
		List<String> checkList = new ArrayList<String>();
		
		for (int j = Integer.parseInt(startNumStr)-1; j < Integer.parseInt(endNumStr); j++) {
			WmsQueryTagBean entity = queryList.get(j);
			String barcodeContent = entity.getWmsTagBarcode();
			printOne(
					entity.getWmsTagMatnr(),//物料号
					entity.getWmsTagDescr(),//描述
					entity.getWmsTagNum() + entity.getWmsTagUnit(),//数量
					String.format("G/R:%s", DateUtil.changeTimeFormater(entity.getWmsGrdate(), "yyyyMMdd", "yyyy/MM/dd")),//G/R日期
					String.format("PRD:%s", DateUtil.changeTimeFormater(entity.getWmsPrddate(), "yyyyMMdd", "yyyy/MM/dd")),//生产日期
					String.format("EXP:%s", DateUtil.changeTimeFormater(entity.getWmsExpdate(), "yyyyMMdd", "yyyy/MM/dd")),//保质期至
					entity.getWmsSupNm(),//供应商简称
					entity.getWmsSwhcd(),//仓库
					tv_tag_site.getText().toString(),//工厂代码
					entity.getWmsTagBarcode(),//条码
					//个数参数
					j);
			checkList.add(barcodeContent);
			paramStr.append(barcodeContent + ",");
		}
		
		// The number of collected barcodes is compared with end − start + 1. Only when they match
		// is the upload sent; either way checkList is emptied afterwards.
		if (checkList.size() == (Integer.parseInt(endNumStr) - Integer.parseInt(startNumStr) + 1) ) {
			showLongToast("打印成功");
			// paramStr ends with a trailing comma, so the rows "A1" and "A2" are sent as "A1,A2,".
			queryTagList(paramStr + "");
			checkList.clear();
		} else {
			showLongToast("打印失败，请重新打印");
			checkList.clear();
		}
	}
	
	/**
	 * 打印一次
	 * @param matnr 物料编码
	 * @param descr 物料描述
	 * @param num 数量
	 * @param gr_date GR日期
	 * @param prd_date 生产日期
	 * @param exp_date 失效日期
	 * @param sup_nm 供应商简称
	 * @param satge_name 仓库
	 * @param siter 工厂代码
	 * @param barcode 条码
	 * @param listIndex 当前条码在列表中的下标
	 */
	public void printOne(
							String matnr,
							String descr,
							String num,
							String gr_date,
							String prd_date,
							String exp_date,
							String sup_nm,
							String satge_name,
							String siter,
							String barcode,
							int listIndex) {
		//定义页面大小，以点为单位
		mOperateInterface.CreatePage(680, 416);
		// Lays out one label page: material number and G/R date on the top row, then description
		// and production date, quantity and expiry date, the supplier short name, a 1D barcode,
		// and the barcode text below it. sup_nm carries the supplier short name, as the caller
		// passes getWmsSupNm.
		mOperateInterface.Page_SetText(50, 0, matnr, 5, 0, 1, 0, 0);
		mOperateInterface.Page_SetText(260, 0, gr_date, 5, 0, 1, 0, 0);
		String shownDescr = descr;
		// Descriptions longer than 17 characters are cut to their first 17, so a 20-character
		// description loses its last 3.
		if (!TextUtils.isEmpty(descr) && descr.length() > 17){
			shownDescr = descr.substring(0, 17);
		}
		mOperateInterface.Page_SetText(50, 35, shownDescr, 3, 0, 0, 0, 0);
		mOperateInterface.Page_SetText(260, 35, prd_date, 5, 0, 1, 0, 0);
		mOperateInterface.Page_SetText(50, 70, num, 5, 0, 1, 0, 0);
		mOperateInterface.Page_SetText(260, 70, exp_date, 5, 0, 1, 0, 0);
		mOperateInterface.Page_SetText(50, 105, sup_nm, 3, 0, 0, 0, 0);
		//一维码
		mOperateInterface.Page_DrawBar(150, 140, barcode, 1, (byte)0, 3, 120);

		// Prints the barcode value as readable text below the bars.
		mOperateInterface.Page_SetText(220, 265,barcode, 5, 0, 1, 0, 0);
		//真正的下标=传入第几个下标+1-开始位置
		int index = (listIndex+1)-(Integer.parseInt(startNumStr)-1);

		// index is the 1-based place of this label inside the printed range: (j+1) − (start−1).
		// With start 5, j=4 gives 1 and j=33 gives 30, so every 30th label in the batch calls
		// PrintPage with 1 as its second argument instead of 0.
		if(index>0 && index%30 ==0){
			mOperateInterface.PrintPage(0, 1);
		}else{
			mOperateInterface.PrintPage(0, 0);
		}
	}
	
	protected void tagQuery() {
		// Loads all label rows for yqdh. The whole response replaces queryList, which every range
		// check and print loop reads afterwards.
		HttpParams params = getGlobalHttpParams();
		params.put("yqdh", yqdh);
		OkGo.<BaseResponseBean> post(Constants.URL_Tag_Getstockbarcode).tag(this)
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
					JsonObject obj = null;
					// The list is cleared before rows are added, so repeated queries never append
					// duplicates. A successful reply with no rows leaves queryList empty but the
					// header views unchanged.
					queryList.clear();
					if (array != null && !array.isJsonNull() && array.size() > 0) {
						for (int i = 0; i < array.size(); i++) {
							JsonElement objectArr = array.get(i);
							// Null entries in the array are skipped, so the count shown can be
							// smaller than the array size.
							if (objectArr.isJsonNull())
								continue;
							obj = objectArr.getAsJsonObject();
							WmsQueryTagBean entity = EntityConventUtils.convert2WmsQueryTagBean(obj);
							queryList.add(entity);
						}
						tv_tmshuliang.setText(queryList.size()+"");

						showHeader();


					}
				} else if (!TextUtils.isEmpty(data.errmsg)) {
					// A failed reply carrying an error message is shown as "no data", blanks
					// the header and empties the list, so none of the old rows can be printed.
					// A failed reply with no message changes nothing on screen.
					showLongToast("暂无数据!");
					queryList.clear();
					clearPage();
					tv_tmshuliang.setText("0");
					tv_rkcangku.setText("");
					tv_rkyqdh.setText("");//到货单号
					tv_cgdh.setText("");//采购单号
					tv_goodmatrn.setText("");//货物编号
					tv_goodsnm.setText("");//货物名称
					tv_gysmc.setText("");//供应商名称
					tv_unit.setText("");//单位
					tv_grdate.setText("");//GR日期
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles the printer picker result and the enable-Bluetooth prompt. A cancelled enable
		// prompt closes the screen, because nothing can be printed without Bluetooth.
		switch (requestCode) {
			case REQUEST_CONNECT_DEVICE:
				// When WmsBluetoothDeviceActivity returns with a device to connect
				if (resultCode == Activity.RESULT_OK) {
					// Get the device MAC address
					String address = data.getExtras().getString(WmsBluetoothDeviceActivity.EXTRA_DEVICE_ADDRESS);
					if (address != null) {
						SysConfigEntity configEntity = (SysConfigEntity) sysConfigDao.queryConfigEntity("print_deviceid");
						if (configEntity != null) {
							// Any earlier saved address is deleted before the new one is inserted,
							// so at most one "print_deviceid" row is left for openBluetoothPrinter
							// to find.
							sysConfigDao.delete("code", "'print_deviceid'");
						}
						configEntity = new SysConfigEntity();
						configEntity.setId("99999");
						configEntity.setConfigtype("PD");
						configEntity.setCode("print_deviceid");
						configEntity.setName(address);
						sysConfigDao.insert(configEntity);
						sysConfigDao.closeDBManager();
						// Get the BLuetoothDevice object
						BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
						// Attempt to connect to the device
						if (mOperateInterface != null) {
							// Connects to the chosen device straight away, without waiting for the
							// next visit to load the saved address.
							mOperateInterface.openDeivce(device);
						}
					}
				}
				break;
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode == Activity.RESULT_OK) {
					// Bluetooth is now on, so the saved printer, if any, is opened. The prompt
					// paused the screen, which cancelled a query still in flight: it is sent again.
					openBluetoothPrinter();
					tagQuery();
				} else {
					// User did not enable Bluetooth or an error occurred
					showLongToast("用户没有启用蓝牙或发生错误");
					finish();
				}
		}
	}

	/**
	 * 处理消息
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages come from the printer SDK through the handler given in initBluetooth. what
			// 1 carries a state in arg1, what 4 carries the device name and what 5 carries a toast
			// text.
			switch (msg.what) {
				case 1:

					switch (msg.arg1) {
						case 3:
							// This uses the name stored by an earlier what-4 message; if none has
							// arrived yet, the label shows "null".
							tagprint_btn_connect.setText(String.format("已连接:%s", mConnectedDeviceName));
							break;
						case 2:
							tagprint_btn_connect.setText("连接打印机...");
							break;
						// For state 0, the user is asked to turn Bluetooth on again if it is off;
						// otherwise the button is relabelled for a manual reconnect.
						case 0:
							// If BT is not on, request that it be enabled.
							BluetoothAdapter mBtAdapter = BluetoothAdapter
									.getDefaultAdapter();
							if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
								Intent enableIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableIntent,
										REQUEST_ENABLE_BT);
							} else {
								tagprint_btn_connect.setText("重新连接");
							}
							break;
					}
					break;
				case 4:
					// The name is only stored here; it appears on screen the next time the
					// connected state arrives.
					mConnectedDeviceName = msg.getData().getString("device_name");

					break;
				case 5:
					Toast.makeText(getApplicationContext(),
							msg.getData().getString("toast"), Toast.LENGTH_SHORT)
							.show();
					break;
			}
		}

	};
	/**
	 * Parses the string as a double and groups thousands with commas, so "1234567" becomes
	 * "1,234,567". The pattern has no decimal places, so any fraction is rounded away.
	 */
	public static String addComma(String num) {
		DecimalFormat df = new DecimalFormat(",###");
		return df.format(Double.parseDouble(num));
	}

	
	// 父类重写
	@Override
	protected void onResume() {
		super.onResume();
		// Lets the printer SDK resume its service whenever the screen comes back to the
		// foreground.
		if (mOperateInterface != null)
			mOperateInterface.resumeService();
	}

	/**
	 * 离开界面取消请求
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels every OkGo request tagged with this activity, so no callback touches the views
		// after the user has left.
		OkGo.getInstance().cancelTag(this);
		HankookLog.info(LogTag, "退出页面");
	}
	/**
	 * 扫码错误
	 */
	private void doScanError(String barcode, String errorMessage) {
		// Only vibrates; the barcode and message arguments are not used.
		vibratorPda();
	}


	@Override  
    public void onDestroy() {  
        super.onDestroy();  
        // Closes the printer connection when the screen is destroyed, because the printer
        // interface belongs to this activity.
        if(mOperateInterface!=null){
        	mOperateInterface.closeDeivce();
        }
    }

	
	/**
	 * 点击空白处隐藏键盘
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the focused view's keyboard is hidden when the touch lands outside
		// that view. The event is always passed on, so normal touch handling still happens.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					View view = getCurrentFocus();
					if (isShouldHideKeyboard(view, ev)) {
						hideKeyboard(view.getWindowToken());
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断用户是否是点击EditText之外的位置
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Returns true only for an EditText touched outside its on-screen bounds. The comparisons
		// are strict, so for a field at left 100 with width 200, a touch at raw x 300 counts as
		// outside and hides the keyboard.
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationOnScreen(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null token means no window is focused, so the keyboard is not hidden. HIDE_NOT_ALWAYS
		// leaves a keyboard open if it was opened explicitly.
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
