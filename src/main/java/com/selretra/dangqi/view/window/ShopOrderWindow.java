/*
 * Shows a list of ShopOrderView entries in a full-width popup and turns a tapped row into an order
 * detail screen. The constructor stores the list and context before initView runs, because
 * initView hands both to WodeOrderAdapter. updateData replaces the list field and switches between
 * the list and its empty placeholder. openOrderDetail reads rows from that field, so a tap after
 * updateData indexes into the newer list. Both the close button and opening a detail end with
 * dismiss.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.activity.wode.WoDeDingDanDetailActivity;
import com.selretra.dangqi.adapter.WodeOrderAdapter;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderWindow extends SupriseCommonWindow implements
OnClickListener{

	private ListView lv;
	private LinearLayout lvNull;
	private WodeOrderAdapter adapter;
	
	private List<ShopOrderView> list = new ArrayList<ShopOrderView>();
	
	
	public ShopOrderWindow(CommonWindowActivity context,
			List<ShopOrderView> list) {
		// The list, context and inflater are set before initView, which inflates through the
		// inherited inflater and gives context and list to the adapter.
		super(context);
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	private void initView(){
		View view = inflater.inflate(R.layout.win_shop_order, null);
		closeBtn =  (TextView) view.findViewById(R.id.so_close);
		lv = (ListView) view.findViewById(R.id.so_lv);
		lvNull = (LinearLayout) view.findViewById(R.id.so_lv_null);
		adapter = new WodeOrderAdapter(context,list,"shopOrderWin");
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is passed through as the index into the list field.
				openOrderDetail(position);
			}
		});
		
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so key events such as back go to this popup; outside touches do not close it.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		// A zero color int is fully transparent, so only the inflated layout is drawn.
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		closeBtn.setOnClickListener(this);
	}
	
	public void updateData(List<ShopOrderView> list){
		this.list = list;
		adapter.notifyDataSetChanged();
		// When BaseUtil.isEmptyList reports the new list empty, the ListView is hidden and the
		// placeholder shown; a list of, say, 3 orders does the reverse.
		if(BaseUtil.isEmptyList(list)){
			lv.setVisibility(View.GONE);
			lvNull.setVisibility(View.VISIBLE);
		}else{
			lvNull.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
	}
	
	public void openOrderDetail(int index){
		// index must lie inside the current list field, otherwise get throws.
		ShopOrderView orderView = list.get(index);
		Bundle bundle = new Bundle();
		// The detail screen receives the order under "shopOrder" and a "fromView" marker of
		// "orderManager"; the popup closes only after the host activity is asked to open it.
		bundle.putSerializable("fromView", "orderManager");
		bundle.putSerializable("shopOrder", orderView);
		context.openActivity(WoDeDingDanDetailActivity.class, bundle);
		dismiss();
	}
	
	public void closeWin(View v){
		dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.so_close:
			closeWin(v);
			break;

		default:
			break;
		}
	}
}
