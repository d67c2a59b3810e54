/*
 * Offers actions for a connected Wi-Fi entry in a full-width popup: share, a second action shown
 * for one state, and disconnect. updateData must run first, because shareWifi passes the stored
 * dto to the activity. When the entry's state is "2", the title text gives way to an image and the
 * share button to the second button; any other state shows the reverse. That second button only
 * shows a toast. Disconnect closes the popup and calls cutWifi on a newly started thread.
 */
package com.selretra.dangqi.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.WifiDTO;

/**
 * @description wifi分享窗口
 */
public class WifiShareWindow extends PopupWindow implements View.OnClickListener {
    
    private LayoutInflater inflater;
    private WifiDTO dto;
    private TextView shareTitle;
    private ImageView shareImage;
    private TextView shareBtn;//分享
    private TextView jindianBtn;//进店赠送
    private TextView cutWifiBtn;//断开连接
    private WifiManagerActivity context;
    
    
    public WifiShareWindow(WifiManagerActivity context){
        super(context);
        // The inflater comes from the layout inflater system service, the same source
        // LayoutInflater.from uses.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        initView(context);
    }
    
    private void initView(Context context) {
        View view = inflater.inflate(R.layout.win_wifi_share, null);
        shareTitle = (TextView) view.findViewById(R.id.share_wifi_title);
        shareImage  = (ImageView) view.findViewById(R.id.share_wifi_title2);
        shareBtn = (TextView) view.findViewById(R.id.share_wifi_fx);
        jindianBtn = (TextView) view.findViewById(R.id.share_wifi_fx2);
        cutWifiBtn = (TextView) view.findViewById(R.id.share_wifi_cut);
        
        setContentView(view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);//使其聚集
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.inToOut_anim);
        
        shareBtn.setOnClickListener(this);
        jindianBtn.setOnClickListener(this);
        cutWifiBtn.setOnClickListener(this);
    }
    
    
    public void updateData(WifiDTO wifi){
        dto = wifi;
        // Comparing with the literal first means a null state falls into the else branch; a null
        // dto itself throws here.
        if("2".equals(dto.getStated())){
            shareTitle.setVisibility(View.GONE);
            shareImage.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.GONE);
            jindianBtn.setVisibility(View.VISIBLE);
        }else{
            shareTitle.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
            jindianBtn.setVisibility(View.GONE);
        }
    }
    
    
    public void shareWifi(){
        // The popup is dismissed before the activity's share action starts.
        dismiss();
        context.shareWifi(dto);
    }
    public void disConnWifi(){
        dismiss();
        // cutWifi runs on a new thread, off the UI thread, so any view changes it makes have to be
        // posted to the main thread.
        new Thread(){
            public void run() {
                context.cutWifi();
            };
        }.start();
    }
    

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.share_wifi_fx:
            shareWifi();
            break;
        case R.id.share_wifi_fx2:
            BasicDialog.showToast(context,"待更新");
            break;
        case R.id.share_wifi_cut:
            disConnWifi();
            break;
        default:
            break;
        }
    }
}
