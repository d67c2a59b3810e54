/*
 * Shows the user's earnings as one row per Wi-Fi shop, giving the shop name and the gold amount
 * followed by 喵币. getView reuses rows through the ViewHoler stored in each row's tag, and
 * adapterUpdata swaps in a new list without redrawing.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.UserEarningWifiView;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

public class WodeEarningAdapter extends BaseAdapter {
    private List<UserEarningWifiView> list;
    private LayoutInflater inflater;

    public WodeEarningAdapter(Context context, List<UserEarningWifiView> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // BaseUtil.isEmptyList decides emptiness, so a list it treats as empty reports zero rows.
        return !BaseUtil.isEmptyList(list) ? list.size() : 0;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wode_earning, null);
            holder = new ViewHoler();
            holder.icon = (ImageView) convertView.findViewById(R.id.i_sy_icon);
            holder.name = (TextView) convertView.findViewById(R.id.i_sy_name);
            holder.gold = (TextView) convertView.findViewById(R.id.i_sy_gold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        UserEarningWifiView earning = list.get(position);
        holder.name.setText(earning.getShopName());
        // A null gold hides the amount view; a later row with a value sets it visible again, so
        // recycled views do not stay hidden.
        if (earning.getGold() != null) {
            holder.gold.setVisibility(View.VISIBLE);
            holder.gold.setText(earning.getGold() + "喵币");
        } else {
            holder.gold.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces the list only; getCount and getView read the new list the next time the view is
     * redrawn.
     */
    public void adapterUpdata(List<UserEarningWifiView> list) {
        this.list = null;
        this.list = list;
    }

    static class ViewHoler {
        ImageView icon;
        TextView name;
        TextView gold;
    }
}
