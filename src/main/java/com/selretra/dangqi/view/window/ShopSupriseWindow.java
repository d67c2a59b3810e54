/*
 * Lists Suprise entries in a popup tied to MiaodianDetailActivity and routes each tapped row by
 * its state to a follow-up window or a toast. A shake row is enabled or disabled by updateData
 * according to two flags. When it is enabled, a tap on it closes this popup and asks the activity
 * to open its shake window. The activity is kept both as act, for openShakeWin, and as the
 * inherited context, which opens the QR windows and hosts the toasts.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.adapter.WodeSupriseAdapter;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopSupriseWindow extends SupriseCommonWindow implements
		OnClickListener {

	private ListView lv;
	private LinearLayout lvNull;
	private LinearLayout yaoLayout;
	private ImageView yaoIv;
	private TextView yaoTxt;

	private WodeSupriseAdapter adapter;
	
	private List<Suprise> list = new ArrayList<Suprise>();

	private MiaodianDetailActivity act;
	
	public ShopSupriseWindow(MiaodianDetailActivity act,
			List<Suprise> list) {
		// The activity is stored twice: act for openShakeWin, and context for the window-opening
		// calls in openSupriseDetail.
		super(act);
		this.act = act;
		context = act;
		this.list = list;
		inflater = LayoutInflater.from(act);
		initView();
	}

	
	private void initView() {
		View view = inflater.inflate(R.layout.win_shop_suprise, null);
		closeBtn = (TextView) view.findViewById(R.id.ss_close);
		lvNull = (LinearLayout) view.findViewById(R.id.ss_lv_null);
		lv = (ListView) view.findViewById(R.id.ss_lv);
		yaoLayout = (LinearLayout) view.findViewById(R.id.ss_yao);
		yaoIv = (ImageView) view.findViewById(R.id.ss_yao_iv);
		yaoTxt = (TextView) view.findViewById(R.id.ss_yao_txt);
		
		adapter = new WodeSupriseAdapter(act, this.list, 0);
		adapter.setFlag("0");
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openSupriseDetail(position);
			}
		});
		
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.inToOut_anim);
		closeBtn.setOnClickListener(this);
		// Only the close button and the shake row use the click handler below; list rows go
		// through the item listener.
		yaoLayout.setOnClickListener(this);
	}

	public void updateData(List<Suprise> list, boolean isBendian, boolean isSuprise) {
		this.list = list;
		adapter.notifyDataSetChanged();
		// An empty list hides the ListView and shows the placeholder; a non-empty one does the
		// reverse.
		if(BaseUtil.isEmptyList(list)){
			lv.setVisibility(View.GONE);
			lvNull.setVisibility(View.VISIBLE);
		}else{
			lvNull.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		// isSuprise is checked first, so when it is false the row is disabled whatever isBendian
		// says. With isSuprise true and isBendian false, the row is disabled and its text tells
		// the user to join the store wifi. A disabled view fires no click, so shakeWin runs only
		// in the enabled case.
		if (isSuprise) {
			if (isBendian) {
				yaoLayout.setEnabled(true);
				yaoTxt.setText("摇一摇");
			} else {
				yaoLayout.setEnabled(false);
				yaoTxt.setText("到店连接wifi摇惊喜");
			}
		} else {
			yaoLayout.setEnabled(false);
			yaoTxt.setText("暂无惊喜可摇");
		}

	}
	
	
	public void openSupriseDetail(int index) {
		// The popup closes before the state is read, so states 3 and 4, which only toast, and any
		// other value still leave it closed.
		dismiss();
		Suprise suprise = list.get(index);
		// State "0" leads to the redeem QR window, "1" and "2" both lead to the plain QR window,
		// and "3" and "4" show toasts for already redeemed and expired.
		if("0".equals(suprise.getState())){
			context.openSupriseSaoDuihuanWindow(suprise);
		}else if("1".equals(suprise.getState())){
			context.openSupriseSaoWindow(suprise);
		}else if("2".equals(suprise.getState())){
			context.openSupriseSaoWindow(suprise);
		}else if("3".equals(suprise.getState())){
			BasicDialog.showToast(context, "已经兑换过啦");
		}else if("4".equals(suprise.getState())){
			BasicDialog.showToast(context, "已经过期啦");
		}
	}

	public void closeWin(View v) {
		dismiss();
	}
	
	public void shakeWin(View v){
		// This popup closes before the activity opens its shake window; the false argument is
		// passed through unchanged.
		dismiss();
		act.openShakeWin(false);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ss_close:
			closeWin(v);
			break;
		case R.id.ss_yao:
			shakeWin(v);
			break;

		default:
			break;
		}
	}
}
