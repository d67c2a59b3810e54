/*
 * Takes a Wi-Fi password for the network in dto and hands the connection attempt to
 * WifiManagerActivity. connWifi checks that a password was typed, shows a progress bar and status
 * text, hides the keyboard and calls asyncClickWifi. The activity then reports back through
 * conSuccess or conFail, which update that status area. The visibility button switches the field
 * between masked and plain text. When the popup closes for any reason, the host window's alpha
 * goes back to 1.
 */
package com.selretra.dangqi.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;

/**
 * @description wifi连接窗口
 */
public class WifiConnWindow extends PopupWindow implements View.OnClickListener {
    
    /**
     * Typed as WifiManagerActivity because this popup calls its hideSoft, asyncClickWifi and
     * getWindow methods.
     */
    private WifiManagerActivity context;
    /**
     * Replaced by updateData and passed unchanged to asyncClickWifi; updateData accepts null and
     * only skips the SSID text in that case.
     */
    private WifiDTO dto;
    private TextView conSsid;
    private EditText password;
    private ProgressBar loadPro;//加载进度条动画
    private TextView loadTxt;
    
    public WifiConnWindow(WifiManagerActivity context,WifiDTO dto){
        super(context);
        this.context = context;
        this.dto = dto;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.win_wifi_connect, null);
        conSsid = (TextView) view.findViewById(R.id.con_ssid);
        TextView close = (TextView) view.findViewById(R.id.con_close);
        password = (EditText) view.findViewById(R.id.con_password);
        TextView visiable = (TextView) view.findViewById(R.id.con_visiable);
        Button conBtn = (Button) view.findViewById(R.id.con_btn);
        loadPro = (ProgressBar) view.findViewById(R.id.con_load_pro);
        loadTxt = (TextView) view.findViewById(R.id.con_load_txt);
        
        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the password EditText can receive keyboard input inside the popup.
        setFocusable(true);//使其聚集  
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.inToOut_anim);
        
        close.setOnClickListener(this);
        visiable.setOnClickListener(this);
        conBtn.setOnClickListener(this);
        
        //窗口关闭时恢复背景透明度
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores full opacity whatever closed the popup, undoing any dimming a caller
            // applied with setBackgroundAlpha.
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }
    
    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha){
        // Alpha is a window attribute of the whole activity behind the popup: 1f is opaque, and
        // 0.5f lets half of what lies below show through.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
    
    
    public void updateData(WifiDTO dto){
        this.dto = dto;
        if(dto != null){
            conSsid.setText(dto.getSsid());
        }
    }
    
    /**
     * Hides the spinner but keeps the status text visible, now in red, so the error stays on
     * screen while the popup is open.
     */
    public void conFail(){
        loadPro.setVisibility(View.GONE);
        loadTxt.setVisibility(View.VISIBLE);
        loadTxt.setTextColor(context.getResources().getColor(R.color.color_red));
        loadTxt.setText("连接失败，密码输入有误");
    }
    
    /**
     * Clears and hides the status area without dismissing the popup.
     */
    public void conSuccess(){
        loadTxt.setText("");
        loadPro.setVisibility(View.GONE);
        loadTxt.setVisibility(View.GONE);
    }
    
    private void connWifi(View v){
        String psw = password.getText().toString();
        // An empty password only shows a toast; nothing is sent and the progress views stay as
        // they were.
        if(BaseUtil.isEmpty(psw)){
            BasicDialog.showToast(context,"请输入密码");
        }else{
            loadPro.setVisibility(View.VISIBLE);
            loadTxt.setVisibility(View.VISIBLE);
            loadTxt.setTextColor(context.getResources().getColor(R.color.tool_tab_txt));
            loadTxt.setText("正在尝试连接");
            
            // The keyboard is hidden before the asynchronous attempt starts; the third argument is
            // passed as false.
            context.hideSoft();
            context.asyncClickWifi(dto,psw,false);
        }
    }
    

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.con_close:
            dismiss();
            break;
        case R.id.con_visiable:
            // The masked state sets text class plus password variation, and the plain state sets
            // only the visible-password variation, the exact value compared here. Clicks therefore
            // alternate between the two; the first click depends on the input type the layout
            // gives the field.
            if (password.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            break;
        case R.id.con_btn:
            connWifi(v);
            break;
        default:
            break;
        }
    }
}
