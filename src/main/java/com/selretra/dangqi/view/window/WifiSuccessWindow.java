/*
 * Shows a full-screen popup with an earning number, and both of its buttons end the host activity.
 * The constructor inflates the views and then passes the constructor's earning through updateData,
 * which shows negative values as zero. Close dismisses the popup and finishes the activity. Share
 * dismisses the popup, starts SetShareActivity and then finishes the host.
 */
package com.selretra.dangqi.view.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.SetShareActivity;

public class WifiSuccessWindow extends PopupWindow implements View.OnClickListener {
    
    private LayoutInflater inflater;
    private TextView earningTxt;
    private TextView closeSuccessTxt;//关闭
    private TextView shareFriendTxt;//分享好友
    /**
     * Read only by initData; later updateData calls change the text but not this field.
     */
    private int earning;
    private Activity context;
    
    public WifiSuccessWindow(Activity context,int earning){
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.earning = earning;
        initView(context);
        // Runs after initView because updateData writes into earningTxt, which initView looks up.
        initData();
    }
    
    private void initView(Context context) {
        View view = inflater.inflate(R.layout.win_wifi_zhanling_success, null);
        earningTxt = (TextView) view.findViewById(R.id.wifi_zl_su_jb);
        closeSuccessTxt = (TextView) view.findViewById(R.id.wifi_zl_su_close);
        shareFriendTxt = (TextView) view.findViewById(R.id.wifi_zl_su_share);
        setContentView(view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);//使其聚集
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.inToOut_anim);
        
        closeSuccessTxt.setOnClickListener(this);
        shareFriendTxt.setOnClickListener(this);
    }
    
    private void initData(){
        updateData(earning);
    }  
    
    
    public void updateData(int earning){
        // Negative values are shown as zero: -5 displays "0" while 12 displays "12".
        if(earning < 0){
            earning = 0 ;
        }
        // Concatenating with "" makes a String; setText with a bare int would look it up as a
        // string resource ID.
        earningTxt.setText(earning + "");
    }
    
    
    /**
     * 关闭窗口
     * @param v
     */
    public void closeSuccessWin(View v){
        dismiss();
        // Finishing the host after dismissing ends the whole screen, not just the popup.
        context.finish();
    }
    
    /**
     * 前往分享给好友
     * @param v
     */
    public void gotoShareFriend(View v){
        dismiss();
        //分享给好友
        Intent intent = new Intent(context,SetShareActivity.class);
        context.startActivity(intent);
        // The host finishes after starting SetShareActivity, so going back from the share screen
        // skips this activity.
        context.finish();
    }

    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.wifi_zl_su_close:
            closeSuccessWin(v);
            break;
        case R.id.wifi_zl_su_share:
            gotoShareFriend(v);
            break;
        default:
            break;
        }
    }
}
