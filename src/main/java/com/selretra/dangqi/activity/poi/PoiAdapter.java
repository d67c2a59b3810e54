/*
 * Binds a list of PoiDto to the shared friend row layout, reusing rows. Each row shows the name
 * with the address and phone below, and adapterUpdata swaps the list the rows read.
 */
package com.selretra.dangqi.activity.poi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

/**
 * Rows of the POI search result: name, then address and phone.
 */
public class PoiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PoiDto> list;

	public PoiAdapter(Context context, List<PoiDto> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_wode_friend, parent, false);
			// The icon is hidden only when a row is inflated; rows from this adapter are recycled
			// with it already hidden.
			convertView.findViewById(R.id.i_wf_icon).setVisibility(View.GONE);
		}
		PoiDto dto = list.get(position);
		((TextView) convertView.findViewById(R.id.i_wf_name)).setText(dto.getName());
		// With a phone the line is the address, two spaces and the phone, for example "A  123";
		// otherwise it is the address alone.
		String remark = BaseUtil.isEmpty(dto.getTelePhone()) ? dto.getAddress()
				: dto.getAddress() + "  " + dto.getTelePhone();
		((TextView) convertView.findViewById(R.id.i_wf_remark)).setText(remark);
		return convertView;
	}

	/**
	 * Replaces the list; the caller refreshes the view.
	 */
	public void adapterUpdata(List<PoiDto> list) {
		this.list = list;
	}
}
