/*
 * Shows contacts in an expandable list, with groups and their order built by the assort helper
 * from each contact's nickname. The constructor runs sort once. It fills both the grouped nickname
 * lists and the map from nickname to contacts, and every later getter reads only those two
 * structures. Child rows turn a nickname back into its contact through the map and show the
 * contact's state as a label. Clicking that label calls back into the hosting FriendPhoneActivity,
 * so the context must be that activity.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.FriendPhoneActivity;
import com.selretra.dangqi.model.FriendPhone;
import com.selretra.dangqi.view.expandView.AssortPinyinList;
import com.selretra.dangqi.view.expandView.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendPhoneAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Read only by sort; the empty default is replaced by the constructor argument.
     */
    private List<FriendPhone> list = new ArrayList<FriendPhone>();
    /**
     * Holds the grouped nickname lists behind every group count, child count and child position.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    /**
     * The contacts of each nickname, in list order; equal nicknames sit side by side in a sorted
     * group, so the n-th of them there is the n-th contact here.
     */
    private Map<String, List<FriendPhone>> map = new HashMap<String, List<FriendPhone>>();

    /**
     * Cast to FriendPhoneActivity by the state click handlers, so it must be one.
     */
    private Context context;

    public FriendPhoneAdapter(Context context, List<FriendPhone> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

        // Runs once, before the list asks for counts; sort is private and called nowhere else, so
        // later changes to the passed list do not reach the rows.
        sort();
    }

    /**
     * Builds the groups from nicknames; the map keeps every contact of a nickname.
     */
    private void sort() {
        // Each contact adds its nickname once, so two contacts both named Wang leave two equal
        // entries, and the map lists them in the same order.
        for (FriendPhone p : list) {
            assort.getHashList().add(p.getNickName());
            if (map.get(p.getNickName()) == null) {
                map.put(p.getNickName(), new ArrayList<FriendPhone>());
            }
            map.get(p.getNickName()).add(p);
        }
        // cnSort orders the groups first, then the loop sorts the names inside each group so equal
        // names end up next to each other.
        assort.getHashList().sortKeyComparator(cnSort);
        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    @Override
    public Object getChild(int group, int child) {
        // Returns the nickname string, not the FriendPhone.
        return assort.getHashList().getValueIndex(group, child);
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public View getChildView(int groupPosition, int position, boolean isLastChild, View v, ViewGroup parent) {
        ViewHolder holder = null;

        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_friend_phone, null);
            holder.image = (ImageView) v.findViewById(R.id.i_phone_icon);
            holder.name = (TextView) v.findViewById(R.id.i_phone_name);
            holder.state = (TextView) v.findViewById(R.id.i_phone_state);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The child value is the nickname string; its place among the equal names before it picks
        // the contact.
        String name = assort.getHashList().getValueIndex(groupPosition, position);

        // Example: a group holding [Li, Wang, Wang, Wang] at position 2 gives name Wang, indexOf
        // returns 1, and 2 - 1 = 1 picks the second Wang contact in the map.
        final FriendPhone fp = map.get(name).get(position - assort.getHashList().getValueListIndex(groupPosition).indexOf(name));

        // State "8" shows the 邀请 label and passes the account to the activity, "9" shows the 添加
        // label and passes the friend number, and any other state is shown as 已添加.
        if ("8".equals(fp.getState())) {
            holder.state.setBackgroundResource(R.drawable.ljty_blue);
            holder.state.setTextColor(context.getResources().getColor(R.color.color_bule));
            holder.state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FriendPhoneActivity activity = (FriendPhoneActivity) context;
                    activity.sendMsgEditView(fp.getAccount());
                }
            });
            holder.state.setText("邀请");
        } else if ("9".equals(fp.getState())) {
            holder.state.setBackgroundResource(R.drawable.friend_state_green);
            holder.state.setTextColor(context.getResources().getColor(R.color.color_green));
            holder.state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FriendPhoneActivity activity = (FriendPhoneActivity) context;
                    activity.asyncRequestAdd(fp.getFriendNo());
                }
            });
            holder.state.setText("添加");
        } else {
            // Clears the background, text colour and click listener left by a recycled row.
            holder.state.setBackgroundResource(0);
            holder.state.setOnClickListener(null);
            holder.state.setTextColor(context.getResources().getColor(R.color.color_gray));
            holder.state.setText("已添加");
        }

        holder.name.setText(name);

        return v;
    }

    @Override
    public int getChildrenCount(int group) {
        // A group's child count is the size of its sorted name list.
        return assort.getHashList().getValueListIndex(group).size();
    }

    @Override
    public Object getGroup(int group) {
        return assort.getHashList().getValueListIndex(group);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_friend_group, null);
            // A clickable header consumes taps itself, so the list does not receive them to expand
            // or collapse the group.
            contentView.setClickable(true);
        }

        TextView textView = (TextView) contentView.findViewById(R.id.friend_group_name);

        // The header text is what getFirstChar returns for the group's first name.
        textView.setText(assort.getFirstChar(assort.getHashList().getValueIndex(group, 0)));

        return contentView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Gives callers the same grouping object the adapter reads, so changes made through it show up
     * in the rows.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView state;
    }
}
