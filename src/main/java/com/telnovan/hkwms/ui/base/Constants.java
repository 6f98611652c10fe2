/*
 * Holds the app's global settings as static fields: storage directories, device and build details,
 * HTTP settings, and one URL string per server endpoint. Every URL is built by joining Service_URL
 * with a fixed path when the class loads. setUrl rebuilds Service_URL from a new host and
 * reassigns each URL field the same way, so code reading these fields afterwards reaches the new
 * server. The application class fills MAC and PHONE_DISP at startup and sends several of these
 * values as common request parameters. The log upload service reads the log directory,
 * service_status and the upload URL from here.
 */
package com.telnovan.hkwms.ui.base;

import android.os.Build;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * A static final boolean is a compile-time constant, so javac copies its value into classes
     * that read it; changing it means recompiling those classes too.
     */
    public static final boolean hasC4050UHF = true;//表示有C4050UHF引擎

    /**
     * Starts null; nothing in this class assigns it.
     */
    public static String AppVersion;
    // 存放路径  /sdcard/hankooktire/wms/

    public static final String LogPath = Environment.getExternalStorageDirectory().getPath() + "/hankooktire/wms/Log/";//上传日志文件路径
    /**
     * Target directory for moveLogFile, which creates it with mkdirs when missing and adds its own
     * slash before the file name.
     */
    public static final String LogPathBak = Environment.getExternalStorageDirectory().getPath() + "/hankooktire/wms/LogBak/";//日志备份路径

    /**
     * Download directory for APK updates, fixed at class load from the external storage root like
     * the other paths.
     */
    public static final String UpdateAPK = Environment.getExternalStorageDirectory().getPath() + "/hankooktire/wms/Update/";//APK更新路径
    public static final String AppImagePath = Environment.getExternalStorageDirectory().getPath() + "/Hankooktire/wms/Imgs/";
    public static final int BARCDOE_LENGTH = 10;

    /**
     * Stays null until the application's onCreate fills it with the device id, or "" when there is
     * none; it is then sent as the mac common parameter.
     */
    public static String MAC = null;
    /**
     * Starts as an empty string rather than null.
     */
    public static String SYSTEMDATE = "";

    /**
     * 30000 ms is 30 s; the application applies it to connect, read and write timeouts alike.
     */
    public static final int httpOverTime = 30000;//ms 连接超时时间30秒

    /**
     * Exact lowercase texts; String.equals is case-sensitive, so "Success" would not match.
     */
    public static final String RS_Status_Success = "success";
    public static final String RS_Status_Error = "error";

    public static final String PackageName = "com.telnovan.hkwms";

    /**
     * A separate field from MAC: Java names are case-sensitive, so writing one never changes the
     * other.
     */
    public static String Mac;
    /**
     * Set at startup as width*height in pixels, e.g. 720 by 1280 gives "720*1280", and sent as
     * devdisp.
     */
    public static String PHONE_DISP;//屏幕的宽高信息
    /**
     * Sent as the devtype common parameter on every request.
     */
    public static final String DEV_TYPE = "OUT_PDA";   //设备类型
    public static String PHONE_OS = "ANDROID";

    public static String APP_NAME = "WMS";
    /**
     * Sent as apptype in the common parameters; the log upload sends APP_NAME under that key
     * instead.
     */
    public static String APP_TYPE = "PHONE";
    /**
     * The Build values are read once at class load and do not change while the process runs.
     */
    public static String ANDROID_DISPLAY = Build.DISPLAY;//Android系统显示的版本，Android机可以在“关于手机”里面找到
    public static String ANDROID_BUILD = Build.DEVICE;// 系统基于的Linux版本
    /**
     * Adds a prefix to the release string, e.g. release 9 gives "Android:9".
     */
    public static String ANDROID_VERSION = String.format("Android:%s", Build.VERSION.RELEASE);//手机的当前的系统版本

    /**
     * Same text as ANDROID_VERSION; this field is the one sent as devver.
     */
    public static String PHONE_VERSION_RELEASE = String.format("Android:%s", Build.VERSION.RELEASE);//手机的当前系统固件版本
    public static String PHONE_MANUFACTURER = Build.MANUFACTURER;//手机生产厂商
    /**
     * Joins brand and model with a colon, e.g. brand X and model Y give "X:Y"; sent as devbrand.
     */
    public static String PHONE_BRAND = String.format("%s:%s", Build.BRAND, Build.MODEL);//品牌
    /**
     * An int, unlike the other device fields, taken straight from Build.VERSION.SDK_INT.
     */
    public static int PHONE_VERSION_SDK = Build.VERSION.SDK_INT;//手机的SDK版本
    public static String PHONE_MODEL = Build.MODEL;//手机型号

    /**
     * Loop condition of the log upload thread. It is checked once per pass, so setting it false
     * stops the thread only after the current six-hour sleep ends.
     */
    public static boolean service_status = true;

	public static String IP_3G = "203.0.113.10:8091";//3g调试
	public static String IP_WIFI = "203.0.113.20:8091";//WIFI调试

    /**
     * Starts as the WIFI host, while Service_URL below is built from IP_3G, so the two differ
     * until setUrl is called.
     */
    public static String CONFIGIP = IP_WIFI;

    /**
     * The compiler rejects a simple-name read of a static field declared further down. So IP_3G
     * must stay above this line, and this line must stay above every URL built from it.
     */
    public static String Service_URL = "http://" + IP_3G + "/hankooksale";

    // 系统地址
    public static String URL_UPDATEAPK = Service_URL + "/general/getappversion.do";//检查更新
    /**
     * Unlike most endpoints, this path has no ".do" suffix.
     */
    public static String UpdateAPKURL = Service_URL + "/bac/docheckmac";//更新APK

    // 登陆地址
    public static String URL_LOGIN_Mac = Service_URL + "/wms/user/domaclogin.do";//Mac自动登陆
    public static String URL_LOGIN_UserPwd = Service_URL + "/wms/user/userlogin.do";//账号密码登陆
    public static String URL_LOGIN_Regist = Service_URL + "/wms/user/register.do";//注册

    // 系统设置
    /**
     * 上传日志
     */
    public static String URL_Setting_UploadLog = Service_URL + "/devlog/uploaddevlog.do";

    /**
     * 下载基础数据
     */
    public static String URL_Setting_DowloadData = Service_URL + "/wms/syssetting/downloadcddata.do";
    /**
     * 下载基础数据(客户查询)
     */
    public static String URL_Setting_DownloadKunnr = Service_URL + "/wms/syssetting/downloadkunnrdata.do";
    // 入库
    public static String URL_Rk_QueryDeliveryInList = Service_URL + "/wms/ruku/querydeliveryinlist.do";//入库交货单
    public static String URL_Rk_Save = Service_URL + "/wms/ruku/dorukusave.do";//入库保存
    public static String URL_Rk_CancelQueryBarcode = Service_URL + "/wms/ruku/dorkcancelgetbar.do";//入库撤销条码查询
    public static String URL_Rk_Cancel = Service_URL + "/wms/ruku/dorkcancel.do";//入库撤销

    /**
     * 打印标签
     */
    public static String URL_Tag_GetNewbarcode = Service_URL + "/wms/tag/getnewbarcode.do";//获取最大的条码号
    public static String URL_Tag_PrintSave = Service_URL + "/wms/tag/dosavetagprint.do";//打印条码保存
    public static String URL_Tag_CancelTag = Service_URL + "/wms/tag/docanceltag.do";//撤销标签
    public static String URL_Tag_SearchTagInfo = Service_URL + "/wms/tag/searchtaginfo.do";//撤销标签查询条码信息

    // 出库
    public static String URL_Ck_doAddChukuItem = Service_URL + "/wms/chuku/addchukuitem.do";//新增出库物料信息
    public static String URL_Ck_QueryDeliveryOutList = Service_URL + "/wms/chuku/querydeliveryoutlist.do";//出库 - 交货单列表
    public static String URL_Ck_Save = Service_URL + "/wms/chuku/dochukusave.do";//出库保存
    public static String URL_Ck_Cancel = Service_URL + "/wms/chuku/dochukucancel.do";//出库取消
    public static String URL_Ck_Save_Finish = Service_URL + "/wms/chuku/finishchukusave.do";//出库完成保存

    // 条码
    public static String URL_Tag_Getbarcodeinfo = Service_URL + "/wms/tag/getbarcodeinfo.do";
    public static String URL_Tag_Getstockbarcode = Service_URL + "/wms/tag/getstockbarcode.do";
    public static String URL_Tag_Updstockbarcode = Service_URL + "/wms/tag/updstockbarcode.do";

    public static String URL_Tag_CancelQueryList = Service_URL + "/wms/tag/searchtaginfolist.do";//打印标签取消查询
    public static String URL_Tag_Cancel = Service_URL + "/wms/tag/docaceltag.do";//打印标签取消

    // 轮胎调整
    public static String URL_Ltyk_Doyikusave = Service_URL + "/wms/tiaozheng/dotiaozhengsave.do";//轮胎调整保存

    // 轮胎退库
    public static String URL_Lttk_Dotuikusave = Service_URL + "/wms/tuiku/dotuikusave.do";//轮胎退库保存

    // 空车盘点
    public static String URL_Kcpd_QueryUnFinishList = Service_URL + "/wms/inventory/querytireliststatus.do";//未完成
    /**
     * Holds the same URL as URL_Kcpd_QueryUnFinishList.
     */
    public static String URL_Kcpd_QueryDetailListByCode = Service_URL + "/wms/inventory/querytireliststatus.do";//盘点确认列表（明细）
    public static String URL_Kcpd_AddPandian = Service_URL + "/wms/inventory/doaddinventory.do";//新增盘点
    public static String URL_Kcpd_Dopandiansave = Service_URL + "/wms/inventory/dosaveinventory.do";//库存盘点保存
    public static String URL_Kcpd_DoFinishPandian = Service_URL + "/wms/inventory/dofinishinventory.do";//完成盘点

    // 整体安装
    public static String URL_Oper_SearchBusInfo = Service_URL + "/wms/oper/searchbusinfo.do";//查询车身信息
    public static String URL_Oper_UpdateCllc = Service_URL + "/wms/oper/updatecllc.do";//刷新车辆累计里程
    public static String URL_Oper_SearchBusTireList = Service_URL + "/wms/oper/searchbustirelist.do";//车轮胎信息
    public static String URL_Oper_Install = Service_URL + "/wms/oper/doinstall.do";//安装
    public static String URL_Oper_QueryTireList = Service_URL + "/wms/oper/querytirelist.do";//查询轮胎条码列表(单纯为了验证)


    // 整体拆卸
    public static String URL_Oper_Uninstall = Service_URL + "/wms/oper/douninstall.do";//拆卸

    // 整体调位
    public static String URL_Oper_Exchange = Service_URL + "/wms/oper/doexchange.do";//调位

    // 综合查询-入库查询（主列表）
    public static String URL_Search_Queryruku = Service_URL + "/wms/query/searchrukulist.do";
    public static String URL_Search_QueryrukuDetail = Service_URL + "/wms/query/searchrukudetaillist.do";

    // 综合查询-出库查询（主列表）
    public static String URL_Search_QueryChuku = Service_URL + "/wms/query/searchchukulist.do";
    public static String URL_Search_QueryChukuDetail = Service_URL + "/wms/query/searchchukudetaillist.do";

    // 综合查询-轮胎调整记录查询（主列表）
    public static String URL_Search_QueryYiku = Service_URL + "/wms/query/searchtiaozhenglist.do";
    public static String URL_Search_QueryYikuDetail = Service_URL + "/wms/query/searchtiaozhengdetaillist.do";

    // 综合查询-仓库安装拆卸记录查询
    public static String URL_Search_QueryOper = Service_URL + "/wms/query/queryoperku.do";

    // 综合查询-轮胎库存查询
    public static String URL_Search_QueryKucun = Service_URL + "/wms/query/searchkuchunlist.do";
    public static String URL_Search_QueryKucunDetail = Service_URL + "/wms/query/searchkuchundetaillist.do";

    // 综合查询-库存盘点查询
    public static String URL_Search_QueryKcpd = Service_URL + "/wms/query/searchpankulist.do";
    public static String URL_Search_QueryKcpdDetail = Service_URL + "/wms/query/searchpankudetaillist.do";

    // 综合查询-车轮胎信息
    public static String URL_Search_QueryBusinfo = Service_URL + "/wms/query/searchgoodslist.do";
    public static String URL_Search_QueryGoodsDetail = Service_URL + "/wms/query/searchgoodsdetaillist.do";

    // 综合查询-轮胎累计里程查询
    public static String URL_Search_QueryLtlc = Service_URL + "/wms/query/queryltmile.do";
    public static String URL_Search_QueryLtcx = Service_URL + "/wms/query/querylt.do";
    public static String URL_Search_QueryQmbb = Service_URL + "/wms/query/queryqmlist.do";
    public static String URL_Search_QueryBusoper = Service_URL + "/wms/query/querybusoperlist.do";

    //打印查询
    public static String URL_Search_QueryStock = Service_URL + "/wms/tag/doprintdeliveryinstock.do";//打印查询库存

    public static String URL_Search_QueryDeliveryList = Service_URL + "/wms/plantconfirm/querydeliverylist.do";//工厂确认查询交货单
    public static String URL_Factory_ConfirmBarcode = Service_URL + "/wms/plantconfirm/confirmbarcode.do";//工厂确认条码
    public static String URL_Factory_Confirmdeystatus = Service_URL + "/wms/plantconfirm/confirmdeystatus.do";//工厂确认完成标志

    // 入库获取系统时间
    public static String URL_Getsystemdate = Service_URL + "/wms/ruku/getsystemdate.do";//入库获取系统时间

    // 【Test】
    public static String URL_Test = URL_LOGIN_Mac;

    /**
     * Starts empty. HashMap is not synchronized, so threads writing it at the same time need their
     * own locking.
     */
    public static Map<String, String> PlantMap = new HashMap<String, String>();

    public static void setUrl(String url) {
        CONFIGIP = url;

        // Must run before every assignment below, since each one reads Service_URL.
        Service_URL = "http://" + CONFIGIP + "/hankooksale";
        // 更新链接
        URL_UPDATEAPK = Service_URL + "/general/getappversion.do";//检查更新

        // The remaining assignments can run in any order because each reads only Service_URL. The
        // exception is URL_Test, which copies URL_LOGIN_Mac and so has to stay after it.
        UpdateAPKURL = Service_URL + "/bac/docheckmac";//更新APK

        // 登陆
        URL_LOGIN_Mac = Service_URL + "/wms/user/domaclogin.do";//Mac自动登陆
        URL_LOGIN_UserPwd = Service_URL + "/wms/user/userlogin.do";//账号密码登陆
        URL_LOGIN_Regist = Service_URL + "/wms/user/register.do";//注册

        // 系统设置
        URL_Setting_UploadLog = Service_URL + "/devlog/uploaddevlog.do";
        URL_Setting_DowloadData = Service_URL + "/wms/syssetting/downloadcddata.do";
        URL_Setting_DownloadKunnr = Service_URL + "/wms/syssetting/downloadkunnrdata.do";

        // 入库
        URL_Rk_QueryDeliveryInList = Service_URL + "/wms/ruku/querydeliveryinlist.do";//入库交货单
        URL_Rk_Save = Service_URL + "/wms/ruku/dorukusave.do";//入库保存
        URL_Rk_CancelQueryBarcode = Service_URL + "/wms/ruku/dorkcancelgetbar.do";//入库撤销条码查询
        URL_Rk_Cancel = Service_URL + "/wms/ruku/dorkcancel.do";//入库撤销

        // 打印标签
        URL_Tag_GetNewbarcode = Service_URL + "/wms/tag/getnewbarcode.do";//获取最大的条码号
        URL_Tag_PrintSave = Service_URL + "/wms/tag/dosavetagprint.do";//打印条码保存
        URL_Tag_CancelTag = Service_URL + "/wms/tag/docanceltag.do";//撤销标签
        URL_Tag_SearchTagInfo = Service_URL + "/wms/tag/searchtaginfo.do";//撤销标签查询条码信息

        // 条码
        URL_Tag_Getbarcodeinfo = Service_URL + "/wms/tag/getbarcodeinfo.do";
        URL_Tag_Getstockbarcode = Service_URL + "/wms/tag/getstockbarcode.do";
        URL_Tag_Updstockbarcode = Service_URL + "/wms/tag/updstockbarcode.do";
        URL_Tag_CancelQueryList = Service_URL + "/wms/tag/searchtaginfolist.do";//打印标签取消查询
        URL_Tag_Cancel = Service_URL + "/wms/tag/docaceltag.do";//打印标签取消

        // 出库
        URL_Ck_doAddChukuItem = Service_URL + "/wms/chuku/addchukuitem.do";//新增出库物料信息
        URL_Ck_QueryDeliveryOutList = Service_URL + "/wms/chuku/querydeliveryoutlist.do";//出库 - 交货单列表
        URL_Ck_Save = Service_URL + "/wms/chuku/dochukusave.do";//出库保存
        URL_Ck_Cancel = Service_URL + "/wms/chuku/dochukucancel.do";//出库取消
        URL_Ck_Save_Finish = Service_URL + "/wms/chuku/finishchukusave.do";//出库完成保存

        // 轮胎调整
        URL_Ltyk_Doyikusave = Service_URL + "/wms/tiaozheng/dotiaozhengsave.do";//轮胎调整保存

        // 轮胎退库
        URL_Lttk_Dotuikusave = Service_URL + "/wms/tuiku/dotuikusave.do";//轮胎退库保存


        // 空车盘点
        URL_Kcpd_QueryUnFinishList = Service_URL + "/wms/inventory/querytireliststatus.do";//未完成
        // Rebuilt to the same path as the line above, matching the initializer.
        URL_Kcpd_QueryDetailListByCode = Service_URL + "/wms/inventory/querytireliststatus.do";//盘点确认列表（明细）
        URL_Kcpd_AddPandian = Service_URL + "/wms/inventory/doaddinventory.do";//新增盘点
        URL_Kcpd_Dopandiansave = Service_URL + "/wms/inventory/dosaveinventory.do";//库存盘点保存
        URL_Kcpd_DoFinishPandian = Service_URL + "/wms/inventory/dofinishinventory.do";//完成盘点

        // 整体安装
        URL_Oper_SearchBusInfo = Service_URL + "/wms/oper/searchbusinfo.do";//查询车身信息
        URL_Oper_UpdateCllc = Service_URL + "/wms/oper/updatecllc.do";//刷新车辆累计里程
        URL_Oper_SearchBusTireList = Service_URL + "/wms/oper/searchbustirelist.do";//车轮胎信息
        URL_Oper_Install = Service_URL + "/wms/oper/doinstall.do";//安装
        URL_Oper_QueryTireList = Service_URL + "/wms/oper/querytirelist.do";//查询轮胎条码列表(单纯为了验证)

        // 整体拆卸
        URL_Oper_Uninstall = Service_URL + "/wms/oper/douninstall.do";//拆卸

        // 整体调位
        URL_Oper_Exchange = Service_URL + "/wms/oper/doexchange.do";//调位

        // 综合查询-入库查询（主列表）
        URL_Search_Queryruku = Service_URL + "/wms/query/searchrukulist.do";
        URL_Search_QueryrukuDetail = Service_URL + "/wms/query/searchrukudetaillist.do";

        // 综合查询-出库查询（主列表）
        URL_Search_QueryChuku = Service_URL + "/wms/query/searchchukulist.do";
        URL_Search_QueryChukuDetail = Service_URL + "/wms/query/searchchukudetaillist.do";

        // 综合查询-轮胎调整记录查询（主列表）
        URL_Search_QueryYiku = Service_URL + "/wms/query/searchtiaozhenglist.do";
        URL_Search_QueryYikuDetail = Service_URL + "/wms/query/searchtiaozhengdetaillist.do";

        // 综合查询-仓库安装拆卸记录查询
        URL_Search_QueryOper = Service_URL + "/wms/query/queryoperku.do";

        // 综合查询-轮胎库存查询
        URL_Search_QueryKucun = Service_URL + "/wms/query/searchkuchunlist.do";
        URL_Search_QueryKucunDetail = Service_URL + "/wms/query/searchkuchundetaillist.do";

        // 综合查询-库存盘点查询
        URL_Search_QueryKcpd = Service_URL + "/wms/query/searchpankulist.do";
        URL_Search_QueryKcpdDetail = Service_URL + "/wms/query/searchpankudetaillist.do";

        // 综合查询-车轮胎信息
        URL_Search_QueryBusinfo = Service_URL + "/wms/query/searchgoodslist.do";
        URL_Search_QueryGoodsDetail = Service_URL + "/wms/query/searchgoodsdetaillist.do";

        // 综合查询-轮胎累计里程查询
        URL_Search_QueryLtlc = Service_URL + "/wms/query/queryltmile.do";
        URL_Search_QueryLtcx = Service_URL + "/wms/query/querylt.do";
        URL_Search_QueryQmbb = Service_URL + "/wms/query/queryqmlist.do";
        URL_Search_QueryBusoper = Service_URL + "/wms/query/querybusoperlist.do";

        //打印查询
        URL_Search_QueryStock = Service_URL + "/wms/tag/doprintdeliveryinstock.do";//打印查询库存
        URL_Search_QueryDeliveryList = Service_URL + "/wms/plantconfirm/querydeliverylist.do";//工厂确认查询交货单
        URL_Factory_ConfirmBarcode = Service_URL + "/wms/plantconfirm/confirmbarcode.do";//工厂确认条码
        URL_Factory_Confirmdeystatus = Service_URL + "/wms/plantconfirm/confirmdeystatus.do";//工厂确认完成标志

        // 入库获取系统时间
        URL_Getsystemdate = Service_URL + "/wms/ruku/getsystemdate.do";//入库获取系统时间

        // 【Test】
        URL_Test = URL_LOGIN_Mac;
    }
}
