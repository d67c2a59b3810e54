/*
 * Connects to a chosen Wi-Fi network with a supplied password, reports the outcome by broadcast,
 * and sorts scan entries by signal level. asyncClickWifi runs an AsyncTask that removes the saved
 * configuration for the network and runs a WifiMgrTool check. It then updates the configuration if
 * one still exists, or adds a new one, and finally checks that the device joined the expected MAC
 * address. The flag picks the broadcast action, whose extras are the mac and a "1" or "0" result.
 * The two public static caches are not read or written in this class.
 */
package com.selretra.dangqi.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.convert.WifiMgrTool;
import com.selretra.dangqi.wificonnecter.WifiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * wifi连接工具类
 *
 */
public class WifiConnectUtil {
	
	/**
	 * 缓存周围的wifi加密对象
	 */
	public static List<WifiDTO> localWifis = new ArrayList<WifiDTO>();
	/**
	 * 缓存周围的wifi加密对象映射
	 */
	public static Map<String,WifiDTO> localWifisMap = new HashMap<String,WifiDTO>();
	/**
	 * wifi管理对象
	 */
	protected WifiManager mWifiManager;
	/**
	 * 保留的开放网络数量
	 */
	protected int mNumOpenNetworksKept;
	
	public WifiConnectUtil(Context context){
		mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Reads the system count of open networks to keep, defaulting to 10; the value is passed
		// to each connect helper.
		mNumOpenNetworksKept = Settings.Secure.getInt(context.getContentResolver(),
                "wifi_num_open_networks_kept", 10);
	}
	
	/**
	 * 异步请求点击连接
	 * @param dialog
	 * @param dto
	 * @param psw
	 * @param flag
	 */
	public void asyncClickWifi(final Dialog dialog,final WifiDTO dto,final String psw, final String flag) {
		class ClickWifiTask extends AsyncTask<String, String,String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A null dialog is allowed, and the task then runs without showing anything.
				if(dialog!=null){
					dialog.show();
				}
			}  
			
			@Override
			protected String doInBackground(String... params) {
				String result = "0";
				// A password that BaseUtil.isEmpty rejects skips all Wi-Fi work and returns "0"
				// with no broadcast.
				if (!BaseUtil.isEmpty(psw)) {
					// 断开wifi
					mWifiManager.disconnect();
					ScanResult ssid = dto.getResult(); 
					String mScanResultSecurity = WifiUtil.ConfigSec.getScanResultSecurity(ssid);
					// The configuration saved for this network and security type is removed, the
					// removal is persisted only if it succeeded, and disconnect is then called
					// again.
					WifiConfiguration cancelConfig = WifiUtil.getWifiConfiguration(mWifiManager,ssid, mScanResultSecurity);
					if (cancelConfig != null) {
						boolean forget = mWifiManager.removeNetwork(cancelConfig.networkId);
						if (forget) {
							mWifiManager.saveConfiguration();
						}
						mWifiManager.disconnect();
					}
					// The arguments 10 and 15 are passed to WifiMgrTool; if the first check fails,
					// the network is not reconfigured and result "0" is broadcast.
					boolean connectResult = WifiMgrTool.checUnAblekWifi(mWifiManager, 10);
					// 已经配置好的网络信息
					WifiConfiguration config = WifiUtil.getWifiConfiguration(mWifiManager, ssid, mScanResultSecurity);
					// config was looked up after the removal, so it is non-null only when a
					// configuration for this network still exists.
					if (!connectResult) {
						// wifi未能关闭，不重新配置网络
					} else if (config != null) {
						// 系统曾经连接过这个wifi,则修改密码后直接连接已存在的无线
						connectResult = WifiUtil.changePasswordAndConnect(MyApplication.getInstance(),mWifiManager, config, psw, mNumOpenNetworksKept);
					} else {
						// 把新的无线加入配置好的无线队列并连接
						connectResult = WifiUtil.connectToNewNetwork(MyApplication.getInstance(),mWifiManager,ssid,psw,mNumOpenNetworksKept);
					}
					// 检查是否已连上指定mac的wifi
					boolean checAblekWifi = connectResult && WifiMgrTool.checAblekWifi(mWifiManager, 15, dto.getMac());
					if (checAblekWifi) {
						result = "1";
					} else {
						result = "0";
					}
					Intent intent = new Intent();
					// Only the action differs between branches; mac and result are set the same
					// way in all three, and any other flag, including null, selects the
					// auto-connect action.
					if("miaodian".equals(flag)){
						intent.setAction(Constants.WIFI_MD_CONNECT_RESULT_ACTION);
						intent.putExtra("mac", dto.getMac());
						intent.putExtra("result", result);
						MyApplication.getInstance().sendBroadcast(intent);
					}else if("miaodiandetail".equals(flag)){
						intent.setAction(Constants.WIFI_MDD_CONNECT_RESULT_ACTION);
						intent.putExtra("mac", dto.getMac());
						intent.putExtra("result", result);
						MyApplication.getInstance().sendBroadcast(intent);
					}else{
						intent.setAction(Constants.WIFI_AUTO_CONNECT_RESULT_ACTION);
						intent.putExtra("mac", dto.getMac());
						intent.putExtra("result", result);
						MyApplication.getInstance().sendBroadcast(intent);
					}
					// Cleared after broadcasting; nothing reads the task's return value, since
					// onPostExecute is not overridden.
					result = "";
				}else{
					result = "0";
				}
				return result;
			}  
		}  
		ClickWifiTask task=new ClickWifiTask();
		task.execute();
	}  
	
	/**排序*/
	public static void sortLevel(List<WifiDTO> list) {
		Collections.sort(list, new Comparator<WifiDTO>() {
			public int compare(WifiDTO w1, WifiDTO w2) {
				// Levels are compared numerically in descending order, so "-5" sorts before "-40";
				// stronger signals come first.
				String l2 = w2.getLevel()+"";
				String l1 = w1.getLevel()+"";
				// Each level passes through a string and Integer.valueOf, so a level whose text is
				// not an integer throws NumberFormatException and aborts the sort.
				return Integer.valueOf(l2).compareTo(Integer.valueOf(l1));
			}
		});
	}
	
}
