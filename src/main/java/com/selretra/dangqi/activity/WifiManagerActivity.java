/*
 * Lists nearby Wi-Fi networks from the system scan, merges each one with shared details from a
 * server query and with networks saved in a local database, and lets the user connect to or share
 * a network. onCreate registers mReceiver and starts a scan. Scan results go through
 * getZanlingWifiList to WifiApi.checkNearWifi, whose reply comes back as a MainEvent on the
 * private eventBus. The handler merges the data and hands it to updateFreeAdapter, which rebuilds
 * nearWifiList and the header showing the current connection. Connecting runs in an AsyncTask, and
 * a success posts a MainWifiEvent so that the locally saved password is merged into the list.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.WiFiAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiAddConvert;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.convert.WifiMgrTool;
import com.selretra.dangqi.db.AddYmWifiDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.dto.ZLingWifiDTO;
import com.selretra.dangqi.event.MainEvent;
import com.selretra.dangqi.event.MainProgressEvent;
import com.selretra.dangqi.event.MainWifiEvent;
import com.selretra.dangqi.http.remote.WifiApi;
import com.selretra.dangqi.model.AddYmWifi;
import com.selretra.dangqi.paramater.AddWifiListRes;
import com.selretra.dangqi.paramater.wifi.AddWifiReq;
import com.selretra.dangqi.paramater.AddWifiRes;
import com.selretra.dangqi.paramater.wifi.CheckNearWifiReq;
import com.selretra.dangqi.paramater.CheckNearWifiRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.StringUtils;
import com.selretra.dangqi.util.WifiAdmin;
import com.selretra.dangqi.view.window.ProgressPopupWindow;
import com.selretra.dangqi.view.window.WifiConnPopupWindow;
import com.selretra.dangqi.view.window.WifiSharePopupWindow;
import com.selretra.dangqi.view.window.WifiShareSubmitPopupWindow;
import com.selretra.dangqi.view.window.WifiShareSuccessPopupWindow;
import com.selretra.dangqi.view.window.WifiShopNamePopupWindow;
import com.selretra.dangqi.wificonnecter.WifiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiManagerActivity extends CommonActivity implements View.OnClickListener {


    private TextView curWifiName;//当前wifi名称，状态
    private TextView curWifiTxt;//当前wifi状态

    private ListView lv;//附近或可用wifi
    private PullToRefreshListView refresh;//刷新控件
    private WiFiAdapter adapter = null;//数据

    private RelativeLayout curWifiLayout;//当前wifi连接布局

    /**
     * Static, so it outlives any one instance. onResume uses it as the key into nameMap, and a
     * failed connection resets it to an empty string.
     */
    private static String currentMac = "";

    private WifiDTO curWifi;

    //wifi管理
    private WifiAdmin wifiAdmin = null;
    private WifiManager mWifiManager;
    private Handler mHandler;
    /**
     * Read from the secure settings in onCreate, with 10 when the setting is absent, and passed to
     * every WifiUtil connect call.
     */
    protected int mNumOpenNetworksKept;

    /**
     * Static map from MAC to display name. onResume adds an SSID only for a MAC not yet present.
     * The checkNearWifi handler fills a local map of the same name, not this one.
     */
    private static Map<String, String> nameMap = new HashMap<String, String>();

    /**
     * A private EventBus instance rather than a shared default one. Only events posted on this
     * instance reach the onEventMainThread handlers, which is why it is handed to WifiApi and to
     * the popup windows.
     */
    private EventBus eventBus;

    private ProgressPopupWindow progressWindow;

    private WifiShareSuccessPopupWindow wifiSuccessWindow;//wifi上传成功提示框

    private WifiSharePopupWindow wifiShareWindow;//wifi分享点击层
    private WifiShareSubmitPopupWindow wifiShareSubmitWindow;//分享wifi提交层
    private WifiConnPopupWindow wifiConnWindow;//wifi连接窗口
    private Dialog dialog;
    private WifiShopNamePopupWindow shopNameWindow;//wifi商铺名称录入框

    /**
     * Backing list of the adapter. updateFreeAdapter refills it in place with clear and addAll, so
     * the adapter keeps the same list object.
     */
    private ArrayList<WifiDTO> nearWifiList = new ArrayList<WifiDTO>();

    /**
     * Handed to the connect window when that window is first built, and cleared in onDestroy.
     */
    private WifiDTO clickDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_manager);
        //eventBus
        eventBus = new EventBus();
        eventBus.register(this);
        wifiAdmin = new WifiAdmin(this);
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mHandler = new Handler();
        findViewById();
        initView();
        //注册广播 动态设置
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The receiver is registered before startScan so the result of the first scan is not
        // missed.
        registerReceiver(mReceiver, filter);
        mNumOpenNetworksKept = Settings.Secure.getInt(getContentResolver(), "wifi_num_open_networks_kept", 10);
        mWifiManager.startScan();
    }

    protected void findViewById() {
        titleTxt = (TextView) findViewById(R.id.base_title);
        rightTxt = (TextView) findViewById(R.id.btn_right_txt);
        curWifiName = (TextView) findViewById(R.id.wm_wifi_con_name);
        curWifiTxt = (TextView) findViewById(R.id.wm_wifi_con_txt);
        refresh = (PullToRefreshListView) findViewById(R.id.wm_wifi_lv);
        curWifiLayout = (RelativeLayout) findViewById(R.id.wm_wifi_cur_layout);
    }

    protected void getData() {

    }

    protected void initView() {
        titleTxt.setText("WiFi管理");

        curWifiLayout.setClickable(false);

        rightTxt.setBackgroundResource(R.drawable.earning_btn);

        lv = refresh.getRefreshableView();


        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With Wi-Fi off no scan can run, so the pull spinner is stopped at once instead
                // of waiting for the 3-second timer.
                if(!wifiAdmin.checkWifiEnable()){
                    refresh.onRefreshComplete();
                    BasicDialog.showToast(WifiManagerActivity.this, "WIFI设置没打开");
                }else{
                    loadNearWifiList();
                }
            }
        });
        //item点击事件
        lv.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (!BaseUtil.isEmptyList(nearWifiList)) {
                    try{
                        WifiDTO w;
                        // The position is used directly as an index into nearWifiList, the same
                        // list the adapter shows.
                        w = nearWifiList.get(position);
                        // Any flag other than "0" means shared details, including a password, were
                        // found for this network. The user only confirms, and isFeedClick then
                        // connects with the stored password. A flag of "0" opens the password
                        // entry window instead.
                        if(!"0".equals(w.getFlag())){
                            conFreePositon=position;
                            conFreeDto=w;
                            simpleDialog = BasicDialog.configDialog(WifiManagerActivity.this, "温馨提示", "确认连接该WIFI？", isFeedClick).getConfigDialog();
                            simpleDialog.show();
                        }else{
                            openItemClickWindow(w);
                        }
                    }catch(Exception e){
                        e.getStackTrace();
                    }
                }
            }

        });
        adapter = new WiFiAdapter(WifiManagerActivity.this, nearWifiList,0);
        lv.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Constants.TOOLBAR_FLAG="miaodian";
        // Checked on every resume, because the user may have turned Wi-Fi off while away from the
        // screen.
        if(!wifiAdmin.checkWifiEnable()){
            setCurrentNotConInfo("请打开wlan设置");
            NetworkUtil.openNetworkDialog(this);
        }else{
            if(!BaseUtil.isEmpty(currentMac) && nameMap.get(currentMac)==null){
                nameMap.put(currentMac, wifiAdmin.getSsid());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so that no event handler runs against views that are being torn
        // down.
        eventBus.unregister(this);
        super.onDestroy();
        clickDto=null;
        if(mReceiver!=null){
            unregisterReceiver(mReceiver);
        }
        // Windows and dialogs still showing are dismissed so none of them outlives the activity's
        // window.
        if(wifiConnWindow!=null && wifiConnWindow.isShowing()){
            wifiConnWindow.dismiss();
            wifiConnWindow = null;
        }
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
            dialog=null;
        }
        if(simpleDialog!=null && simpleDialog.isShowing()){
            simpleDialog.dismiss();
            simpleDialog=null;
        }
    }

    /**
     * 进度条显示
     * @param event
     */
    public void onEventMainThread(MainProgressEvent event) {
        // An empty message closes an existing progress window. An empty message that arrives
        // before any window exists falls to the else branch and creates one.
        if(BaseUtil.isEmpty(event.getMsg()) && progressWindow!=null){
            progressWindow.dismiss();
        }else{
            openSuccessWindow(event.getMsg());
        }
    }

    public void onEventMainThread(MainWifiEvent event){
        // The copy is shallow. The setters below change the WifiDTO objects that nearWifiList also
        // holds, and updateFreeAdapter then replaces the list contents with this copy.
        List<WifiDTO> all=(ArrayList<WifiDTO>)nearWifiList.clone();
        List<String> macList=new ArrayList<String>();
        for(WifiDTO dto:all){
            macList.add(dto.getMac());
        }
        List<AddYmWifi>  addWifis=AddYmWifiDao.findWifisByInMacs(macList);
        List<ZLingWifiDTO> localList=WifiAddConvert.convertToZLingWifiDTO(addWifis);
        Map<String,ZLingWifiDTO> wifiMap=new HashMap<String,ZLingWifiDTO>();
        for(ZLingWifiDTO nearDto:localList){
            wifiMap.put(nearDto.getMac(), nearDto);
        }
        ZLingWifiDTO nearDto;
        for(WifiDTO dto:all){
            // Only entries still flagged "0" are filled from the local database. This way a
            // password saved after a successful connection marks that entry as shared without a
            // new server query.
            if(dto.getFlag().equals("0") && wifiMap.containsKey(dto.getMac())){
                nearDto=wifiMap.get(dto.getMac());
                dto.setShopName(nearDto.getShopName());
                dto.setFlag(nearDto.getFlag());
                dto.setPassword(nearDto.getPassword());
                dto.setUid(nearDto.getUid());
                dto.setSsid(nearDto.getSsid());
            }
        }
        updateFreeAdapter(all);
    }

    /**
     * wifi事件回调
     * @param event
     */
    public void onEventMainThread(MainEvent event) {
        try{
            if(event.getCode()==0){//成功
                if(event.getWhat().equals("checkNearWifi")){
                    // The request object carries the scanned list, and the MAC list is taken back
                    // from the request JSON. If that JSON is empty, the database is queried with
                    // an empty list.
                    List<WifiDTO> all=(List<WifiDTO>)event.getReqObj();
                    List<String> macList=new ArrayList<String>();
                    if(!BaseUtil.isEmpty(event.getReqJson())){
                        CheckNearWifiReq req=GsonUtil.jsonStrToBean(event.getReqJson(), CheckNearWifiReq.class);
                        macList=req.getMacs();
                    }
                    List<AddYmWifi>  addWifis=AddYmWifiDao.findWifisByInMacs(macList);
                    List<ZLingWifiDTO> localList=WifiAddConvert.convertToZLingWifiDTO(addWifis);
                    CheckNearWifiRes res=GsonUtil.jsonStrToBean(event.getJson(), CheckNearWifiRes.class);
                    Map<String,ZLingWifiDTO> wifiMap=new HashMap<String,ZLingWifiDTO>();
                    for(ZLingWifiDTO nearDto:localList){
                        wifiMap.put(nearDto.getMac(), nearDto);
                    }
                    List<ZLingWifiDTO> nearWifiDTOs=res.getNearWifiDTOs();
                    // Server entries are put after the local ones, so for the same MAC the server
                    // data replaces the local record. Example: the local store holds A, the server
                    // returns A and B, and the scan finds A, B and C. A and B take the server
                    // details, and C is flagged "0".
                    for(ZLingWifiDTO nearDto:nearWifiDTOs){
                        wifiMap.put(nearDto.getMac(), nearDto);
                    }
                    Map<String,String> nameMap=new HashMap<String,String>();
                    ZLingWifiDTO nearDto;
                    for(WifiDTO dto:all){
                        if(wifiMap.containsKey(dto.getMac())){
                            nearDto=wifiMap.get(dto.getMac());
                            dto.setShopName(nearDto.getShopName());
                            dto.setFlag(nearDto.getFlag());
                            dto.setPassword(nearDto.getPassword());
                            dto.setUid(nearDto.getUid());
                            dto.setSsid(nearDto.getSsid());
                            nameMap.put(dto.getMac(), dto.getShopName());
                        }else{
                            nameMap.put(dto.getMac(), dto.getSsid());
                            // Networks with no shared details are flagged "0". This is the flag
                            // that sortFlag and updateFreeAdapter use to separate them.
                            dto.setFlag("0");
                        }
                    }
                    updateFreeAdapter(all);
                }else if(event.getWhat().equals("addQuickOccuppyWifis")){
                    eventBus.post(new MainProgressEvent(0,"close",""));
                    AddWifiListRes res=GsonUtil.jsonStrToBean(event.getJson(), AddWifiListRes.class);
                    if(res.getCode()==0){
                        // Once the server answers with code 0, every locally saved network is
                        // removed.
                        AddYmWifiDao.deleteAll();
                        List<AddWifiRes> list= res.getObjs();
                        if(!BaseUtil.isEmptyList(list)){
                            int earning=0;
                            // Each returned object adds 50, so 3 objects give an earning of 150.
                            for(int i=0;i<list.size();i++){
                                earning+=50;
                            }
                            openSuccessWindow(earning);
                        }
                    }
                }
            }else{
                if(event.getWhat().equals("checkNearWifi")){
                    BasicDialog.showToast(this, event.getError());
                }
            }
            // Runs after both success and failure of checkNearWifi, so the pull spinner and the
            // loading dialog are always closed.
            if(event.getWhat().equals("checkNearWifi")){
                refresh.onRefreshComplete();
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载附近wifi
     */
    public void loadNearWifiList(){
        // Results arrive later through mReceiver. The delayed task stops the spinner after 3
        // seconds whether or not results have come in.
        mWifiManager.startScan();
        //限时刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.onRefreshComplete();
            }
        }, 3000);
    }

    /**
     * 点击当前wifi 连接布局
     */
    public void onClickConLayout(View v){
        openClickConLayout(v);
    }

    /**
     * 设置当前连接wifi
     * @param mac
     */
    public void setCurrentConInfo(String mac,WifiDTO curWifi){
        if(curWifi==null){
            curWifiName.setText("正在检查互联网");
        }else{
            // A shop name is shown when present, and the SSID otherwise.
            curWifiName.setText(BaseUtil.isEmpty(curWifi.getShopName())?curWifi.getSsid():curWifi.getShopName());
        }
        curWifiTxt.setText("已连接");
    }

    public void setCurrentNotConInfo(String stateTxt){
        curWifiName.setText(stateTxt);
        curWifiTxt.setText("当前无连接");
    }


    /**
     * 刷新附近wifi列表
     */
    public void updateFreeAdapter(List<WifiDTO> all){
        // count is the number of entries with shared details. linkCount is the same number without
        // the network currently connected. Example: 5 entries, 3 shared, connected to one of the
        // shared ones, gives count 3 and linkCount 2. Every entry needs a non-null flag.
        int count=0;
        for(WifiDTO dto:all){
            if(!dto.getFlag().equals("0")){
                count++;
            }
        }
        int linkCount=count;
        Map<String,WifiDTO> map=new HashMap<String,WifiDTO>();
        for(WifiDTO dto:all){
            map.put(dto.getMac(), dto);
        }
        String currentMac="";
        // The BSSID is read only when Wi-Fi is fully enabled. Otherwise the header falls back to
        // the not-connected text.
        if(mWifiManager.isWifiEnabled()){
            if(mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED){
                currentMac=wifiAdmin.getBSSID();
            }
        }
        if(!BaseUtil.isEmpty(currentMac) && map.containsKey(currentMac)){
            curWifi=map.get(currentMac);
            setCurrentConInfo(currentMac,map.get(currentMac));
            // The current-network header accepts taps only while curWifi matches a network in this
            // list.
            curWifiLayout.setClickable(true);
            if(!curWifi.getFlag().equals("0")){
                linkCount--;
            }
        }else{
            setCurrentNotConInfo("请选择免费WiFi");
            curWifiLayout.setClickable(false);
        }
        if(lv!=null){
            // The sort comes before the copy, so nearWifiList takes the sorted order.
            sortFlag(all);//重新排序
            List list = (ArrayList<WifiDTO>) (((ArrayList<WifiDTO>)all).clone());
            nearWifiList.clear();
            nearWifiList.addAll(list);
            adapter.adapterUpdata(nearWifiList, count, linkCount, currentMac);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_gn:
                openActivity(WoDeEarningActivity.class);
                break;
            default:
                break;
        }
    }

    public boolean connectWifi(final String ssid,final String password,final int passwordType){
        boolean f=false;
        // Builds a configuration from SSID, password and password type, and returns whether
        // WifiAdmin could add it.
        WifiConfiguration wcfg = wifiAdmin.CreateWifiInfo(ssid, password, passwordType);
        f = wifiAdmin.addNetwork(wcfg);
        return f;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // Each scan result triggers a new server query for the whole list. Exceptions are
                // dropped so that a bad scan does not break the receiver.
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                    List<WifiDTO> allNear=WifiMgrConvert.convertWifiDTO(mWifiManager.getScanResults());
                    getZanlingWifiList(allNear);
                }
            }catch(Exception e){

            }
        }
    };

    /**
     * 异步连接wifi
     * @return void
     */
    public void asyncClickWifi(final WifiDTO dto,final String psw,boolean isFree){
        class ClickWifiTask extends AsyncTask<String, String, String>{
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setCurrentNotConInfo("正在尝试连接\""+dto.getSsid()+"\"");
                dialog=BasicDialog.loadDialog(WifiManagerActivity.this,"正在尝试连接\""+dto.getSsid()+"\"").getDialog();
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String status;
                // An empty password fails at once with "0", without touching the current
                // connection.
                if(StringUtils.isEmpty(psw)){
                    status="0";
                }else{
                    boolean flag=false;
                    // The existing saved configuration for this scan result is removed and the
                    // removal is saved. The new password is then applied to a configuration
                    // without the old one.
                    mWifiManager.disconnect();
                    final String mScanResultSecurity = WifiUtil.ConfigSec.getScanResultSecurity(dto.getResult());
                    final WifiConfiguration cancelConfig = WifiUtil.getWifiConfiguration(mWifiManager, dto.getResult(), mScanResultSecurity);
                    if (cancelConfig != null) {
                        flag = mWifiManager.removeNetwork(cancelConfig.networkId);
                        if (flag){
                            flag = mWifiManager.saveConfiguration();
                        }
                        mWifiManager.disconnect();
                    }
                    // The connection attempt starts only once the wait for Wi-Fi to report
                    // disconnected succeeds. If that wait runs out, the result is "0".
                    boolean connOut=WifiMgrTool.checUnAblekWifi(mWifiManager, 10);
                    if(!connOut){
                        status="0";
                    }else{
                        // connect to wifi
                        WifiConfiguration config = WifiUtil.getWifiConfiguration(mWifiManager, dto.getResult(), mScanResultSecurity);
                        if (config != null) {
                            flag = WifiUtil.changePasswordAndConnect(MyApplication.getInstance(),mWifiManager, config, psw, mNumOpenNetworksKept);
                        } else {
                            flag = WifiUtil.connectToNewNetwork(MyApplication.getInstance(),mWifiManager, dto.getResult(), psw, mNumOpenNetworksKept);
                        }
                        if(!flag){
                            status="0";
                        }else{
                            // Success ("1") requires that the device ends up connected to this
                            // network's MAC within the wait limit. Anything else gives "0".
                            boolean f=WifiMgrTool.checAblekWifi(mWifiManager, 15, dto.getMac());
                            status=f?"1":"0";
                        }
                    }
                }
                return status;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if("0".equals(result) || BaseUtil.isEmpty(psw)){
                    WifiManagerActivity.currentMac = "";
                    setCurrentNotConInfo("请连接免费WiFi");
                    BasicDialog.showToast(WifiManagerActivity.this, "没连上，再试试");
                }else{
                    // After a successful connection the password is stored locally. If the network
                    // has no shop name yet, the user is asked for one.
                    if(!BaseUtil.isEmpty(psw)){
                        dto.setPassword(psw);
                        AddWifiReq req=WifiMgrConvert.convertAddWifiReq(dto);
                        AddYmWifi addWifi=WifiMgrConvert.convertToAddYmWifi(req);
                        AddYmWifiDao.saveAddYmWifi(addWifi);
                        if(BaseUtil.isEmpty(dto.getShopName())){
                            openShopNameWin(dto);
                        }
                    }
                    BasicDialog.showToast(WifiManagerActivity.this,"已连接："+wifiAdmin.getSsid());
                    // Makes onEventMainThread(MainWifiEvent) merge the newly saved record into the
                    // list.
                    eventBus.post(new MainWifiEvent(0,dto.getMac(),psw,dto));
                }
            }
        }
        ClickWifiTask task=new ClickWifiTask();
        task.execute();
    }

    /**
     * 正常点击弹出连接wifi窗口
     */
    private void openItemClickWindow(WifiDTO dto){
        // The window is built once and reused. updateData supplies the network for each showing,
        // so the DTO given to the constructor does not fix which network it shows.
        if(wifiConnWindow==null){
            wifiConnWindow=new WifiConnPopupWindow(WifiManagerActivity.this,eventBus,clickDto,new WifiConnPopupWindow.WifiConnPopupWindowCallBack() {
                @Override
                public void callBackConnWifi(WifiDTO dto, String psw) {
                    // The keyboard is hidden before the connection starts, because the password
                    // was typed in this window.
                    hideSoft();
                    asyncClickWifi(dto,psw,false);
                }
            });
        }
        wifiConnWindow.updateData(dto);
        wifiConnWindow.showAtLocation(titleTxt, Gravity.CENTER, 0, 0);
    }

    /**
     * wifi名称录入框
     */
    private void openShopNameWin(final WifiDTO dto){
        // Built once and reused like the connect window. The callback saves the network with the
        // entered shop name and then opens the share submit window.
        if(shopNameWindow==null){
            shopNameWindow=new WifiShopNamePopupWindow(WifiManagerActivity.this,eventBus,dto,new WifiShopNamePopupWindow.WifiShopNamePopupWindowCallBack() {
                @Override
                public void callBackWifiShopName(WifiDTO dto,String shopName) {
                    dto.setShopName(shopName);
                    saveShareWifiToLocal(dto);
                }
            });
        }
        shopNameWindow.updateData(dto);
        shopNameWindow.showAtLocation(titleTxt, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the share reward. The overload taking a String shows the progress window instead.
     */
    private void openSuccessWindow(int earning) {
        if (wifiSuccessWindow == null) {
            wifiSuccessWindow = new WifiShareSuccessPopupWindow(WifiManagerActivity.this,earning,null);
        }
        wifiSuccessWindow.updateData(earning);
        wifiSuccessWindow.showAtLocation(titleTxt, Gravity.CENTER, 0, 0);
    }

    private void  openSuccessWindow(String msg){
        if (progressWindow == null) {
            progressWindow = new ProgressPopupWindow(WifiManagerActivity.this);
        }
        progressWindow.updateData(msg);
        progressWindow.showAtLocation(titleTxt, Gravity.CENTER, 0, 0);
    }

    private int conFreePositon;
    private WifiDTO conFreeDto;
    private Dialog simpleDialog;
    private View.OnClickListener isFeedClick =new View.OnClickListener(){
        public void onClick(View v) {
            if (simpleDialog!= null && simpleDialog.isShowing()) {
                // The dialog is closed for any button. Only the confirm button goes on to connect.
                simpleDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.base_config_dialog_sure_btn:
                    if (!BaseUtil.isEmptyList(nearWifiList)) {
                        // The entry tapped is kept when the dialog opens, so a list refresh in
                        // between does not change which network is connected.
                        WifiDTO con = conFreeDto;
                        asyncClickWifi(con, con.getPassword(), true);
                    }
                    break;
            }
        }
    };

    /**
     * Shown as a drop-down under the tapped view. Its callbacks open either the password window or
     * the shop-name window for the given network.
     */
    private void openWifiShareWindow(View v,WifiDTO dto){
        if(wifiShareWindow==null){
            wifiShareWindow=new WifiSharePopupWindow(WifiManagerActivity.this,eventBus,new WifiSharePopupWindow.WifiSharePopupWindowCallBack() {
                @Override
                public void callBack() {
                }

                @Override
                public void openWifiConnWin(WifiDTO dto) {
                    openItemClickWindow(dto);
                }

                @Override
                public void openShopWin(WifiDTO dto) {
                    openShopNameWin(dto);
                }
            });
        }
        wifiShareWindow.updateData(dto);
        wifiShareWindow.showAsDropDown(v);

    }

    public void openClickConLayout(View v){
        // A second tap on the header closes the share window instead of opening it again.
        if(wifiShareWindow!=null && wifiShareWindow.isShowing()){
            wifiShareWindow.dismiss();
        }else{
            WifiDTO dto=curWifi;
            openWifiShareWindow(v,dto);
        }
    }

    public void saveShareWifiToLocal(WifiDTO dto){
        // The network goes through the request form into the database model, so the local record
        // has the same fields as a share request.
        AddWifiReq req=WifiMgrConvert.convertAddWifiReq(dto);
        AddYmWifi addWifi=WifiMgrConvert.convertToAddYmWifi(req);
        AddYmWifiDao.saveAddYmWifi(addWifi);
        openWifiShareSubmit(dto);
    }
    /**
     * wifi分享提交窗口
     * @param dto
     */
    private void openWifiShareSubmit(WifiDTO dto){
        if(wifiShareSubmitWindow==null){
            wifiShareSubmitWindow=new WifiShareSubmitPopupWindow(WifiManagerActivity.this,eventBus,dto,null);
        }
        wifiShareSubmitWindow.updateData(dto);
        wifiShareSubmitWindow.showAtLocation(titleTxt, Gravity.CENTER, 0, 0);
    }

    public void hideSoft() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(WifiManagerActivity.this.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus. The resulting exception is
            // caught, and the keyboard is then left as it is.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    //查询附近wifi的共享信息
    public void getZanlingWifiList(List<WifiDTO> all){
        // Without a network connection no query is sent and no dialog appears. The refresh spinner
        // is then stopped only by the 3-second timer.
        if(NetworkUtil.isNetworkAvailable(this)){
            // One loading dialog is built and reused. The checkNearWifi handler dismisses it.
            if(dialog==null){
                dialog=BasicDialog.loadDialog(WifiManagerActivity.this,"正在获取").getDialog();
            }
            dialog.show();
            WifiApi.checkNearWifi(all, eventBus);
        }
    }

    public void sortFlag(List<WifiDTO> list) {
        Collections.sort(list, new Comparator<WifiDTO>() {
            @Override
            public int compare(WifiDTO w1, WifiDTO w2) {
                // The flags are compared as strings in reverse order, so "1" comes before "0" and
                // shared networks are listed first.
                return ((String)w2.getFlag()).compareTo((String) w1.getFlag());
            }
        });
    }
}
