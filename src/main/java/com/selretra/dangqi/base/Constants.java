/*
 * Shared holder for app-wide values: storage paths, database and preference file names,
 * friend-type and side codes, the message broadcast action, level icon and title tables, and
 * mutable statics holding view references and screen metrics. Most non-final fields can be
 * reassigned by any class.
 */
package com.selretra.dangqi.base;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;

public class Constants {
	/**
	 * getSDBasePath appends this to the external storage root, so it starts and ends with a slash.
	 */
	public static final String ICON_PATH="/selretra/dangqi/head/";
	public static final String DBNAME = "dangqi.db";
	
	public static final String INIT_MAC = "000000000000";
	public static final String EXIST = "1";//存在
	public static final String NOEXIST = "0";//不存在
	public static final String NOFIND = "2";//没有找到wifi需要搜索
	
	/**
	 * Not final; assigned at run time.
	 */
	public static int STATE;//位置
	
	public static int STATE_WIFIOK=8;//连接上WIFI
	public static int STATE_INTENET=9;//有网络
	public static int STATE_INGROUP=10;//在群里
	
	/**
	 * Friend categories are stored as single-character strings, not ints.
	 */
	public static final String BLACK_FRIEND="0";
	public static final String VALIDATE_FIRNED="1";
	public static final String COMMON_FIRNED="2";
	public static final String SPECIAL_FRIEND="3";
	public static final String XIEHOU_FRIEND="4";
	/**
	 * Name of the SharedPreferences file CommonActivity opens.
	 */
	public static final String APPINFO="DANDQI_INFO";
	/**
	 * CommonActivity.onDestroy cancels the notification with this id.
	 */
	public static final int NOTIFY_ID = 2322;
	public static final int HTTP_TIMEOUT = 15000;
	public static String DATA_TYPE="application/json";
	
	public static final String MSG_ACTION="com.selretra.dangqi.message";
	public static final String MSG_KEY="zanmsg";
	
	public static int SUCCESS  = 0;
	public static int FAIL = -1;
	
	public static final String RIGHT="1";
	/**
	 * CommonActivity marks incoming chats with "0", the LEFT value.
	 */
	public static final String LEFT="0";
	
	/**
	 * jzs and jts both have ten entries, so one index addresses both.
	 */
	public static int[] jzs ={R.drawable.jz_0,R.drawable.jz_1,
		R.drawable.jz_2,R.drawable.jz_3,
		R.drawable.jz_4,R.drawable.jz_5,
		R.drawable.jz_6,R.drawable.jz_7,
		R.drawable.jz_8,R.drawable.jz_9};
	
	public static String[] jts={"崭露头角","光彩初现",
		"时尚潮","魅力四射",
		"派对名人","人气明星",
		"国际明星","传奇人物",
		"夜店之神","星际"};
	
	/**
	 * Static view slots stay null until some screen assigns them.
	 */
	public static TextView REDMSG;
	public static ImageView RED_TSMSG;
	public static TextView M_IN;
	public static TextView SHOP_NAME;
	public static TextView SHOP_PHONE;
	public static TextView SHOP_REMARK;
	public static TextView FENXIANG;
	public static TextView QIANZHU;
	public static TextView GROUP_RED;
	public static TextView BOARD_RED;
	public static ImageView ME_ICON;
	public static final String MAN="1";
	public static final String WONMAN="0";
	public static int REDMSG_PAGE=1;
	public static int LOOK_PHOTO=1;
	public static int LOCAL_PHOTO=2;
	
	public static String[] flagTxts=new String[] {"我来了！","大家好！","早上好！","冒个泡！"};
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * djis and djts both have six entries.
	 */
	public static int[] djis ={R.drawable.w_jz_0,R.drawable.w_jz_1,
		R.drawable.w_jz_2,R.drawable.w_jz_3,
		R.drawable.w_jz_4,R.drawable.w_jz_5};
	
	public static String[] djts={"贫农","小资","地主",
		"土豪","富豪","大富豪"};
	public static int ISRUNTASK=0;
	public static LinearLayout loadLayout;
	public static int CURRENT_PAGE_WIFI=0;//记录wifi活动页
	
	public static TextView WIFI_OPEN_TXT;
	public static TextView WIFI_OPEN_BTN;
	public static ImageView WIFI_OPEN;
	public static LinearLayout WIFI_OFF_LAYOUT;
	public static LinearLayout WIFI_OPEN_LAYOUT;
	public static final String MAIN_TXT="尚未连接WiFi:请点击连接";
	public static final String MAIN_TXT2="你已经连接WiFi:详情请点击";
	public static long exitTime=0;
	/**
	 * Screen metrics default to 0 until something measures and stores them.
	 */
	public static int screenWidth=0;
	public static int screenHeight=0;
	public static int stateBarHeight=0;
	
	public static int ACTIVITY_FLAG=0;
	
}
