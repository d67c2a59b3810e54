/*
 * Shows a surprise's random code and a QR code built from it, with buttons to read the rules or go
 * on to redeem at a desk. updateViewData must run before either button is used, because seeGuize
 * and duihuanWin both read the surprise it stores. Each button closes this popup first and then
 * asks the host activity to open the next window.
 */
package com.selretra.dangqi.view.window;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.dto.ConfigSupriseDTO;
import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;

public class SupriseSaoDuihuanWindow extends SupriseCommonWindow implements OnClickListener {

	private TextView guize;
	private TextView dhBtn;
	private TextView random;
	private ImageView erweima;
	
	private Suprise suprise;
	
	public SupriseSaoDuihuanWindow(CommonWindowActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	private void initView(){
		View view = inflater.inflate(R.layout.win_suprise_sao_duihuan, null);
		closeBtn = (TextView) view.findViewById(R.id.sdh_close);
		random = (TextView) view.findViewById(R.id.sdh_random);
		erweima = (ImageView) view.findViewById(R.id.sdh_erweima);
		guize = (TextView) view.findViewById(R.id.sdh_guize);
		dhBtn = (TextView) view.findViewById(R.id.sdh_dh);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		closeBtn.setOnClickListener(this);
		dhBtn.setOnClickListener(this);
		guize.setOnClickListener(this);
	}
	
	public void updateViewData(Suprise item){
		// Kept so the rules and redeem buttons can pass the same surprise on.
		this.suprise = item;
		random.setText(item.getRandomCode());
		// The app icon is decoded on every update and drawn as the logo in the QR image.
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon);
		// The QR payload is the JSON form of a ConfigSupriseDTO holding flag "1", the surprise
		// number and its random code, so the printed code and the QR carry the same random code.
		ConfigSupriseDTO req = new ConfigSupriseDTO();
		req.setFlag("1");
		req.setNo(item.getNo());
		req.setRandomCode(item.getRandomCode());
		try {
			Bitmap bm = ImageUtil.createCode(GsonUtil.beanTojsonStr(req), logo, BarcodeFormat.QR_CODE);
			erweima.setImageBitmap(bm);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	public void closeWin(View v){
		dismiss();
	}
	
	public void seeGuize(View v){
		// Hands the surprise's project content to the host's rules window.
		context.openSupriseGuizeWindow(suprise.getProjectContent());
	}
	
	public void duihuanWin(View v){
		// Closes before the desk number window opens for the same surprise.
		dismiss();
		context.openDeskDuihuanWindow(suprise);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sdh_close:
			closeWin(v);
			break;
		case R.id.sdh_guize:
			// This popup closes before the rules window opens.
			dismiss();
			seeGuize(v);
			break;
		case R.id.sdh_dh:
			duihuanWin(v);
			break;

		default:
			break;
		}
	}
}
