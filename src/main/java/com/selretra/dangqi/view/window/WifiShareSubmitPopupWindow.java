/*
 * Confirmation popup that starts a WiFi occupation for the access point held in dto. The close
 * button only dismisses. The confirm button dismisses and then runs a connectivity check and the
 * API request on a background thread. That thread reports progress to the rest of the app only by
 * posting MainProgressEvent objects to the shared EventBus. The dto field is shared between
 * updateData on the caller's side and that thread.
 */
package com.selretra.dangqi.view.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.event.MainProgressEvent;
import com.selretra.dangqi.http.remote.WifiApi;
import com.selretra.dangqi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class WifiShareSubmitPopupWindow extends PopupWindow implements View.OnClickListener {
	private LayoutInflater inflater;
	private final WifiShareSubmitPopupWindowCallBack mCallBack;
	private WifiManager mWifiManager;
	private Activity context;
	private EventBus eventBus;
	private WifiDTO dto;
	/**
	 * All fields are set before initView runs, and initView needs the inflater to build the
	 * content view.
	 */
	public WifiShareSubmitPopupWindow(Activity context, EventBus eventBus, WifiDTO dto, WifiShareSubmitPopupWindowCallBack callBack) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.context = context;
		this.eventBus = eventBus;
		this.dto = dto;
		this.mCallBack = callBack;
		initView(context);
		initData();
	}

	private void initView(final Context context) {
		final View view = inflater.inflate(R.layout.win_wifi_zhanling, null);
		TextView close = (TextView) view.findViewById(R.id.bz_close);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.bz_see_layout);
		TextView bzBtn = (TextView) view.findViewById(R.id.bz_btn);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.set_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		close.setOnClickListener(this);
		bzBtn.setOnClickListener(this);
		
	}
	
	private void submitWifi(View v) {
		// The window closes before any work starts, so progress shows only through the events
		// posted below.
		dismiss();
		
		// A plain thread keeps the HTTP reachability check and the API call off the UI thread. The
		// thread reads dto when it runs, so an updateData call made before then changes which mac
		// is sent.
		new Thread(){ 
			@Override
			public void run() {
				try {
					eventBus.post(new MainProgressEvent(0, "open", "正在检查互联网"));
					//检测网络 http 检测是否是互联网
					boolean httpState = NetworkUtil.checkHttp();
					if(httpState){
						//检测网络为正常情况
						eventBus.post(new MainProgressEvent(0, "open", "网络正常，正在占领中"));
						// With no dto there is no mac to send, so the progress opened above is
						// closed instead.
						if(dto != null)
							WifiApi.addQuickOccuppyWifis(dto.getMac(), eventBus);
						else
							eventBus.post(new MainProgressEvent(0, "close", ""));
					}else{
						eventBus.post(new MainProgressEvent(0, "close", ""));
					}
				}catch (Exception e) {
					// Any exception from the check or the API call still posts a close event, so
					// the progress display is not left open.
					eventBus.post(new MainProgressEvent(0, "close", ""));
				}
				
				
			}
		}.start();
	}

	private void initData() {
		
		
	}
	
	public void updateData(WifiDTO dto){
		this.dto = dto;
	}
	
	
	public interface WifiShareSubmitPopupWindowCallBack {
		void callBackWifiShopName(WifiDTO dto, String shopName);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bz_close:
				dismiss();
				break;
			// This case has no break and falls into default, which only breaks, so nothing else
			// runs.
			case R.id.bz_btn:
				submitWifi(v);
			default:
				break;
		}
		
	}

}
