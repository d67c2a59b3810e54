/*
 * Lists nearby Wi-Fi networks, grouping the current shop's networks under one header and the rest
 * under another. initShopWifiCount counts the entries whose shop number equals currentShopNo, and
 * getView uses that count as the row index of the second header, so the current shop's entries
 * need to come first in the list. The count is recomputed by the constructor and by adapterUpdata,
 * which also sets the connected MAC whose row is hidden.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.NearWifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

public class WifiHuandianAdapter extends BaseAdapter {
    private List<NearWifiDTO> list;
    private LayoutInflater inflater;
    private String currentShopNo; // 当前门店no
    private String currentMac; // 当前连接的wifi mac
    private int shopWifiCount; // 当前门店wifi数量

    public WifiHuandianAdapter(Context context, List<NearWifiDTO> list, String shopNo) {
        this.list = list;
        this.currentShopNo = shopNo;
        inflater = LayoutInflater.from(context);
        initShopWifiCount();
    }

    /**
     * 统计出当前门店的wifi数量
     */
    public void initShopWifiCount() {
        // Reset before counting so that repeated calls do not accumulate. The list must be
        // non-null because it is iterated directly, and an empty currentShopNo leaves the count at
        // 0.
        shopWifiCount = 0;
        for (NearWifiDTO dto : list) {
            if (!BaseUtil.isEmpty(currentShopNo) && currentShopNo.equals(dto.getShopNo())) {
                shopWifiCount++;
            }
        }
    }

    @Override
    public int getCount() {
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
            convertView = inflater.inflate(R.layout.item_huandian_wifi, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.i_wifi_name);
            holder.level = (ImageView) convertView.findViewById(R.id.i_wifi_level);
            holder.supriseLayout = (LinearLayout) convertView.findViewById(R.id.i_wifi_suprise_layout);
            holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.i_wifi_shop_layout);
            holder.nearLayout = (LinearLayout) convertView.findViewById(R.id.i_wifi_near_layout);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.i_wifi_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NearWifiDTO dto = list.get(position);


        // ********************
        // 控制当前门店提示
        // ********************
        if (shopWifiCount > 0) {
            // For example, 2 current-shop networks put the shop header on row 0 and the nearby
            // header on row 2.
            if (position == 0) {
                holder.shopLayout.setVisibility(View.VISIBLE);
                holder.nearLayout.setVisibility(View.GONE);
            } else {
                if (shopWifiCount == position) {
                    holder.shopLayout.setVisibility(View.GONE);
                    holder.nearLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.shopLayout.setVisibility(View.GONE);
                    holder.nearLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Without current-shop networks, only the nearby header shows, on row 0.
            if (position == 0) {
                holder.shopLayout.setVisibility(View.GONE);
                holder.nearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.shopLayout.setVisibility(View.GONE);
                holder.nearLayout.setVisibility(View.GONE);
            }
        }

        // 初始化wifi显示项
        if (!BaseUtil.isEmpty(currentShopNo) && currentShopNo.equals(dto.getShopNo())) {
            // Current-shop rows show the SSID and never the surprise marker; other rows show the
            // shop name, plus the marker when isHadSurprised is true.
            holder.name.setText(dto.getSsid());
            holder.supriseLayout.setVisibility(View.GONE);
        } else {
            holder.name.setText(dto.getShopName());
            if (dto.isHadSurprised()) {
                holder.supriseLayout.setVisibility(View.VISIBLE);
            } else {
                holder.supriseLayout.setVisibility(View.GONE);
            }
        }

        // 控制显示隐藏
        if (!BaseUtil.isEmpty(currentMac) && currentMac.equals(dto.getMac())) {
            // The connected network's row is collapsed. currentMac is null until adapterUpdata
            // sets it, so no row is hidden before then.
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView state;
        ImageView level;
        LinearLayout supriseLayout;
        LinearLayout shopLayout;
        LinearLayout nearLayout;
        RelativeLayout itemLayout;
    }

    /**
     * Recomputes the shop count for the new list and shop without notifying the list view.
     */
    public void adapterUpdata(List<NearWifiDTO> list, String mac, String shopNo) {
        this.list = null;
        this.list = list;
        this.currentMac = mac;
        this.currentShopNo = shopNo;
        initShopWifiCount();
    }
}
