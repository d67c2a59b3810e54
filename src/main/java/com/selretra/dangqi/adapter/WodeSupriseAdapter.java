/*
 * Renders a user's surprise coupons as list rows, styled by the adapter-wide flag: "0" for coupons
 * still usable, "1" for used ones, and any other value for expired ones. For usable coupons, each
 * row's badge text and colour come from the coupon's own state through setTextCorlor, and
 * bijiaoDate marks those ending soon. Each row also shows the rule text, shop and validity period.
 * shopSuprise puts a current-shop header on the first row and an other-shops header where other
 * shops' coupons begin. A flag left null styles every row as expired, so setFlag is needed before
 * the list draws.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.util.DateUtil;

import java.util.Date;
import java.util.List;

public class WodeSupriseAdapter extends BaseAdapter { 
	
	private List<Suprise> list;
	private LayoutInflater inflater;
	private Context context;
	private int shopSuprise;//>0时为其他店铺惊喜的起始位置
	private String flag;
	
	public WodeSupriseAdapter(Context context,List<Suprise> list,int shopSuprise){
		this.list=list;
		this.context=context;
		this.shopSuprise=shopSuprise;
		inflater=LayoutInflater.from(context);
		// Stores the construction time in the shared static DateUtil.currentTime; adapterUpdata
		// does not refresh it.
		DateUtil.currentTime=new Date().getTime();
	}
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHoler holder;
		if(convertView==null){
			holder=new ViewHoler();
			convertView=inflater.inflate(R.layout.item_wode_suprise, null);
			holder.layout=(RelativeLayout) convertView.findViewById(R.id.i_s_layout);
			holder.txtLayout=(LinearLayout) convertView.findViewById(R.id.i_s_txt_layout);
			holder.shopLayout=(LinearLayout) convertView.findViewById(R.id.i_s_shop_current);
			holder.ortherLayout=(LinearLayout) convertView.findViewById(R.id.i_s_shop_other);
			holder.guize=(TextView) convertView.findViewById(R.id.i_s_guize);
			holder.shop=(TextView) convertView.findViewById(R.id.i_s_shop);
			holder.date=(TextView)convertView.findViewById(R.id.i_s_date);
			holder.txt1=(TextView) convertView.findViewById(R.id.i_s_txt1);
			holder.txt2=(TextView) convertView.findViewById(R.id.i_s_txt2);
			holder.out=(TextView) convertView.findViewById(R.id.i_s_out);
			convertView.setTag(holder);
		}else{
			holder=(ViewHoler) convertView.getTag();
		}
		final Suprise s=list.get(position);
		// Cleared on every bind so a recycled row does not keep an earlier row's about-to-expire
		// note.
		holder.out.setText("");
		// For usable coupons, state "2" reads as exchanging, "1" as awaiting confirmation and "0"
		// as use now.
		if("0".equals(flag)){
			if("2".equals(s.getState())){
				holder.txt1.setText("正在");
				holder.txt2.setText("兑换");
			}else if("1".equals(s.getState())){
				holder.txt1.setText("等待");
				holder.txt2.setText("确认");
			}else if("0".equals(s.getState())){
				holder.txt1.setText("立即");
				holder.txt2.setText("使用");
			}
			holder.layout.setBackgroundResource(R.drawable.suprise_bgwy);
			setTextCorlor(holder.txtLayout, holder.txt1, holder.txt2, s.getState());
		}else if("1".equals(flag)){
			holder.layout.setBackgroundResource(R.drawable.suprise_bged);
			holder.txtLayout.setBackgroundResource(R.drawable.suprise_yy);
			holder.txt1.setTextColor(context.getResources().getColor(R.color.s_bg_hui));
			holder.txt2.setTextColor(context.getResources().getColor(R.color.s_bg_hui));
			holder.txt1.setText("已经");
			holder.txt2.setText("使用");
		}else{
			holder.layout.setBackgroundResource(R.drawable.suprise_bged);
			holder.txtLayout.setBackgroundResource(R.drawable.suprise_yy);
			holder.txt1.setTextColor(context.getResources().getColor(R.color.s_bg_hui));
			holder.txt2.setTextColor(context.getResources().getColor(R.color.s_bg_hui));
			holder.txt1.setText("已经");
			holder.txt2.setText("过期");
		}
		holder.guize.setText(s.getContent());
		holder.shop.setText(s.getShopName());
		// The validity text covers four cases: no dates means unlimited, only an end date gives
		// "until", both dates give a range, and only a begin date gives "from".
		if(s.getEffBeginDate()==null && s.getEffEndDate()==null){
			holder.date.setText("使用期限:无期限");
		}else if(s.getEffBeginDate()==null){
			holder.date.setText("使用期限:截止"+DateUtil.sdfd.format(s.getEffEndDate()));
		}else if(s.getEffEndDate()!=null){
			// The about-to-expire note appears only for usable coupons that have both a begin and
			// an end date.
			if("0".equals(flag) && bijiaoDate(s.getEffEndDate())){
				holder.out.setText("即将过期");
			}
			holder.date.setText("使用期限:"+DateUtil.sdfd.format(s.getEffBeginDate())+"~"+DateUtil.sdfd.format(s.getEffEndDate()));
		}else{
			holder.date.setText("使用期限:"+DateUtil.sdfd.format(s.getEffBeginDate())+"起");
		}
		// Example with shopSuprise 3: row 0 shows the current-shop header, row 3 the other-shops
		// header, and every other row neither; with 0, no header is shown.
		if(shopSuprise>0){
			if(position==0){
			    holder.shopLayout.setVisibility(View.VISIBLE);
			    holder.ortherLayout.setVisibility(View.GONE);
			}else if(shopSuprise==position){
				holder.shopLayout.setVisibility(View.GONE);
			    holder.ortherLayout.setVisibility(View.VISIBLE);
			}else{
				holder.shopLayout.setVisibility(View.GONE);
			    holder.ortherLayout.setVisibility(View.GONE);
			}
		}else{
			holder.shopLayout.setVisibility(View.GONE);
		    holder.ortherLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/*定义控件类*/
	public static class ViewHoler{
		RelativeLayout layout;
		TextView guize,shop,date,txt1,txt2,out;
		LinearLayout txtLayout,shopLayout,ortherLayout;
	}
	
	/**
	 * State "0" gets the red badge and "1" and "2" the blue one; any other state changes neither
	 * the background nor the colour.
	 */
	public void setTextCorlor(LinearLayout txtlayout,TextView txt1,TextView txt2,String state){
		if("0".equals(state)){
			txtlayout.setBackgroundResource(R.drawable.suprise_wy);
			txt1.setTextColor(context.getResources().getColor(R.color.s_bg_red));
			txt2.setTextColor(context.getResources().getColor(R.color.s_bg_red));
		}else if("1".equals(state) || "2".equals(state)){
			txtlayout.setBackgroundResource(R.drawable.suprise_zy);
			txt1.setTextColor(context.getResources().getColor(R.color.s_bg_blue));
			txt2.setTextColor(context.getResources().getColor(R.color.s_bg_blue));
		}
	}
	
	/**
	 * True when DateUtil.dateDiffDay for the end date is below 3, e.g. 2 gives true and 3 gives
	 * false; a null end date always gives false.
	 */
	public boolean bijiaoDate(Date endDate){
		boolean flag=false;
		if(endDate!=null){
			long day=DateUtil.dateDiffDay(endDate);
			if(day<3)flag=true;
		}
		return flag;
	}
	
	/**
	 * Replaces the coupons and the other-shops start position together, since the header rows
	 * depend on both; notifyDataSetChanged is still needed afterwards.
	 */
	public void adapterUpdata(List<Suprise> list,int shopSuprise){
		this.list=null;
		this.list=list;
		this.shopSuprise=shopSuprise;
	}
}
