/*
 * Lists nearby Wi-Fi entries in a full-width popup over MiaodianTabActivity, using
 * WifiNearAdapter. Tapping a row hands that list element to act.clickWifi and then closes the
 * popup. Tapping the up area closes it without a selection. updateData swaps the list field and
 * asks the adapter to redraw.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.MiaodianTabActivity;
import com.selretra.dangqi.adapter.WifiNearAdapter;
import com.selretra.dangqi.dto.NearWifiDTO;

import java.util.ArrayList;
import java.util.List;

public class WifiNearWindow extends PopupWindow implements View.OnClickListener {

    private ListView lv;
    private RelativeLayout upLayout;
    private WifiNearAdapter adapter;
    /**
     * Replaced by the constructor argument; row clicks look up entries in this field by position.
     */
    private List<NearWifiDTO> list = new ArrayList<NearWifiDTO>();
    private MiaodianTabActivity act;
    
    public WifiNearWindow(MiaodianTabActivity act,List<NearWifiDTO> list){
        super(act);
        this.act = act;
        this.list = list;
        initView();
    }
    
    private void initView() {
        View view = LayoutInflater.from(act).inflate(R.layout.win_wifi_near, null);
        lv = (ListView) view.findViewById(R.id.near_wifi_lv);
        upLayout = (RelativeLayout) view.findViewById(R.id.near_wifi_up);
        
        adapter = new WifiNearAdapter(act,list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) { 
                onItemClickConnect(position);
            }
        });
        
        setContentView(view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);//使其聚集
        // Touches outside the popup do not dismiss it, so the up area is the only close action
        // wired here.
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.inToOut_anim);
        
        upLayout.setOnClickListener(this);
    }
    
    public void onItemClickConnect(int p){
        // The activity gets the chosen entry before the popup is dismissed.
        act.clickWifi(list.get(p));
        dismiss();
    }

    /**
     * 更新数据 
     * @param list
     */
    public void updateData(List<NearWifiDTO> list){
        // Only the field used for click lookup is replaced; the adapter redraws from the data it
        // holds.
        this.list = list;
        adapter.notifyDataSetChanged();
    }
    
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.near_wifi_up:
            dismiss();
            break;
        default:
            break;
        }
    }
}
