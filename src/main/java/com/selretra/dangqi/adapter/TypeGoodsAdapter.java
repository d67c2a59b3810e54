/*
 * Shows one shop's time-limited goods as list rows and keeps a shopping cart in two static maps
 * keyed by goods number: countMap holds the chosen quantity and priceMap the goods whose nowPrice
 * is charged. Because the maps are static, a cart outlives any one adapter and is wiped only when
 * clearBefore finds goods from another shop. Each click on add, minus or the counter updates the
 * maps, redraws that row's counter and calls totalMoney, which opens or closes the activity's
 * payment window with the summed price.
 */
package com.selretra.dangqi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TypeGoodsAdapter extends BaseAdapter {
    private List<ShopGoods> list;
    private MiaodianDetailActivity act;

    private LayoutInflater inflater;

    private int width; // 这个属性是用来定位菜品图片的宽和高(单位：像素)
    private int height; // 这个属性是用来定位菜品图片的宽和高(单位：像素)

    private SharePreferenceUtil util;
    private String shopNo;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Static, so every instance shares these maps; a key leaves both maps once its count is
     * lowered to zero through the minus button.
     */
    public static Map<String, Integer> countMap = new HashMap<String, Integer>();// 商品项数量集合
    public static Map<String, ShopGoods> priceMap = new HashMap<String, ShopGoods>();// 商品项价格集合

    public TypeGoodsAdapter(MiaodianDetailActivity act, String shopNo, int width, List<ShopGoods> list, SharePreferenceUtil util) {
        this.list = list;
        this.width = width;
        // The image box is twice as wide as it is tall: a width of 720 gives a height of 360
        // pixels.
        this.height = width / 2;
        this.act = act;
        this.shopNo = shopNo;
        this.util = util;
        inflater = LayoutInflater.from(act);

        this.imageLoader = ImageLoader.getInstance();
        this.options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods);

        // Runs at construction so that a cart left over from a different shop is dropped before
        // any row is drawn.
        clearBefore();
    }

    /**
     * 清除之前的集合
     */
    public void clearBefore() {
        // Walks the cart and, at the first counted goods whose priceMap record carries another
        // shop number, empties both maps and stops. Keys with no priceMap record are skipped, and
        // a cart holding only this shop's goods stays as it is.
        if (countMap.size() > 0) {
            Iterator iter = countMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (priceMap.get(entry.getKey()) != null) {
                    if (!priceMap.get(entry.getKey()).getShopNo().equals(shopNo)) {
                        countMap.clear();
                        priceMap.clear();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_type_goods, null);
            holder = new ViewHolder();
            holder.beginDate = (TextView) convertView.findViewById(R.id.i_tg_begin_date);
            holder.endDate = (TextView) convertView.findViewById(R.id.i_tg_end_date);
            holder.beginTime = (TextView) convertView.findViewById(R.id.i_tg_begin_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.i_tg_end_time);
            holder.goodIcon = (ImageView) convertView.findViewById(R.id.i_tg_icon);
            holder.goodName = (TextView) convertView.findViewById(R.id.i_tg_name);
            holder.goodPrice = (TextView) convertView.findViewById(R.id.i_tg_nowprice);
            holder.goodBeforePrice = (TextView) convertView.findViewById(R.id.i_tg_bfprice);
            holder.addBtn = (ImageView) convertView.findViewById(R.id.i_tg_add);
            holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.i_tg_add2);
            holder.countDownLayout = (LinearLayout) convertView.findViewById(R.id.i_tg_down);
            holder.countUp = (TextView) convertView.findViewById(R.id.i_tg_up);
            holder.bottomTxt = (TextView) convertView.findViewById(R.id.i_tg_bottom);

            // The icon is sized only when a row is first inflated, using the width and height
            // fixed in the constructor.
            ViewGroup.LayoutParams params = holder.goodIcon.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.goodIcon.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopGoods dto = list.get(position);

        // Only the last row shows the bottom text; every other row resets it to GONE, which also
        // clears it on recycled views.
        if (list.size() == position + 1) {
            holder.bottomTxt.setVisibility(View.VISIBLE);
        } else {
            holder.bottomTxt.setVisibility(View.GONE);
        }

        if (!BaseUtil.isEmpty(dto.getName())) {
            holder.goodName.setText(dto.getName());
        } else {
            holder.goodName.setText("");
        }
        if (!BaseUtil.isEmptyList(dto.getImgs())) {
            // Only the first image path is loaded, prefixed with HttpUtil.HEAD_URL.
            imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getImgs().get(0), holder.goodIcon, options);
        }
        if (dto.getNowPrice() != null) {
            holder.goodPrice.setText(dto.getNowPrice() + "");
        } else {
            holder.goodPrice.setText("");
        }
        if (dto.getBeforePrice() != null) {
            holder.goodBeforePrice.setText(dto.getBeforePrice() + "");
        } else {
            holder.goodBeforePrice.setText("");
        }
        if (dto.getBeginDate() != null) {
            holder.beginDate.setText(DateUtil.md.format(dto.getBeginDate()));
        }
        if (dto.getEndDate() != null) {
            holder.endDate.setText(DateUtil.md.format(dto.getEndDate()));
        }
        holder.beginTime.setText(DateUtil.getHourByMinuter(dto.getBeginTime()));
        holder.endTime.setText(DateUtil.getHourByMinuter(dto.getEndTime()));

        //====================================
        // 数量改变
        //====================================
        // 每个商品项按商品编号在map中对应一个计数，不同的编号对应不同的计数
        if (countMap.get(dto.getNo()) != null && countMap.get(dto.getNo()) != 0) {
            // A non-zero count means the goods is in the cart, so the add icon is swapped for the
            // counter layout showing that count; a null or zero count shows the plain add icon.
            holder.addBtn.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.countUp.setText(countMap.get(dto.getNo()) + "");
        } else {
            holder.addLayout.setVisibility(View.GONE);
            holder.addBtn.setVisibility(View.VISIBLE);
        }

        // The listeners capture this row's dto and holder and are set again each time the row is
        // bound, so they act on the goods the row currently shows.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the activity handles the login step and nothing is added to the
                // cart.
                if (!util.getIsLogin()) {
                    act.checkLoginByBuyGoods();
                } else {
                    // Remaining shares are the original share count minus those already sold. At
                    // zero only a toast appears; otherwise the goods enters the cart with quantity
                    // 1.
                    int leftCount = dto.getBeforeSellShare() - dto.getSellShare();
                    if (leftCount == 0) {
                        BasicDialog.showToast(act, "剩余份数:" + 0);
                    } else {
                        countMap.put(dto.getNo(), 1);
                        priceMap.put(dto.getNo(), dto);

                        holder.addLayout.setVisibility(View.VISIBLE);
                        holder.addBtn.setVisibility(View.GONE);
                        holder.countUp.setText("1");
                        totalMoney();
                    }
                }
            }
        });

        holder.countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus lowers the count by one while it is positive. Once the count reaches zero,
                // the goods is removed from both maps and the row falls back to the add icon; for
                // example, a count of 1 becomes 0 and the entry is removed in the same click.
                if (countMap.get(dto.getNo()) != null) {
                    if (countMap.get(dto.getNo()) > 0) {
                        holder.countUp.setText("" + (countMap.get(dto.getNo()) - 1));
                        countMap.put(dto.getNo(), countMap.get(dto.getNo()) - 1);

                        priceMap.put(dto.getNo(), dto);
                    }
                    if (countMap.get(dto.getNo()) == 0) {
                        holder.addLayout.setVisibility(View.GONE);
                        holder.addBtn.setVisibility(View.VISIBLE);

                        countMap.remove(dto.getNo());
                        priceMap.remove(dto.getNo());
                    }
                }
                // The total is recomputed even when the goods had no cart entry.
                totalMoney();
            }
        });

        holder.countUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countMap.get(dto.getNo()) != null) {
                    // Remaining shares here also subtract what is already in the cart. For
                    // example, 10 original, 7 sold and 3 chosen leaves 0, so a toast reports 3 and
                    // the count does not change.
                    int leftCount = dto.getBeforeSellShare() - dto.getSellShare() - countMap.get(dto.getNo());
                    if (leftCount == 0) {
                        BasicDialog.showToast(act, "剩余份数:" + countMap.get(dto.getNo()));
                    } else {
                        holder.countUp.setText((countMap.get(dto.getNo()) + 1) + "");
                        countMap.put(dto.getNo(), countMap.get(dto.getNo()) + 1);
                    }
                } else {
                    // With no cart entry yet, this behaves like the add button and starts the
                    // count at 1.
                    int leftCount = dto.getBeforeSellShare() - dto.getSellShare();
                    if (leftCount == 0) {
                        BasicDialog.showToast(act, "剩余份数:" + 0);
                    } else {
                        holder.countUp.setText("1");
                        countMap.put(dto.getNo(), 1);
                    }
                }

                // priceMap is refreshed on every click, including the toast cases, before the
                // total is recomputed.
                priceMap.put(dto.getNo(), dto);
                totalMoney();
            }
        });

        return convertView;
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView beginDate;
        TextView endDate;
        TextView beginTime;
        TextView endTime;
        ImageView goodIcon;
        TextView goodName;
        TextView goodPrice;
        TextView goodBeforePrice;
        ImageView addBtn;
        RelativeLayout addLayout;
        LinearLayout countDownLayout;
        TextView countUp;
        TextView bottomTxt;
    }

    /**
     * 计算购物车金额
     */
    public void totalMoney() {
        // Sums nowPrice times count over the cart; entries with no goods record or no price add
        // nothing. For example, 12.5 × 2 plus 3 × 1 gives 28.0, which opens the payment window
        // with that amount. A sum of exactly 0 closes the window, as an empty cart does.
        if (countMap.size() > 0) {// 表明有购买的商品
            double money = 0;

            for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                if (priceMap.get(entry.getKey()) != null && priceMap.get(entry.getKey()).getNowPrice() != null) {
                    money += priceMap.get(entry.getKey()).getNowPrice() * entry.getValue();
                }
            }
            if (money == 0) {
                act.closeBuyZhifuWindow();
            } else {
                act.openBuyZhifuWindow(money);
            }
        } else {
            act.closeBuyZhifuWindow();
        }
    }

    /**
     * 刷新列表并重新计算购物车金额
     */
    public void updateBuyMoney() {
        // Redraws every row from the maps, then refreshes the payment window.
        notifyDataSetChanged();
        totalMoney();
    }

    public void adapterUpdata(List<ShopGoods> list) {
        // Swaps in the new goods list, drops a cart that belongs to another shop and refreshes the
        // payment window. It does not call notifyDataSetChanged; updateBuyMoney does both the
        // redraw and the total.
        this.list = null;
        this.list = list;

        clearBefore();
        totalMoney();
    }
}
