/*
 * Shows the popup for a shake result: its random code, content and validity dates and, for a
 * logged-in user only, a QR code. updateViewData fills the views and keeps the DTO, which the
 * exchange and rules actions read later, so it must run before those buttons are pressed. Each
 * click goes through onClick. A logged-out user who presses sc or dh has MiaodianDetailActivity
 * recorded in MyApplication.mapClass under "toActivity" and is sent to login. A logged-in dh press
 * copies the DTO into a Suprise and opens the host's exchange window.
 */
package com.selretra.dangqi.view.window;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.dto.ConfigSupriseDTO;
import com.selretra.dangqi.dto.ShakeSupriseDTO;
import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

/**
 * context, util, inflater and closeBtn are not declared in this class and come from
 * SupriseCommonWindow; the constructor and initView fill them.
 */
public class SupriseYaoSuccessWindow extends SupriseCommonWindow implements View.OnClickListener {
    
    //摇一摇中奖之后的弹层
    private TextView scBtn;
    private TextView dhBtn;
    private TextView random;
    private ImageView erweima;
    private TextView content;
    private TextView guize;
    private TextView beginDate;
    private TextView endDate;
    private LinearLayout erweimaLayout;
    /**
     * Set only by updateViewData and read by dhSuprise and seeGuize, so those two depend on an
     * earlier update.
     */
    private ShakeSupriseDTO dto;
    
    public SupriseYaoSuccessWindow(CommonWindowActivity context,SharePreferenceUtil util){
        // The inherited fields are set before initView because initView inflates through inflater
        // and wires closeBtn.
        super(context);
        this.context = context;
        this.util = util;
        inflater = LayoutInflater.from(context);
        initView();
    }
    
    private void initView() {
        // Inflated without a parent, so the root's own layout params are not applied; the popup
        // size comes from the WRAP_CONTENT calls below.
        View view = inflater.inflate(R.layout.win_suprise_yao_yes, null);
        erweimaLayout = (LinearLayout) view.findViewById(R.id.yao_y_erweima_layout);
        closeBtn = (TextView) view.findViewById(R.id.yao_y_close);
        scBtn = (TextView) view.findViewById(R.id.yao_y_sc);
        dhBtn = (TextView) view.findViewById(R.id.yao_y_dh);
        random = (TextView) view.findViewById(R.id.yao_y_random);
        erweima = (ImageView) view.findViewById(R.id.yao_y_erweima); 
        content = (TextView) view.findViewById(R.id.yao_y_content); 
        guize = (TextView) view.findViewById(R.id.yao_y_guize); 
        beginDate = (TextView) view.findViewById(R.id.yao_y_begin); 
        endDate = (TextView) view.findViewById(R.id.yao_y_end); 
        
        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, so the host activity keeps key and input focus while this popup is shown.
        setFocusable(false);
        // A ColorDrawable with value 0 is fully transparent, so only the inflated layout's own
        // drawing is visible.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.inToOut_anim);
        
        closeBtn.setOnClickListener(this);
        scBtn.setOnClickListener(this);
        dhBtn.setOnClickListener(this);
        guize.setOnClickListener(this);
    }
    
    /**
     * 更新惊喜数据
     * @param d
     */
    public void updateViewData(ShakeSupriseDTO d){
        // Kept for the later exchange and rules actions; the views below are filled from the
        // argument directly.
        dto = d;
        random.setText(d.getRandomCode());
        content.setText(d.getContent());
        // A null date leaves that TextView's earlier text in place, so a reused window can still
        // show dates from a previous update.
        if(d.getEffBeginDate() != null){
            beginDate.setText(DateUtil.sdfd.format(d.getEffBeginDate()));
        }
        if(d.getEffEndDate()!= null){
            endDate.setText(DateUtil.sdfd.format(d.getEffEndDate()));
        }
        
        //未登录时，不显示二维码
        if(util.getIsLogin()){
            // Runs only for a logged-in user. The QR payload is the JSON form of a
            // ConfigSupriseDTO carrying flag "1", the user's surprise number and the random code.
            erweimaLayout.setVisibility(View.VISIBLE);
            
            // The app icon bitmap is decoded on every update and passed with the JSON text to
            // ImageUtil.createCode.
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            ConfigSupriseDTO req = new ConfigSupriseDTO();
            req.setFlag("1");
            req.setNo(d.getUserSurprisedNo());//注意，这里放的是用户惊喜码
            req.setRandomCode(d.getRandomCode());//随机码
            
            Bitmap bm;
            try {
                bm = ImageUtil.createCode(GsonUtil.beanTojsonStr(req), logo, BarcodeFormat.QR_CODE);
                erweima.setImageBitmap(bm);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }else{
            // GONE rather than INVISIBLE, so the hidden QR area takes no space in the layout.
            erweimaLayout.setVisibility(View.GONE);
        }
    }
    
    public void closeWin(View v){
        dismiss();
    }
    /**
     * For a logged-out user the popup stays open while login starts; for a logged-in user the
     * press only dismisses it.
     */
    public void scSuprise(View v){
        //1.登录
        if(!util.getIsLogin()){
            MyApplication.mapClass.put("toActivity", MiaodianDetailActivity.class);
            context.openLoginActivity();
        }else{
        	dismiss();
        }
    }
    /**
     * The logged-in branch closes this popup before opening the exchange window, so the two popups
     * are not shown together.
     */
    public void dhSuprise(View v){
        if(!util.getIsLogin()){
            if(!util.getIsLogin()){
                MyApplication.mapClass.put("toActivity", MiaodianDetailActivity.class);
                context.openLoginActivity();
            }else{
                dismiss();
            }
        }else{
            dismiss();
            //打开惊喜兑换窗口
            Suprise s = new Suprise();
            // Copies the stored DTO field by field into the Suprise the exchange window takes, and
            // sets its state to "0".
            s.setNo(dto.getUserSurprisedNo());
            s.setContent(dto.getContent());
            s.setRandomCode(dto.getRandomCode());
            s.setEffBeginDate(dto.getEffBeginDate());
            s.setEffEndDate(dto.getEffEndDate());
            s.setProjectContent(dto.getProjectContent());
            s.setCreateDate(dto.getCreateDate());
            s.setState("0");
            context.openDeskDuihuanWindow(s);
        }
    }
    
    /**
     * 查看惊喜规则
     * @param v
     */
    public void seeGuize(View v){
        //查看惊喜规则
        context.openSupriseGuizeWindow(dto.getProjectContent());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.yao_y_close:
            closeWin(v);
            break;
        case R.id.yao_y_sc:
            scSuprise(v);
            break;
        case R.id.yao_y_dh:
            dhSuprise(v);
            break;
        case R.id.yao_y_guize:
            // This popup is dismissed before seeGuize opens the rules window with the stored DTO's
            // project content.
            dismiss();
            seeGuize(v);
            break;
        default:
            break;
        }
    }
}
