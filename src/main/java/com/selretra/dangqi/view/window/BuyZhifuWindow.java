/*
 * Drives a shop's cart bar. TypeGoodsAdapter keeps chosen counts in countMap and goods in
 * priceMap, and this window turns them into beforeBuyList whenever the list opens or the order is
 * confirmed. showTotal shows the kind count and total and also keeps currentMoney, the text handed
 * to MiaodianDetailActivity when the desk window opens. The adapters call updateTotalMoney and
 * updateEditMoney after changes, and huifu resets everything after an order.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.adapter.BuyGoodsAdapter;
import com.selretra.dangqi.adapter.TypeGoodsAdapter;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.OrderGoodsBeforeDTO;
import com.selretra.dangqi.dto.ShopGoods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cart bar at the bottom of a shop's menu: shows the total, opens the list of chosen goods (built
 * from TypeGoodsAdapter's count and price maps into beforeBuyList) and, on "选好了", asks for the
 * desk number before the order is placed.
 */
public class BuyZhifuWindow extends SupriseCommonWindow implements View.OnClickListener {

	/** The goods of the order being made; MiaodianDetailActivity orders exactly these. */
	public static List<OrderGoodsBeforeDTO> beforeBuyList = new ArrayList<OrderGoodsBeforeDTO>();

	private MiaodianDetailActivity act;
	private View listLayout;
	private TextView countTxt, moneyTxt;
	private BuyGoodsAdapter adapter;
	/**
	 * Empty until a non-zero count is shown.
	 */
	private String currentMoney = "";

	public BuyZhifuWindow(MiaodianDetailActivity act, String shopName) {
		super(act);
		this.act = act;
		View view = inflater.inflate(R.layout.win_buy_zhifu, null);
		listLayout = view.findViewById(R.id.buy_zhifu_list_layout);
		((TextView) view.findViewById(R.id.buy_zhifu_shop)).setText(shopName);
		ListView lv = (ListView) view.findViewById(R.id.buy_zhifu_lv);
		countTxt = (TextView) view.findViewById(R.id.buy_zhifu_count);
		moneyTxt = (TextView) view.findViewById(R.id.buy_zhifu_money);
		// The adapter is given the static beforeBuyList; fillBeforeBuyList refills that list and
		// passes it to the adapter again.
		adapter = new BuyGoodsAdapter(act, beforeBuyList);
		lv.setAdapter(adapter);
		countTxt.setOnClickListener(this);
		view.findViewById(R.id.buy_zhifu_sure).setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Not focusable, so the menu behind stays usable while the bar shows.
		setFocusable(false);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Shows a new cart total, as worked out by TypeGoodsAdapter. */
	public void updateEditMoney(double money) {
		// The kind count here is the number of keys in countMap, whatever their counts.
		showTotal(TypeGoodsAdapter.countMap.size(), money);
	}

	/** Shows the total after a change in the chosen-goods list and brings the menu in step. */
	public void updateTotalMoney(int count, double money) {
		showTotal(count, money);
		// An emptied cart also closes the list of chosen goods.
		if (count == 0) {
			goneView();
		}
		act.updateBuyMoney();
	}

	/** Shows the list again, e.g. with the reasons why goods could not be ordered. */
	public void updateTypeAdapter(List<OrderGoodsBeforeDTO> list) {
		adapter.adapterUpdata(list);
		adapter.notifyDataSetChanged();
		listLayout.setVisibility(View.VISIBLE);
	}

	/** Back to an empty cart after an order was placed. */
	public void huifu() {
		goneView();
		adapter.adapterUpdata(beforeBuyList);
		adapter.notifyDataSetChanged();
		showTotal(0, 0);
		currentMoney = "";
	}

	/** True while the list of chosen goods is open. */
	public boolean isVisable() {
		return listLayout.getVisibility() == View.VISIBLE;
	}

	/** Closes the list of chosen goods, leaving the bar. */
	public void goneView() {
		listLayout.setVisibility(View.GONE);
	}

	/** The total shown, as text ("" when nothing is chosen). */
	public String getCurrentMoney() {
		return currentMoney;
	}

	private void showTotal(int count, double money) {
		// A zero count keeps currentMoney empty even when money is not zero; otherwise 2 kinds at
		// 36.5 give "36.5" and the label "已选2种".
		currentMoney = count == 0 ? "" : String.valueOf(money);
		countTxt.setText("已选" + count + "种");
		moneyTxt.setText("￥" + money);
	}

	private void fillBeforeBuyList() {
		// Rebuilt from scratch each time, so goods whose count dropped to zero leave the list.
		beforeBuyList.clear();
		for (Map.Entry<String, Integer> e : TypeGoodsAdapter.countMap.entrySet()) {
			ShopGoods goods = TypeGoodsAdapter.priceMap.get(e.getKey());
			// Entries with no goods data, a null count, or a count of zero or less are skipped.
			if (goods != null && e.getValue() != null && e.getValue() > 0) {
				OrderGoodsBeforeDTO dto = new OrderGoodsBeforeDTO();
				dto.setGoodsNo(e.getKey());
				dto.setGoodsName(goods.getName());
				dto.setNowPrice(goods.getNowPrice());
				dto.setCount(e.getValue());
				beforeBuyList.add(dto);
			}
		}
		adapter.adapterUpdata(beforeBuyList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_zhifu_count:
			// The count label toggles the list, rebuilding it only when it opens.
			if (isVisable()) {
				goneView();
			} else {
				fillBeforeBuyList();
				listLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.buy_zhifu_sure:
			// Rebuilt before the check so the order uses the counts of this moment.
			fillBeforeBuyList();
			if (beforeBuyList.isEmpty()) {
				BasicDialog.showToast(act, "没有商品");
			} else {
				// Passes the total from the last showTotal call, not one recomputed from the
				// rebuilt list.
				act.openDeskBuyWindow(currentMoney);
			}
			break;
		default:
			break;
		}
	}
}
