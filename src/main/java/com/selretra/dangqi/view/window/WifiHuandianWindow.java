/*
 * Lists nearby Wi-Fi entries in a full-width popup over MiaodianDetailActivity, using
 * WifiHuandianAdapter, with the current SSID in the header. Tapping a row passes that list element
 * to act.clickWifi and keeps the popup open. The switch button changes its icon to the off image
 * and calls act.cutWifi. The longer updateData overload passes the new list, MAC and shop number
 * to the adapter. The shorter one replaces only the list field and asks the adapter to redraw.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.adapter.WifiHuandianAdapter;
import com.selretra.dangqi.dto.NearWifiDTO;

import java.util.ArrayList;
import java.util.List;

public class WifiHuandianWindow extends SupriseCommonWindow implements View.OnClickListener {
    
    private TextView conSsid;
    private ImageView onOffBtn;
    private ListView lv;
    private WifiHuandianAdapter adapter;
    /**
     * Replaced by the constructor argument; onItemClickConnect indexes into this field, so row
     * positions must match its order.
     */
    private List<NearWifiDTO> list = new ArrayList<NearWifiDTO>();
    private String shopNo;
    private String ssid;
    private MiaodianDetailActivity act;
    
    
    public WifiHuandianWindow(MiaodianDetailActivity act,String shopNo,String ssid,List<NearWifiDTO> list){
        super(act);
        this.shopNo = shopNo;
        this.ssid = ssid;
        this.act = act;
        // The inherited context field is set to the same activity that is kept in act.
        this.context = act;
        this.list = list;
        inflater = LayoutInflater.from(act);
        initView();
    }
    
    private void initView() {
        View view = inflater.inflate(R.layout.win_wifi_huandian, null);
        lv = (ListView) view.findViewById(R.id.whd_lv);
        conSsid = (TextView) view.findViewById(R.id.whd_ssid);
        onOffBtn = (ImageView) view.findViewById(R.id.whd_btn);
        
        // The adapter is built from the constructor's list and shop number; later full updates
        // reach it through adapterUpdata.
        adapter = new WifiHuandianAdapter(act,list,shopNo);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) { 
                onItemClickConnect(position);
            }
        });
        
        conSsid.setText(ssid);
        
        setContentView(view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);//使其聚集
        // Touches outside the popup do not dismiss it.
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.inToOut_anim);
        
        onOffBtn.setOnClickListener(this);
    }
    
    public void onItemClickConnect(int p){
        // list.get throws IndexOutOfBoundsException if the tapped position is beyond this field's
        // size.
        act.clickWifi(list.get(p));
    }

    /**
     * 更新数据 
     * @param list
     */
    public void updateData(List<NearWifiDTO> list, String currentMac, String ssid,String currentShopNo){
        // The field and the adapter both receive the new list here, before notifyDataSetChanged
        // redraws the rows.
        this.list = list;
        conSsid.setText(ssid);
        adapter.adapterUpdata(list, currentMac, currentShopNo);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 更新数据 --单强度变化值
     * @param list
     */
    public void updateData(List<NearWifiDTO> list){
        // Only the field used for click lookup is replaced; the adapter is asked to redraw from
        // the data it holds.
        this.list = list;
        adapter.notifyDataSetChanged();
    } 
    
    
    public void closeWifi(View v){
        // The icon switches to the off image before cutWifi is called, whatever the outcome of
        // that call.
        onOffBtn.setImageResource(R.drawable.wifi_off);
        act.cutWifi();
    }
    
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.whd_btn:
            closeWifi(v);
            break;
        default:
            break;
        }
    }
}
