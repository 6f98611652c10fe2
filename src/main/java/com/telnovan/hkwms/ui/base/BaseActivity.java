/*
 * Shared base activity for the screens that extend it. Login data from a JSON object is copied
 * into the static UserSession and also written to the "config" SharedPreferences. Those session
 * values are later sent as request parameters and shown in the bottom bar each time a screen
 * resumes. Warehouse, stock and material rows are read from local DAOs into spinner items, and the
 * warehouse and material lists are cached in fields guarded by two flags. updateCodeList downloads
 * fresh lists, rewrites the local tables, then clears those flags so the next spinner fill reads
 * the database again.
 */
package com.telnovan.hkwms.ui.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnovan.hkwms.R;
import com.telnovan.hkwms.common.BaseResponseBean;
import com.telnovan.hkwms.common.HankookLog;
import com.telnovan.hkwms.common.JsonCallback;
import com.telnovan.hkwms.db.dao.MaterialDao;
import com.telnovan.hkwms.db.dao.StockDao;
import com.telnovan.hkwms.db.dao.SwarehouseDao;
import com.telnovan.hkwms.db.entity.MaterialEntity;
import com.telnovan.hkwms.db.entity.StockEntity;
import com.telnovan.hkwms.db.entity.SwareHouseEntity;
import com.telnovan.hkwms.view.HankookProgressDialog;
import com.telnovan.hkwms.view.SpinnerItem;
import com.jsinfo.jslibrary.autolayout.AutoLayoutActivity;
import com.jsinfo.jslibrary.database.BaseEntity;
import com.jsinfo.jslibrary.utils.T;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class BaseActivity extends AutoLayoutActivity {

	/**
	 * Created lazily by initSharedPreferences on the first put or get, so callers never need to
	 * initialise it themselves.
	 */
	private SharedPreferences shareConfig;
	protected HankookApplication mApplication;
	/**
	 * One dialog reused by every showProgressDialog call; it is built on first use.
	 */
	private ProgressDialog pd;

	protected TextView bottom_tv_tittle;
	private TextView bottom_tv_devcd;
	private TextView bottom_tv_depart;

	protected Intent intent;
	protected Bundle bundle;
	/**
	 * The DAOs are built during field initialisation with this activity as their context, before
	 * onCreate runs.
	 */
	private SwarehouseDao swarehouseDao = new SwarehouseDao(this);
	private StockDao stockDao = new StockDao(this);
	private MaterialDao materialDao = new MaterialDao(this);

	/**
	 * Caches of spinner items; each rebuild assigns a new list instead of clearing the old one.
	 */
	private List<SpinnerItem> SwhCodelist = new ArrayList<>();
	private List<SpinnerItem> MatrialCodelist = new ArrayList<>();
	
	/**
	 * True while the matching cache reflects the database; clearUpdateFlag resets both after a
	 * successful download.
	 */
	boolean UPD_FLAG_MATERIAL=false;
	boolean UPD_FLAG_SWH=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any preference helper is used, because initSharedPreferences reads
		// mApplication.
		mApplication = (HankookApplication) getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bottom-bar views are looked up on every resume, so they show the session values
		// current at that moment; each view is optional and skipped when the layout lacks it.
		ImageView backFrame = (ImageView) findViewById(R.id.bottom_iv_back);
		if (backFrame != null) {
			backFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		bottom_tv_depart = (TextView) findViewById(R.id.bottom_tv_depart);
		bottom_tv_devcd = (TextView) findViewById(R.id.bottom_tv_devcd);
		if (bottom_tv_depart != null) {
			bottom_tv_depart.setText(UserSession.getUsrPlantname());
		}
		if (bottom_tv_devcd != null) {
			bottom_tv_devcd.setText(UserSession.getDeviceCd());
		}
	}

	// 保存用户登录信息
	public void saveUserSession(JsonObject data) {
		// Every listed key is read with getAsString before anything is stored, so all eight keys
		// must be present for any value to be saved.
		JsonObject usrObjectJsonObject = new JsonObject();
		JsonObject devObjectJsonObject = new JsonObject();
		if (data != null) {
			usrObjectJsonObject = data.getAsJsonObject("usr");
			devObjectJsonObject = data.getAsJsonObject("dev");
		}

		String devMac = devObjectJsonObject.get("devMac").getAsString();
		String devCd = devObjectJsonObject.get("devCd").getAsString();
		String plant = devObjectJsonObject.get("plant").getAsString();
		// Starts as the plant code and is replaced by the name from Constants.PlantMap below when
		// the code has an entry.
		String plantname = devObjectJsonObject.get("plant").getAsString();

		String usrId = usrObjectJsonObject.get("usrid").getAsString();
		String usrName = usrObjectJsonObject.get("usrnm").getAsString();
		String usrPhone = usrObjectJsonObject.get("usrph").getAsString();
		String usrRole = usrObjectJsonObject.get("usrrl").getAsString();

		// 保存到静态变量里面
		if (!TextUtils.isEmpty(devCd)) {
			UserSession.setDeviceCd(devCd);
			putSharePrefrencesVal("deviceCd", devCd);
		}

		if (!TextUtils.isEmpty(usrId)) {
			UserSession.setUsrId(usrId);
			putSharePrefrencesVal("usrId", usrId);
		}
		if (!TextUtils.isEmpty(usrName)) {
			UserSession.setUsrName(usrName);
			putSharePrefrencesVal("usrName", usrName);
		}
		if (!TextUtils.isEmpty(usrPhone)) {
			UserSession.setUsrPhone(usrPhone);
			putSharePrefrencesVal("usrPhone", usrPhone);
		}
		if (!TextUtils.isEmpty(plant)) {
			UserSession.setUsrPlant(plant);
			putSharePrefrencesVal("usrPlant", plant);
		}
		if (!TextUtils.isEmpty(usrRole)) {
			UserSession.setUsrRole(usrRole);
			putSharePrefrencesVal("usrRole", usrRole);
		}

		if (!TextUtils.isEmpty(devMac)) {
			UserSession.setDeviceMac(devMac);
			putSharePrefrencesVal("deviceMac", devMac);
		}
		// Example: a plant code with no PlantMap entry keeps plantname equal to the code itself,
		// and that code is stored as the plant name.
		if (!TextUtils.isEmpty(plant)) {
			if (Constants.PlantMap.get(plant) != null) {
				plantname = Constants.PlantMap.get(plant);
			}
			UserSession.setUsrPlantname(plantname);
			putSharePrefrencesVal("usrPlantname", plantname);
		}
	}

	/**
	 * Any non-empty string passes; the barcode format is not checked.
	 */
	protected boolean valideBarcode(String Barcode) {
		if (TextUtils.isEmpty(Barcode)) {
			return false;
		} else {
			return true;
		}
	}

	protected void vibratorPda() {
		Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Android reads the array as alternating off/on milliseconds: wait 100, vibrate 400, wait
		// 100, vibrate 400. The -1 repeat index plays the pattern once.
		long[] pattern = { 100, 400, 100, 400 };
		mVibrator.vibrate(pattern, -1);
	}

	protected HttpParams getGlobalHttpParams() {
		// The values are read at call time, so requests built before saveUserSession carry the
		// earlier session values.
		HttpParams params = new HttpParams();
		params.put("mac", UserSession.getDeviceMac());
		params.put("devicecd", UserSession.getDeviceCd());
		params.put("plant", UserSession.getUsrPlant());
		params.put("plantname", UserSession.getUsrPlantname());
		params.put("userid", UserSession.getUsrId());
		params.put("userphone", UserSession.getUsrPhone());
		return params;
	}

	protected void initSwarePinnerCode(Spinner spinnerSwhCode) {
		// Queries the database when the flag is cleared or the cache is empty, so an empty
		// warehouse table is queried again on every call.
		if (!UPD_FLAG_SWH||SwhCodelist==null||SwhCodelist.size()==0){
			List<BaseEntity> swhList = swarehouseDao.queryAll("id");
			swarehouseDao.closeDBManager();
			SwhCodelist = new ArrayList<>();
			for (int i = 0; i < swhList.size(); i++) {
				SwareHouseEntity tmpSwarehouse = (SwareHouseEntity) swhList.get(i);
				SpinnerItem tmpSpinnerItem = new SpinnerItem(tmpSwarehouse.getCode(), tmpSwarehouse.getName());
				SwhCodelist.add(tmpSpinnerItem);
			}
			UPD_FLAG_SWH=true;
		}
		putSpinnerCode(spinnerSwhCode, SwhCodelist);
	}

	protected void changeKuweiCode(Spinner spinnerswhCode, Spinner spinnerstockCode) {
		// Depends on the current warehouse selection; with nothing selected the code is null and
		// is passed to the query as is.
		String warehouseCode = getSpinnerCode(spinnerswhCode);
		List<BaseEntity> stocks = stockDao.queryListBySwhcd(warehouseCode);
		stockDao.closeDBManager();
		List<SpinnerItem> list = new ArrayList<SpinnerItem>();
		if (stocks != null && stocks.size() > 0) {
			for (int i = 0; i < stocks.size(); i++) {
				StockEntity stock = (StockEntity) stocks.get(i);
				// Only stock rows whose isuse is "0" are offered. An empty result still installs
				// an adapter, which empties the second spinner.
				if ("0".equals(stock.getIsuse())) {
					list.add(new SpinnerItem(stock.getCode(), stock.getName()));
				}
			}
		}
		putSpinnerCode(spinnerstockCode, list);
	}


	protected void initMatrialSpinnerCode(Spinner spinnerMatrialCode) {
		// A null filter means the full material list is shown.
		initMatrialSpinnerCode(spinnerMatrialCode,null);
	}

	protected List<SpinnerItem> getMatrialList(){
		// Returns the cached field itself, ordered by descr, so any change a caller makes to the
		// returned list changes the cache.
		if (!UPD_FLAG_MATERIAL||MatrialCodelist==null|| MatrialCodelist.size()==0){
			List<BaseEntity> materialList = materialDao.queryAll("descr");
			materialDao.closeDBManager();
			MatrialCodelist = new ArrayList<>();
			for (int i = 0; i < materialList.size(); i++) {
				MaterialEntity tmpMaterial = (MaterialEntity) materialList.get(i);
				SpinnerItem tmpSpinnerItem = new SpinnerItem(tmpMaterial.getMatnr(), tmpMaterial.getDescr());
				MatrialCodelist.add(tmpSpinnerItem);
			}
			UPD_FLAG_MATERIAL=true;
		}
		return MatrialCodelist;
	}

	protected void initMatrialSpinnerCode(Spinner spinnerMatrialCode,List<String> matlist) {
		List<SpinnerItem> MatrialCodelist=getMatrialList();
		// Example: with the cache holding A, B, C and matlist holding C and A, the spinner shows A
		// then C in cache order. Codes missing from the cache are dropped, and a null or empty
		// matlist shows everything.
		if (matlist!=null&&matlist.size()>0 ){
			List<SpinnerItem> tmpResult = new ArrayList<>();
			for (SpinnerItem item:MatrialCodelist){
				if (matlist.contains(item.getCode())){
					tmpResult.add(item);
				}
			}
			putSpinnerCode(spinnerMatrialCode,tmpResult);
		}else {
			putSpinnerCode(spinnerMatrialCode, MatrialCodelist);
		}
	}

	/**
	 * Returns the description of the first item whose code matches, or the code itself when there
	 * is no match or the description is null. mat must be non-null because equals is called on it.
	 */
	protected String getMatrialDescr(String mat){
		List<SpinnerItem> MatrialCodelist=getMatrialList();
		for (int i=0;i< MatrialCodelist.size();i++){
			SpinnerItem item= MatrialCodelist.get(i);
			if (mat.equals(item.getCode())){
				if (item.getValue()!=null){
					mat=item.getValue();
					break;
				}
			}
		}
				return mat;
	}


	// 清空用户信息
	protected void clearUserCache() {
		// Clears every key in the "config" file, not only the keys that saveUserSession writes.
		UserSession.clearSession();
		SharedPreferences preferences = this.getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 初始化缓存配置对象
	 */
	public void initSharedPreferences() {
		// The application context is used, so all activities share the same file.
		shareConfig = mApplication.getSharedPreferences("config", MODE_PRIVATE);
	}

	/**
	 * 保存缓存信息
	 */
	public boolean putSharePrefrencesVal(String key, String Value) {
		if (shareConfig == null) {
			initSharedPreferences();
		}
		SharedPreferences.Editor ed = shareConfig.edit();
		ed.putString(key, Value);
		// commit writes synchronously, and the method returns true whatever commit reports.
		ed.commit();
		return true;
	}

	/**
	 * 获得缓存信息
	 */
	public String getSharePrefrencesVal(String key) {
		if (shareConfig == null) {
			initSharedPreferences();
		}
		// A missing key yields an empty string.
		String value = shareConfig.getString(key, "");
		return value;
	}

	public String getSharePrefrencesVal(String key, String _value) {
		if (shareConfig == null) {
			initSharedPreferences();
		}
		return shareConfig.getString(key, _value);
	}

	/**
	 * 显示进度条dialog
	 */
	public void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * 显示进度条dialog
	 */
	public void showProgressDialog(String message) {
		// A null message falls back to the default dialog text resource.
		if (message == null) {
			message = getResources().getString(R.string.dialog_text);
		}
		// Built once and made non-cancelable, so it stays up until clearProgressDialog is called.
		if (pd == null) {
			pd = new HankookProgressDialog(this);
			pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
		}
		pd.setMessage(message);
		pd.show();
	}

	public void clearProgressDialog() {
		// Only dismisses; pd is kept so the next show reuses it.
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * 获取设备标识符：IMEI
	 */
	public String getImie(Context context) {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String DEVICE_ID = "";
		final String androidId = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		// From Android Q on, ANDROID_ID is returned with no permission check. Earlier versions
		// need READ_PHONE_STATE; without it a toast is shown and an empty string returned.
		// Otherwise the IMEI is preferred, with ANDROID_ID as the fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			DEVICE_ID = androidId;
			return DEVICE_ID;
		} else {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
					PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(context, "请设置获取Mac权限", Toast.LENGTH_SHORT).show();
				return "";
			}
			DEVICE_ID = tm.getDeviceId() != null ? tm.getDeviceId() : androidId;
			return DEVICE_ID;
		}

	}

	/**
	 * 获得当前App版本信息
	 */
	public String getCurrentVersion() {
		// The fallback is returned only when the package lookup throws.
		String versionName = "V2.0.0";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	protected void startActivity(Class<?> clz) {
		startActivity(clz, -1);
	}

	protected void startActivity(Class<?> clz, int requestCode) {
		startActivity(clz, null, requestCode);
	}

	protected void startActivity(Class<?> clz, Bundle bundle, int requestCode) {
		// Extras are copied only when a bundle is given; a negative request code asks for no result.
		Intent intent = new Intent();
		intent.setClass(this, clz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	protected void startActivity(Class<?> clz, Bundle bundle) {
		startActivity(clz, bundle, -1);
	}

	protected void startActivity(String action) {
		startActivity(action, null);
	}

	/**
	 * Starts an implicit intent resolved by action, with optional extras.
	 */
	protected void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/*******************************************************************************
	 * Spinner类型填充下拉值
	 ******************************************************************************/
	/**
	 * 填充下拉列表值
	 */
	public void putSpinnerCode(Spinner spinner, int arrayId) {
		String[] arr = getResources().getStringArray(arrayId);
		List<SpinnerItem> list = new ArrayList<SpinnerItem>();
		for (int i = 0; i < arr.length; i++) {
			// Each array entry must hold a colon: the part before it becomes the code and the part
			// after it the value, so "01:Main" gives code "01" and value "Main".
			String[] item = arr[i].split(":");
			list.add(new SpinnerItem(item[0], item[1]));
		}
		putSpinnerCode(spinner, list);
	}

	public void putSpinnerCode(Spinner spinner, List<SpinnerItem> list) {
		// The closed spinner uses the platform item layout and the open list uses drop_down_item;
		// the adapter displays the given list.
		ArrayAdapter adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(R.layout.drop_down_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * 清空下拉列表值
	 */
	public void clearSpinnerCode(Spinner spinner) {
		// An existing adapter is emptied in place; without one, an empty adapter is attached so
		// later calls always find one.
		if (spinner.getAdapter() != null) {
			ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
			adapter.clear();
			adapter.notifyDataSetChanged();
		} else {
			ArrayAdapter adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item,
					new ArrayList<SpinnerItem>());
			spinner.setAdapter(adapter);
		}
	}

	/**
	 * 填充下拉列表值
	 */
	public void putSpinnerCode(Spinner spinner, int arrayId, String code) {
		// The order matters: the adapter must be filled before setSpinnerCode can search it.
		putSpinnerCode(spinner, arrayId);
		setSpinnerCode(spinner, code);
	}

	/**
	 * 获得下拉列表Code值
	 */
	public String getSpinnerCode(Spinner spinner) {
		String result = null;
		// Null when nothing is selected, for example after an empty list was set.
		if (spinner.getSelectedItem() != null) {
			result = ((SpinnerItem) spinner.getSelectedItem()).getCode();
		}
		return result;
	}

	/**
	 * 设置下拉列表选中值
	 */
	public void setSpinnerCode(Spinner spinner, String code) {
		// Selects the first item whose code equals the argument; with no match the selection is
		// unchanged. Item codes must be non-null because equals is called on them.
		ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((SpinnerItem) adapter.getItem(i)).getCode().equals(code)) {
					spinner.setSelection(i, true);
					break;
				}
			}
		}
	}

	/**
	 * 获得下拉列表Value值
	 */
	public String getSpinnerValue(Spinner spinner) {
		String result = null;
		// Null when nothing is selected, as in getSpinnerCode.
		if (spinner.getSelectedItem() != null) {
			result = ((SpinnerItem) spinner.getSelectedItem()).getValue();
		}
		return result;
	}

	protected void showShortToast(int msg) {
		// The application context is used, so the toast does not depend on this activity staying
		// alive.
		T.showShort(HankookApplication.applicationContext, getString(msg));
	}

	protected void showShortToast(String msg) {
		// Empty messages are skipped silently.
		if (!TextUtils.isEmpty(msg)) {
			T.showShort(HankookApplication.applicationContext, msg);
		}
	}

	protected void showLongToast(int msg) {
		showLongToast(getString(msg));
	}

	protected void showLongToast(String msg) {
		T.showLong(HankookApplication.applicationContext, msg);
	}


	protected void updateCodeList(String Logtag,boolean hasShowtips){
		HankookLog.info(Logtag, "开始更新仓库代码....");
		HttpParams params = new HttpParams();
		params.put("mac", UserSession.getDeviceMac());
		params.put("devicecd", UserSession.getDeviceCd());
		params.put("plant", UserSession.getUsrPlant());
		// Materials are requested only when forced or when the local table is empty. For example,
		// with hasShowtips false and a non-empty table, getmaterial is not sent and the stored
		// materials stay untouched.
		if (hasShowtips||materialDao.queryTotalCount()==0){
			params.put("getmaterial","1");
		}
		OkGo.get(Constants.URL_Setting_DowloadData).tag(this)
				.params(params).execute(new JsonCallback<BaseResponseBean>() {

			@Override
			public void onBefore(BaseRequest request) {
				// onAfter dismisses this dialog after both success and error.
				showProgressDialog();
			}

			@Override
			public void onSuccess(BaseResponseBean response, Call call, Response response1) {
				JsonObject entity = response.rs.entity;
				// A null entity skips every table update and leaves the flags set, though the
				// toast below is still shown when hasShowtips is true.
				if (entity != null) {

					// The table is emptied before whlist is checked, so a missing or null list
					// leaves no warehouses stored.
					swarehouseDao.deleteAll();
					JsonElement whlistJson = entity.get("whlist");
					if (whlistJson == null ||
							"".equals(whlistJson.toString()) ||
							"null".equals(whlistJson.toString()))
					{

					}else{
						JsonArray json=whlistJson.getAsJsonArray();
                        // The set collapses duplicate warehouse codes; UserSession receives it
                        // only when a list was present.
                        Set<String> whcodes_tmp=new HashSet<>();
						for (int i=0;i< json.size();i++){
							JsonObject jobject= json.get(i).getAsJsonObject();
							String id = jobject.get("id").getAsString();
							String whcd = jobject.get("whcd").getAsString();
							String whname = jobject.get("whname").getAsString();
							whcodes_tmp.add(whcd);
							swarehouseDao.insert(new SwareHouseEntity(id,whcd,whname));
						}
						UserSession.setWhcd(whcodes_tmp);
						swarehouseDao.closeDBManager();
					}


					// Same pattern for stock: the table is emptied first, then all parsed rows are
					// inserted in one batch.
					stockDao.deleteAll();
					JsonElement sitelistJson = entity.get("sitelist");
					if (sitelistJson == null ||
							"".equals(sitelistJson.toString()) ||
							"null".equals(sitelistJson.toString()))
					{

					}else{
						JsonArray json=sitelistJson.getAsJsonArray();
						List<BaseEntity> stockList=new ArrayList<>();
						for (int i=0;i< json.size();i++){
							JsonObject jobject= json.get(i).getAsJsonObject();
							String id = jobject.get("id").getAsString();
							String whcd = jobject.get("whcd").getAsString();
							String lccd = jobject.get("lccd").getAsString();
							String lcname = jobject.get("lcname").getAsString();
							String LcIsuse = jobject.get("lcIsuse").getAsString();
							stockList.add(new StockEntity(id,whcd,lccd,lcname,LcIsuse));
						}
						stockDao.insert(stockList);
						stockDao.closeDBManager();
					}

					// The same condition as the request is tested again, so materials are replaced
					// only when they were requested or the table is still empty.
					if (hasShowtips||materialDao.queryTotalCount()==0){
						materialDao.deleteAll();
						JsonElement materiallistJson = entity.get("materiallist");
						if (materiallistJson == null ||
								"".equals(materiallistJson.toString()) ||
								"null".equals(materiallistJson.toString()))
						{

						}else{
							JsonArray json=materiallistJson.getAsJsonArray();
							List<BaseEntity> materiallist=new ArrayList<>();
							for (int i=0;i< json.size();i++){
								JsonObject jobject= json.get(i).getAsJsonObject();
								String id = jobject.get("id").getAsString();
                                String matnr = jobject.get("matnr").getAsString();
								String matnrgrp = jobject.get("matnrgrp").getAsString();
								String descr = jobject.get("descr").getAsString();
								String matnrea = jobject.get("matnrea").getAsString();
								materiallist.add(new MaterialEntity(id,matnr,matnrgrp,descr,"",matnrea));
							}
							materialDao.insert(materiallist);
							materialDao.closeDBManager();
						}
					}
					// Forces the next spinner fill to reread the rewritten tables instead of the
					// old caches.
					clearUpdateFlag();
					HankookLog.info(Logtag, "更新成功.");
				}
				if (hasShowtips){
					showShortToast("数据已更新！");
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// Any request failure shows the same service error message.
				showShortToast(R.string.service_404);
				HankookLog.info(Logtag, getResources().getString(R.string.service_404));
			}

			@Override
			public void onAfter(BaseResponseBean response, Exception e) {
				clearProgressDialog();
			}
		});

	}

	private void clearUpdateFlag() {
		UPD_FLAG_MATERIAL=false;
		UPD_FLAG_SWH=false;
	}

}
