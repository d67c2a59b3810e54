/*
 * Shows a surprise's random code and a QR code built from it, with a link to its rules. Unlike the
 * redeem variant, it keeps only the project content string, not the surprise. The rules link
 * therefore uses that copy after updateViewData has run, and passes null before that.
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

public class SupriseSaoWindow extends SupriseCommonWindow implements OnClickListener {

	private ImageView erweima;
	private TextView guize;
	private TextView random;
	
	private String content;

	public SupriseSaoWindow(CommonWindowActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		View view = inflater.inflate(R.layout.win_suprise_sao, null);
		closeBtn = (TextView) view.findViewById(R.id.sao_close);
		random = (TextView) view.findViewById(R.id.sao_random);
		erweima = (ImageView) view.findViewById(R.id.sao_erweima);
		guize = (TextView) view.findViewById(R.id.sao_guize);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		closeBtn.setOnClickListener(this);
		guize.setOnClickListener(this);
	}
	
	public void updateViewData(Suprise item){
		random.setText(item.getRandomCode());
		// Kept so seeGuize can open the rules without holding the whole surprise.
		content = item.getProjectContent();
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon);
		// Same payload as the redeem window: flag "1", the surprise number and its random code,
		// serialized to JSON and encoded as a QR code with the app icon as the logo.
		ConfigSupriseDTO req = new ConfigSupriseDTO();
		req.setFlag("1");
		req.setNo(item.getNo());
		req.setRandomCode(item.getRandomCode());
		try {
			Bitmap bm = ImageUtil.createCode(GsonUtil.beanTojsonStr(req), logo, BarcodeFormat.QR_CODE);
			erweima.setImageBitmap(bm);
		} catch (WriterException e) {
			// On an encode failure the trace is printed and the previous image stays.
			e.printStackTrace();
		}
	}
	
	public void seeGuize(View v){
		context.openSupriseGuizeWindow(content);
	}
	
	public void closeWin(View v){
		dismiss();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sao_close:
			closeWin(v);
			break;
		case R.id.sao_guize:
			// This popup closes before the rules window is opened with the stored content.
			dismiss();
			seeGuize(v);
			break;

		default:
			break;
		}
	}
}
