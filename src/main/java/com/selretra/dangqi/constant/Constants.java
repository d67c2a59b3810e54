/*
 * App-wide constants shared across screens: result codes, Handler message codes, string codes sent
 * to or read from the server, broadcast action names, storage paths and photo request codes.
 * Several fields are static but not final (ZANCHENG_RED, DATA_TYPE, TOOLBAR_FLAG, the action
 * strings, types and the photo codes), so any code can reassign them, and the new value is then
 * seen everywhere. SD_PATH and ICON_PATH are computed once, when the class is first loaded.
 */
package com.selretra.dangqi.constant;

import android.os.Environment;
import android.widget.ImageView;

public class Constants {

	/**
	 * A mutable, process-wide reference to one ImageView, so a view can be reached from anywhere;
	 * it holds whatever was last assigned.
	 */
	public static ImageView ZANCHENG_RED;
	/**
	 * Numeric outcome codes. Negative values are failures and zero is success.
	 */
	public static final int SUCCESS = 0;
    public static final int EXIST = 1;
    public static final int FAIL = -1;
    public static final int NOT_FOUND = -2;
    public static final int HTTP_TIMEOUT = 30000;
    
    /**
     * Message codes for Handlers. All of them differ, so one switch can tell them apart; they are
     * not in numeric order, and UPDATE_TAB_ZC_MYNEW (549) falls between UPDATE_FRIEND_NEW (548)
     * and UPDATE_FRIEND_PHONE (550).
     */
    public static final int WIFI_CONNECT = 1285;
    public static final int MDD_AUTO_CHANGE = 1288;
    public static final int WIFI_MD_TWO_CONNECT = 1287;
    public static final int CLOSE_DIALOG = 819;
    public static final int UPDATE_TAB_ME = 545;
    public static final int UPDATE_FRIEND = 546;
    public static final int UPDATE_MESSAGE = 547;
    public static final int UPDATE_FRIEND_NEW = 548;
    public static final int UPDATE_FRIEND_PHONE = 550;
    public static final int UPDATE_ZC_MESSAGE = 551;
    public static final int UPDATE_ZC_FABU= 552;
    public static final int UPDATE_ZC_FABU_RESULT= 553;
    public static final int UPDATE_TAB_ZC_MYNEW = 549;
    public static final int UPDATE_UPLOAD_HEAD = 808;
    //赞橙
    public static final String ZAN_CHENG_TAB="0";
    public static final String ZAN_CHENG_ME="1";
    public static final String ZAN_CHENG_SHOP="2";
    public static final String ZAN_CHENG_FRIEND="3";
    public static final String ZAN_CHENG_MESSAGE="4";
    
    public static final int MSG_QQ_ZONE = 1622;
    public static final int MSG_QQ_SHARE = 1638;
    public static final int UPDATE_TAB_ME_CLEAR = 8721;
    public static final int CONFIG_PAY_ORDER = 1029;
	
	public static final int NOTIFY_ID = 2338;
	
	public static String DATA_TYPE = "application/json";
	
	/**
	 * Gender codes, kept as strings and compared by value.
	 */
	public static final String WONMAN = "0";
	public static final String MAN = "1";
	//订单状态
	public static final String ORDER_CANCEL = "0";//已取消
	public static final String ORDER_NOPAY = "1";//未支付
	
	public static final String ORDER_PAY = "2";//已支付
	public static final String BAOMI = "2";
	public static final String ORDER_FINISH = "9";//已完成
	public static final String ORDER_CONFIG = "3";//已确认
	
	public static final String ORDER_DETAIL = "2";
	public static final String ORDER_MDD_DETAIL = "3";
	public static final String ORDER_MANAGER = "1";
	
	public static final String APPINFO = "YUEMAO_INFO";
	
	/**
	 * Login result strings: "0" success, "1" user not found, "2" wrong password.
	 */
	public static final String LG_SUCCESS = "0";
	public static final String LG_NOTFOUNT = "1";
	public static final String LG_PWERR = "2";
	
	/**
	 * Image category codes "0" to "6", one per kind of upload.
	 */
	public static final String IMG_TYPE_HEAD_IMG = "0";
	public static final String IMG_TYPE_SHOP_LOGO = "1";
	public static final String IMG_TYPE_GOODS = "2";
	public static final String IMG_TYPE_ZANCEHNG = "3";
	public static final String IMG_TYPE_SHOP_CARD = "4";
	public static final String IMG_TYPE_SHOP_APTITUDEURL = "5";
	public static final String IMG_TYPE_SHOP_PHOTOS = "6";
	
	/** 小图标参数 **/
	public static final String SMALL_ICON = "&flag=0";
	
