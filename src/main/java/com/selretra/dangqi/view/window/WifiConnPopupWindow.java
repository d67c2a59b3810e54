/*
 * Popup that asks for the password of the Wi-Fi network held in dto and shows the progress of the
 * connection attempt. The host WifiManagerActivity supplies the network through the constructor or
 * updateData and receives the attempt through asyncClickWifi. conSuccess and conFail replace the
 * progress indicator with the outcome. Closing the popup in any way restores the host window to
 * full opacity.
 */
package com.selretra.dangqi.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * wifi连接窗口
 */
public class WifiConnPopupWindow extends PopupWindow implements OnClickListener{

	private WifiManagerActivity context;
	private WifiDTO dto;
	private TextView conSsid;
	private EditText password;
	private ProgressBar loadPro;
	private TextView loadTxt;
	
	
	public WifiConnPopupWindow(WifiManagerActivity context,WifiDTO dto) {
		super(context);
		this.context = context;
		this.dto = dto;
		initView(context);
	}
	
	
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.win_wifi_connect, null);
		conSsid = (TextView) view.findViewById(R.id.con_ssid);
		TextView close =(TextView) view.findViewById(R.id.con_close);
		password=(EditText) view.findViewById(R.id.con_password);
		TextView visiable=(TextView) view.findViewById(R.id.con_visiable);
		Button conBtn =(Button) view.findViewById(R.id.con_btn);
		 loadPro = (ProgressBar) view.findViewById(R.id.con_load_pro);
		 loadTxt = (TextView) view.findViewById(R.id.con_load_txt);
		
		// 设置视图
		setContentView(view);
		// 设置宽高
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹窗可获得焦点
		setFocusable(true);
		// 设置弹窗的背景色
		ColorDrawable dw = new ColorDrawable(0x0000000);
		// 将背景色设置给弹窗
		setBackgroundDrawable(dw);
		//设置动画
        this.setAnimationStyle(R.style.inToOut_anim);
		//事件
        close.setOnClickListener(this);
        visiable.setOnClickListener(this);
        conBtn.setOnClickListener(this);
        
        setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes any dimming applied through setBackgroundAlpha, whichever way the popup
				// was closed.
				setBackgroundAlpha(1f);
			}
		});
       
        
	}
	
    /**
     * 设置窗口背景 透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Alpha applies to the whole host activity window, from 0 (fully transparent) to 1
        // (opaque).
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
	
	
	public void updateData(WifiDTO dto){
		this.dto=dto;
		if(dto!=null){
			// A null dto is still stored, but the previously shown SSID stays on screen.
			conSsid.setText(dto.getSsid());
		}
	}
	
	
	//连接失败，密码错误
	public void conFail(){
		// Hides the spinner but keeps the status line visible in red, so the failure stays on
		// screen until the next attempt.
		loadPro.setVisibility(View.GONE);
		loadTxt.setVisibility(View.VISIBLE);
		loadTxt.setTextColor(context.getResources().getColor(R.color.color_red));
		loadTxt.setText("连接失败，密码输入有误");
	}
	
	//连接成功
	public void conSuccess(){
		// Both the spinner and the status line are hidden, leaving no status text behind.
		loadTxt.setText("");
		loadPro.setVisibility(View.GONE);
		loadTxt.setVisibility(View.GONE);
	}
	
	//输入密码连接
	private void connWifi(View v){
		String psw = password.getText().toString();
		// When BaseUtil.isEmpty reports the password as empty, only a toast is shown and no
		// connection attempt is made.
		if(BaseUtil.isEmpty(psw)){
			BasicDialog.showToast(context, "请输入密码");
		}else{
			// The spinner and status text shown here stay until the host calls conSuccess or
			// conFail.
			loadPro.setVisibility(View.VISIBLE);
			loadTxt.setVisibility(View.VISIBLE);
			loadTxt.setTextColor(context.getResources().getColor(R.color.tool_tab_txt));
			loadTxt.setText("正在尝试连接");
			context.hideSoft();
			context.asyncClickWifi(dto, psw, false);
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.con_close:
			dismiss();
			break;
		case R.id.con_visiable://明暗
			// Compares the whole input type with the visible-password variation. If they are
			// equal, it switches to masked text. Otherwise, including the layout's initial type,
			// it switches to visible, so repeated taps alternate.
			if(password.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
				password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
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
