/*
 * Lists Wi-Fi networks with a signal icon, an occupation state and the shop or network name, plus
 * one header above the free networks and another above the rest. The list, the number shown in the
 * header, the number of free entries and the connected network's MAC are all set through
 * adapterUpdata. The constructor sets only the list and the free count, so the header number stays
 * 0 and no row is hidden until adapterUpdata runs. The headers are placed by row position alone,
 * so free networks need to fill the first freeCount rows.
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
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

public class WiFiAdapter extends BaseAdapter {
    private List<WifiDTO> list;
    private LayoutInflater inflater;
    /**
     * Number printed in the free header text; it is separate from freeCount, which only positions
     * the headers.
     */
    private int count;
    private String currentMac; // 当前连接的wifi mac
    /**
     * Number of leading rows treated as free; the non-free header sits on the row at this index.
     */
    private int freeCount;

    public WiFiAdapter(Context context, List<WifiDTO> list, int freeCount) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.freeCount = freeCount;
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
            convertView = inflater.inflate(R.layout.item_wifi, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.i_wifi_name);
            holder.level = (ImageView) convertView.findViewById(R.id.i_wifi_level);
            holder.state = (TextView) convertView.findViewById(R.id.i_wifi_state);
            holder.count = (TextView) convertView.findViewById(R.id.i_wifi_count);
            holder.freeLayout = (LinearLayout) convertView.findViewById(R.id.i_wifi_free_layout);
            holder.noFreeLayout = (LinearLayout) convertView.findViewById(R.id.i_wifi_nofree_layout);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.i_wifi_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WifiDTO dto = list.get(position);

        // ********************
        // 控制免费区提示
        // ********************
        if (freeCount > 0) {
            // For example, freeCount 3 puts the free header on row 0 and the non-free header on
            // row 3; rows 1, 2 and 4 onward show neither.
            if (position == 0) {
                holder.freeLayout.setVisibility(View.VISIBLE);
                holder.noFreeLayout.setVisibility(View.GONE);
                holder.count.setText(count + "个免费WIFI");
            } else {
                if (freeCount == position) {
                    holder.freeLayout.setVisibility(View.GONE);
                    holder.noFreeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.freeLayout.setVisibility(View.GONE);
                    holder.noFreeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // With no free networks, row 0 carries both headers and a fixed zero count.
            if (position == 0) {
                holder.freeLayout.setVisibility(View.VISIBLE);
                holder.noFreeLayout.setVisibility(View.VISIBLE);
                holder.count.setText("0个免费WIFI");
            } else {
                holder.freeLayout.setVisibility(View.GONE);
                holder.noFreeLayout.setVisibility(View.GONE);
            }
        }

        // 初始化wifi显示项
        if (BaseUtil.isEmpty(dto.getShopName())) {
            // The shop name is shown when present; otherwise the raw SSID is shown.
            holder.name.setText(dto.getSsid());
        } else {
            holder.name.setText(dto.getShopName());
        }

        if (!BaseUtil.isEmpty(dto.getPassword())) {// 有密码
            // Higher level readings pick higher-numbered icons: -62 or above gives x3, -70 to -63
            // gives x2, -85 to -71 gives x1, and below -85 gives x0. For example, -75 gives x1.
            // Networks with a password use the wifi_item_x set and those without use the px set.
            if (dto.getLevel() >= -62) {
                holder.level.setImageResource(R.drawable.wifi_item_x3);
            } else if (dto.getLevel() >= -70) {
                holder.level.setImageResource(R.drawable.wifi_item_x2);
            } else if (dto.getLevel() >= -85) {
                holder.level.setImageResource(R.drawable.wifi_item_x1);
            } else if (dto.getLevel() < -85) {
                holder.level.setImageResource(R.drawable.wifi_item_x0);
            }
        } else {
            if (dto.getLevel() >= -62) {
                holder.level.setImageResource(R.drawable.wifi_item_px3);
            } else if (dto.getLevel() >= -70) {
                holder.level.setImageResource(R.drawable.wifi_item_px2);
            } else if (dto.getLevel() >= -85) {
                holder.level.setImageResource(R.drawable.wifi_item_px1);
            } else if (dto.getLevel() < -85) {
                holder.level.setImageResource(R.drawable.wifi_item_px0);
            }
        }

        if (!BaseUtil.isEmpty(dto.getStated())) {
            // States "1" and "2" each map to their own label; an empty value or any other value
            // shows 未分享.
            if ("1".equals(dto.getStated())) {
                holder.state.setText("未占领");
            } else if ("2".equals(dto.getStated())) {
                holder.state.setText("已占领 ");
            } else {
                holder.state.setText("未分享");
            }
        } else {
            holder.state.setText("未分享");
        }

        // 控制显示隐藏
        if (!BaseUtil.isEmpty(currentMac) && currentMac.equals(dto.getMac())) {
            // The row of the currently connected network, matched by MAC, is collapsed.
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
        TextView count;
        LinearLayout freeLayout;
        LinearLayout noFreeLayout;
        RelativeLayout itemLayout;
    }

    /**
     * Replaces all display inputs at once; it does not call notifyDataSetChanged itself.
     */
    public void adapterUpdata(List<WifiDTO> list, int freeCount, int count, String mac) {
        this.list = null;
        this.list = list;
        this.count = count;
        this.currentMac = mac;
        this.freeCount = freeCount;
    }
}
