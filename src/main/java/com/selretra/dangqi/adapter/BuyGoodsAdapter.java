/*
 * Lists goods chosen for a MiaodianDetailActivity order, each with minus and plus controls.
 * Quantities live in two places: each DTO's count, and the static TypeGoodsAdapter.countMap keyed
 * by goods number, with priceMap holding the ShopGoods share limits. A click first adjusts
 * countMap through updateBuyMoney, then the DTO and its row. totalMoney then reports the row count
 * and summed price to the activity through updateMoney.
 */
package com.selretra.dangqi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.OrderGoodsBeforeDTO;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.util.BaseUtil;

import java.util.Iterator;
import java.util.List;

public class BuyGoodsAdapter extends BaseAdapter {

	private MiaodianDetailActivity context;
	private List<OrderGoodsBeforeDTO> list;
	private LayoutInflater inflater;

	public BuyGoodsAdapter(MiaodianDetailActivity context,
			List<OrderGoodsBeforeDTO> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list binds as zero rows.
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_win_buy_zhifu, null);
			holder = new ViewHolder();
			holder.goodName = (TextView) convertView.findViewById(R.id.i_goodsname);
			holder.goodPrice = (TextView) convertView.findViewById(R.id.i_price);
			holder.countDownLayout = (LinearLayout) convertView
					.findViewById(R.id.i_down);
			holder.countUpLayout = (LinearLayout) convertView.findViewById(R.id.i_up);
			holder.count = (TextView) convertView.findViewById(R.id.i_count);
			holder.fail = (TextView) convertView.findViewById(R.id.i_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebuilt on every bind and capture this row's dto, so a recycled view
		// always acts on the item it currently shows.
		final OrderGoodsBeforeDTO dto = list.get(position);
		holder.goodName.setText(dto.getGoodsName());
		if (dto.getNowPrice() != null) {
			holder.goodPrice.setText(dto.getNowPrice() + "元/份");
		}else {
			holder.goodPrice.setText("");
		}
		final ViewHolder holder1 = holder;
		holder.countDownLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At count 1, countMap is decremented and then the row is removed along with its
				// map entries. Otherwise the count drops and the total is recomputed.
				if (dto.getCount() - 1 == 0) {
					updateBuyMoney(dto, 0);
					removeObj(dto);
				} else {
					dto.setCount(dto.getCount() - 1);
					holder1.count.setText(""+dto.getCount());
					updateBuyMoney(dto, 0);
					totalMoney();
				}
			}
		});
		if (BaseUtil.isEmpty(dto.getReason())) {
			holder.fail.setText("");
		} else {
			holder.fail.setText(dto.getReason());
		}
		holder.count.setText(""+dto.getCount());
		holder.countUpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captures countMap before updateBuyMoney. If a positive value is unchanged
				// afterwards, the share limit was hit, so the DTO count is not raised. A null or
				// zero entry is never changed by updateBuyMoney, yet the DTO is still incremented.
				Integer before = TypeGoodsAdapter.countMap.get(dto.getGoodsNo());
				updateBuyMoney(dto, 1);
				if (before != null && before > 0
						&& before.equals(TypeGoodsAdapter.countMap.get(dto.getGoodsNo()))) {
					return;
				}
				dto.setCount(dto.getCount() + 1);
				holder1.count.setText(""+dto.getCount());
				totalMoney();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView goodName, goodPrice, count, fail;
		LinearLayout countDownLayout, countUpLayout;
	}

	public void adapterUpdata(List<OrderGoodsBeforeDTO> lists) {
		// Only swaps the reference; the caller must call notifyDataSetChanged.
		list = null;
		list = lists;
	}

	/**
	 * Acts only when countMap holds a positive entry for the goods. type 1 increments; any other
	 * value decrements. An increment is refused with a toast when beforeSellShare − sellShare
	 * equals the current count. Example: 10 − 4 = 6 with count 6 shows remaining 6 and leaves the
	 * map as it is.
	 */
	public void updateBuyMoney(OrderGoodsBeforeDTO dto, int type) {
		if (TypeGoodsAdapter.countMap.get(dto.getGoodsNo()) != null
				&& TypeGoodsAdapter.countMap.get(dto.getGoodsNo()) > 0) {
			if (type == 1) {
				ShopGoods sg = TypeGoodsAdapter.priceMap.get(dto.getGoodsNo());
				if ((sg.getBeforeSellShare() - sg.getSellShare())
						- TypeGoodsAdapter.countMap.get(dto.getGoodsNo()) == 0) {
					BasicDialog.showToast(context,
							"剩余份数:" + TypeGoodsAdapter.countMap.get(dto.getGoodsNo()));
				} else {
					TypeGoodsAdapter.countMap.put(dto.getGoodsNo(),
							TypeGoodsAdapter.countMap.get(dto.getGoodsNo()) + 1);
				}
			} else {
				TypeGoodsAdapter.countMap.put(dto.getGoodsNo(),
						TypeGoodsAdapter.countMap.get(dto.getGoodsNo()) - 1);
			}
		} 
	}

	/**
	 * Matches on goods number, removes the first match only, and drops its countMap and priceMap
	 * entries before refreshing the list and total.
	 */
	public void removeObj(OrderGoodsBeforeDTO e) {
		Iterator<OrderGoodsBeforeDTO> it = list.iterator();
		while (it.hasNext()) {
			OrderGoodsBeforeDTO d = it.next();
			if (e.getGoodsNo().equals(d.getGoodsNo())) {
				it.remove();
				TypeGoodsAdapter.countMap.remove(d.getGoodsNo());
				TypeGoodsAdapter.priceMap.remove(d.getGoodsNo());
				break;
			}
		}
		BuyGoodsAdapter.this.notifyDataSetChanged();
		totalMoney();
	}

	public void totalMoney() {
		double totalMoney = 0.0;
		if (!BaseUtil.isEmptyList(list)) {
			for (OrderGoodsBeforeDTO dto : list) {
				if (dto.getNowPrice() != null) {
					// Rows with a null price add nothing. Example: 12.5 × 2 + 8 × 1 = 33.0.
					totalMoney += dto.getNowPrice() * dto.getCount();
				}
			}
		}
		// Passes the number of rows, not the summed quantities.
		context.updateMoney(list.size(), totalMoney);
	}
}
