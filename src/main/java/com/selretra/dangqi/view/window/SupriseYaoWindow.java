/*
 * Shows the waiting popup for a shake, with a shop name prefixed by "@" and an animated icon.
 * startAnimation loads the yao_loading drawable into the icon and starts it as a frame animation.
 * stopAnimation puts a static image in its place and stops the animation it kept. The close button
 * is the only view wired to a listener, and it dismisses the popup.
 */
package com.selretra.dangqi.view.window;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;

/**
 * @description 摇一摇加载中动画
 */
public class SupriseYaoWindow extends SupriseCommonWindow implements View.OnClickListener {

    private TextView shopName;
    private ImageView supriseIcon;//loding图标
    /**
     * Null until startAnimation first runs, which is why stopAnimation checks it.
     */
    private AnimationDrawable animationDrawable;
    
    public SupriseYaoWindow(CommonWindowActivity context){
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(context);
    }
    
    private void initView(Context context) {
        View view = inflater.inflate(R.layout.win_suprise_yao, null);
        closeBtn = (TextView) view.findViewById(R.id.yao_close);
        shopName = (TextView) view.findViewById(R.id.yao_shopname);
        supriseIcon = (ImageView) view.findViewById(R.id.yao_icon);
        
        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.inToOut_anim);
        closeBtn.setOnClickListener(this);
    }
    
    public void updateData(String name, boolean isBendian){
        // For a name of "Lijia" the label reads "@Lijia"; isBendian does not affect the text.
        shopName.setText("@" + name);
    } 
    
    public void startAnimation(){
        //1.动画效果，启动
        supriseIcon.setImageResource(R.drawable.yao_loading);
        // The cast holds only if yao_loading is an animation-list drawable; any other drawable
        // type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) supriseIcon.getDrawable();
        animationDrawable.start();//开始执行动画
    }
    
    public void stopAnimation(){
        // The static image is set first; the AnimationDrawable kept from startAnimation is still
        // stopped afterwards through the field.
        supriseIcon.setImageResource(R.drawable.yao_b2);
        if(animationDrawable != null){
            animationDrawable.stop();//关闭动画
        }
    }

    public void closeWin(View v){
        dismiss();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.yao_close:
            closeWin(v);
            break;
        default:
            break;
        }
    }
}
