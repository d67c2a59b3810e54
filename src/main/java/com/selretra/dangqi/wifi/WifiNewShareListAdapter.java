/*
 * Binds a list of Wifi records to list rows and reuses each inflated row through a ViewHoler
 * stored as the view's tag. Only row 0 shows the password area, and only while the static isExist
 * flag is true. Tapping that area swaps its text for a progress bar, stores the layout in
 * Constants.loadLayout and asks WifiNewShareListActivity.instance to fetch the password.
 * wifiAdapterUpdata only swaps the list reference, so callers must trigger the redraw themselves.
 */
package com.selretra.dangqi.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

public class WifiNewShareListAdapter extends BaseAdapter{
	
    /**
     * Static, so one value is shared by every adapter instance; the constructor resets it to
     * false, so it must be set after construction for row 0 to show the password area.
     */
    public static boolean isExist=false;
 
	private LayoutInflater inflater;
	private List<Wifi> list;
		
	public WifiNewShareListAdapter(Context context,
			List<Wifi> list) {
		this.list = list;
		isExist=false;
		inflater = LayoutInflater.from(context);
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
		// The row id is just the position, so an id does not stay with the same Wifi when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHoler holder = null;
		// A null convertView means a fresh row: inflate it and cache its child views in a holder
		// so later binds skip findViewById.
		if (convertView == null) {		
			convertView = inflater.inflate(R.layout.wifi_new_share_item,null);
			holder = new ViewHoler();
			holder.passwordLayout=(LinearLayout) convertView.findViewById(R.id.w_new_password_layout);
			holder.loadLayout=(LinearLayout) convertView.findViewById(R.id.w_new_load_layout);
			holder.passwordTxt=(TextView) convertView.findViewById(R.id.w_new_password_txt);
			holder.passwordPro=(ProgressBar) convertView.findViewById(R.id.w_new_password_pro);
			holder.city=(TextView) convertView.findViewById(R.id.w_new_city);
			holder.shop=(TextView) convertView.findViewById(R.id.w_new_shop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		Wifi wifi=list.get(position);
		// Both conditions must hold: for example, with isExist false even row 0 hides the password
		// area.
		if(position==0&&isExist){
			holder.passwordLayout.setVisibility(View.VISIBLE);
			holder.passwordPro.setVisibility(View.GONE);
			holder.passwordTxt.setVisibility(View.VISIBLE);
			// The final copy lets the anonymous listener capture the holder; the listener is set
			// again on every bind, so it always points at the current row's views.
			final ViewHoler holer=holder;
			holder.passwordLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(WifiNewShareListActivity.instance!=null){
						holer.passwordTxt.setVisibility(View.GONE);
					    holer.passwordPro.setVisibility(View.VISIBLE);
						Constants.loadLayout=holer.passwordLayout;
						WifiNewShareListActivity.instance.getPasswrodOnClick();
					}
				}
			});
		}else{
			// Recycled rows must hide this area explicitly, or a view reused from row 0 would keep
			// showing it.
			holder.passwordLayout.setVisibility(View.GONE);
		}
		if(!BaseUtil.isEmpty(wifi.getCity())){
		   holder.city.setText(wifi.getCity());
		}
		// The shop name takes priority over the SSID, and either is wrapped in quotes, so a shop
		// named Cafe is shown as "Cafe".
		if(!BaseUtil.isEmpty(wifi.getShareShop())){
		   holder.shop.setText("\""+wifi.getShareShop()+"\"");
	    }else{
	       if(!BaseUtil.isEmpty(wifi.getSsid()))
			holder.shop.setText("\""+wifi.getSsid()+"\"");
		}
	  
		// A null or non-positive toId hides loadLayout; for example, toId 3 shows it and toId 0
		// hides it.
		if(wifi.getToId()!=null&&wifi.getToId()>0){
		   holder.loadLayout.setVisibility(View.VISIBLE);
		}else{
			holder.loadLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Only the reference changes; nothing here calls notifyDataSetChanged.
	 */
	public void wifiAdapterUpdata(List<Wifi> list) {
		 this.list=null;
		 this.list=list;
	}
	
	static class ViewHoler {
		LinearLayout passwordLayout;
		LinearLayout loadLayout;
		TextView passwordTxt;
		ProgressBar passwordPro;
		TextView city;
		TextView shop;
	}
}
