/*
 * Builds a grouped friend list for an expandable list, and the constructor does all the work once.
 * It buckets friends by the first character AssortPinyinList returns for their nickname, then
 * sorts the keys and each bucket with LanguageComparator_CN. Keys and groups are kept in step, so
 * group positions map to keys and keys map to member lists. The view methods only read that state,
 * and tapping a child row opens WoDeFriendDetailActivity with that Friend.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.WoDeFriendDetailActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.view.expandView.AssortPinyinList;
import com.selretra.dangqi.view.expandView.LanguageComparator_CN;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My friends grouped under the first letter of their nickname (pinyin initial for Chinese),
 * groups and members in Chinese order. A friend's row opens the friend's detail.
 */
public class WodeFriendAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Yields the group key for each nickname in the constructor.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private final LanguageComparator_CN cnSort = new LanguageComparator_CN();
	/**
	 * Group keys in display order; index i is group i.
	 */
	private List<String> keys = new ArrayList<String>();
	/**
	 * Members per key; every key in keys has an entry here, and each entry holds at least one
	 * friend.
	 */
	private Map<String, List<Friend>> groups = new HashMap<String, List<Friend>>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public WodeFriendAdapter(Context context, List<Friend> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		options = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
		// A null list leaves zero groups.
		if (list != null) {
			for (Friend f : list) {
				String key = assort.getFirstChar(f.getFriendNick());
				List<Friend> group = groups.get(key);
				if (group == null) {
					group = new ArrayList<Friend>();
					groups.put(key, group);
					// A key enters keys only when its group is made, so keys holds no duplicates.
					keys.add(key);
				}
				group.add(f);
			}
		}
		// Keys are sorted after grouping, so group positions are fixed only from here on.
		Collections.sort(keys, cnSort);
		for (List<Friend> group : groups.values()) {
			// Members are ordered by the same nickname comparison, each group on its own.
			Collections.sort(group, new Comparator<Friend>() {
				@Override
				public int compare(Friend a, Friend b) {
					return cnSort.compare(a.getFriendNick(), b.getFriendNick());
				}
			});
		}
	}

	@Override
	public int getGroupCount() {
		return keys.size();
	}

	@Override
	public int getChildrenCount(int group) {
		// Never null for a valid group index, since keys and groups are filled together.
		return groups.get(keys.get(group)).size();
	}

	@Override
	public Object getGroup(int group) {
		return keys.get(group);
	}

	@Override
	public Object getChild(int group, int child) {
		return groups.get(keys.get(group)).get(child);
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_group, parent, false);
			// Groups stay open: the header swallows the collapse tap.
			convertView.setClickable(true);
		}
		((TextView) convertView.findViewById(R.id.friend_group_name)).setText(keys.get(group));
		return convertView;
	}

	@Override
	public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_wode_friend, parent, false);
		}
		final Friend f = (Friend) getChild(group, child);
		// Set on every bind, so a recycled row opens the friend it now shows rather than the one
		// it was made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, WoDeFriendDetailActivity.class).putExtra("friend", f));
			}
		});
		ImageView icon = (ImageView) convertView.findViewById(R.id.i_wf_icon);
		TextView remark = (TextView) convertView.findViewById(R.id.i_wf_remark);
		((TextView) convertView.findViewById(R.id.i_wf_name)).setText(f.getFriendNick());
		// Shown or hidden in both branches, as a recycled row may carry another friend's remark
		// state.
		if (BaseUtil.isEmpty(f.getRemark())) {
			remark.setVisibility(View.GONE);
		} else {
			remark.setVisibility(View.VISIBLE);
			remark.setText(f.getRemark());
		}
		if (BaseUtil.isEmpty(f.getHeadImg())) {
			icon.setImageResource(R.drawable.default_phone_icon);
		} else {
			// The icon URL is HEAD_URL, then the head image value, then a flag=0 parameter; an
			// empty value shows the default icon without a request.
			imageLoader.displayImage(HttpUtil.HEAD_URL + f.getHeadImg() + "&flag=0", icon, options);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}
}
