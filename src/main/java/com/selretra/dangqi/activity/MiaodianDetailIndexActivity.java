/*
 * Shows one shop from the list, with its name, address, distance and icon, and lists its goods.
 * getData asks MiaoDianIndexApi for the goods and passes this screen's own EventBus. The answer
 * comes back as a "listGood" MainEvent on the main thread and refills the adapter. Tapping a good
 * builds a small ShopRes from the shop and opens that good's order page.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianFoodTodayAdapter;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.event.MainEvent;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.http.remote.MiaoDianIndexApi;
import com.selretra.dangqi.paramater.PageFindShopGoodsRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop page opened from the shop list ("shopRes", a PageIndexShop): the shop's name, address and
 * distance, and its goods; a good opens its order page.
 */
public class MiaodianDetailIndexActivity extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PageIndexShop shop;
	private EventBus eventBus;
	private ImageView icon;
	private TextView name, address, distance;
	private ListView lv;
	private MiaodianFoodTodayAdapter adapter;
	/**
	 * The same list object is given to the adapter and refilled in place, so the adapter always
	 * sees the current goods.
	 */
	private List<ShopGoods> goods = new ArrayList<ShopGoods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_detail_index);
		shop = (PageIndexShop) getIntent().getSerializableExtra("shopRes");
		// A private bus: only MiaoDianIndexApi's answers for this screen arrive here.
		eventBus = new EventBus();
		// Registered before getData, so the answer cannot arrive with no subscriber.
		eventBus.register(this);
		findViewById();
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		icon = (ImageView) findViewById(R.id.mdi_icon);
		name = (TextView) findViewById(R.id.mdi_name);
		address = (TextView) findViewById(R.id.mdi_address);
		distance = (TextView) findViewById(R.id.mdi_distance);
		lv = (ListView) findViewById(R.id.mdi_goods_lv);
	}

	@Override
	protected void initView() {
		// Falls back to a fixed title when there is no shop or its name is empty.
		titleTxt.setText(shop == null || BaseUtil.isEmpty(shop.getName()) ? "喵店" : shop.getName());
		adapter = new MiaodianFoodTodayAdapter(this, goods);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		if (shop == null) {
			return;
		}
		name.setText(shop.getName());
		address.setText(shop.getAddress());
		// The distance is shown in meters just as the shop list gave it.
		distance.setText(shop.getDistance() + "米");
		if (!BaseUtil.isEmpty(shop.getShopUrl())) {
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + shop.getShopUrl(), icon,
					MyApplication.getInstance().getDisplayImageRoundOptions());
		}
	}

	/**
	 * Asks for the shop's goods; the answer arrives as the "listGood" event.
	 */
	@Override
	protected void getData() {
		if (shop != null) {
			// With no shop extra, nothing is requested and the list stays empty.
			MiaoDianIndexApi.listGood(shop.getShopNo(), eventBus);
		}
	}

	public void onEventMainThread(MainEvent event) {
		// Other events on this bus are ignored.
		if (!"listGood".equals(event.getWhat())) {
			return;
		}
		// A nonzero event code means the request itself failed, so the JSON is not parsed and the
		// failure toast shows.
		PageFindShopGoodsRes res = event.getCode() == 0 ? GsonUtil.jsonStrToBean(event.getJson(), PageFindShopGoodsRes.class) : null;
		if (res == null || res.getCode() != 0) {
			BasicDialog.showToast(this, "获取失败");
			return;
		}
		// Cleared first, so an answer with no items empties the list instead of leaving older
		// goods.
		goods.clear();
		if (res.getGoods() != null && !BaseUtil.isEmptyList(res.getGoods().getItems())) {
			goods.addAll(res.getGoods().getItems());
		}
		adapter.adapterUpdata(goods);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the shop number and name are copied; the order page gets no other shop fields.
		ShopRes shopRes = new ShopRes();
		shopRes.setNo(shop.getShopNo());
		shopRes.setName(shop.getName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("shop", shopRes);
		bundle.putSerializable("shopGood", goods.get(position));
		openActivity(MiaoDianFoodDetail1Activity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