	/**
	 * Category keys are string identifiers, while HUODONG_TYPE is a bare numeric string.
	 */
	public static final String  JINRITEHUI = "GT-BASE-BENEFIT";//今日特惠
	public static final String HUODONG_TYPE = "9";
	public static final String  JINGDIAN_TYPE = "GT-BASE-JINGDIAN";//特色景点
	public static final String  ZHAOPAI_TYPE = "GT-BASE-SPECIALTY";//招牌特产
	/** 微信 APP_ID **/
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Name of the local database file.
	 */
	public static final String DBNAME = "yuemao.db";
	/** 服务端接口编码 **/
	public static final String ENCODING = "UTF-8";
	/**
	 * Evaluated once at class initialisation; a storage location that changes later is not
	 * reflected here.
	 */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public static final String ICON_PATH = SD_PATH + "/yuemao/head/";
	public static String SCAN_LOCATION_RESULTS_AVAILABLE_ACTION = "SCAN_LOCATION_RESULTS_AVAILABLE_ACTION";//定位扫描广播ACTION
	/**
	 * Relative path starting with a slash, meant to be appended to a storage root such as SD_PATH.
	 */
	public static final String BASE_IMAGE_CACHE = "/yuemao/cache/images/";
	//标题类型
	public static String TOOLBAR_FLAG;
	/**
	 * Each broadcast action string equals its field name, so a sender and a receiver match as long
	 * as both read the same field; because these fields are not final, reassigning one changes it
	 * for both.
	 */
	public static String FABU_ZAN_CHENG_MESSAGE_ACTION="FABU_ZAN_CHENG_MESSAGE_ACTION";//发布赞橙消息ACTION
	public static String ZAN_CHENG_MESSAGE_ACTION="ZAN_CHENG_MESSAGE_ACTION";//赞橙消息ACTION
	public static String FRIEND_NEW_MESSAGE_ACTION="FRIEND_NEW_MESSAGE_ACTION";//好友新消息ACTION
	public static String SYSTEM_MESSAGE_ACTION="SYSTEM_MESSAGE_ACTION";//系统消息ACTION
	public static String DEL_ZANCHENG_MESSAGE_ACTION="DEL_ZANCHENG_MESSAGE_ACTION";//删除赞橙消息ACTION
	
	public static String ZAN_ZANCHENG_MESSAGE_ACTION="ZAN_ZANCHENG_MESSAGE_ACTION";//赞赞橙消息ACTION
	public static String WEIXIN_PAY_MESSAGE_ACTION="WEIXIN_PAY_MESSAGE_ACTION";//微信支付消息ACTION
	public static String ZHIFUBAO_PAY_MESSAGE_ACTION="ZHIFUBAO_PAY_MESSAGE_ACTION";//支付宝支付消息ACTION
	public static String WIFI_MD_CONNECT_RESULT_ACTION="WIFI_MD_CONNECT_RESULT_ACTION";//WIFI连接结果的广播
	public static String WIFI_MDD_CONNECT_RESULT_ACTION="WIFI_MDD_CONNECT_RESULT_ACTION";//WIFI连接结果的广播
	public static String WIFI_AUTO_CONNECT_RESULT_ACTION="WIFI_AUTO_CONNECT_RESULT_ACTION";//自动连WIFI信号的广播
	public static String BACK_TO_FRONT_ACTION="BACK_TO_FRONT_ACTION";//从后台切换到前台
	public static String SEND_SUPRISE_MESSAGE_ACTION="SEND_SUPRISE_MESSAGE_ACTION";//发包惊喜
	public static String YAO_SUPRISE_MESSAGE_ACTION="YAO_SUPRISE_MESSAGE_ACTION";//摇一摇惊喜
	public static String CONFIG_SUPRISE_ACTION="CONFIG_SUPRISE_ACTION";//确认惊喜
	public static String FINISH_SUPRISE_ACTION="FINISH_SUPRISE_ACTION";//完成惊喜
	public static String CANNEL_ORDER_MESSAGE_ACTION="CANNEL_ORDER_MESSAGE_ACTION";//取消订单推送广播
	public static String CONFIG_ORDER_ACTION="CONFIG_ORDER_ACTION";//确定订单
	public static String FINISH_ORDER_ACTION="FINISH_ORDER_ACTION";//完成订单
	
	//添加类型（美食、咖啡厅、酒吧、粤菜、西餐、湘菜、茶餐厅、日本料理、火锅、自助餐、休闲娱乐、桑拿水会、电影院、棋牌室、桌球室、运动健身、羽毛球馆、瑜伽、酒店）
	public static String[] types={"美食","咖啡厅","酒吧","粤菜","西餐","湘菜","茶餐厅","日本料理","火锅","自助餐","休闲娱乐","桑拿水会","电影院","棋牌室","桌球室","运动健身","羽毛球馆","瑜伽","酒店"};
	//添加图片
	public static int LOOK_PHOTO = 1;
	/**
	 * Request codes 1 to 3 for viewing, picking and cropping photos, used to tell apart the
	 * activity results that come back.
	 */
	public static int LOCAL_PHOTO = 2;
	public static int CUT_PHOTO = 3;
}
