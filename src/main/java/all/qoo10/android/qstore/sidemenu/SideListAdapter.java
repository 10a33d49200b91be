/*
 * Expandable-list adapter for side-menu categories: each group is one SubItemData, and its
 * children are that item's sub-item list. Group and child views are built fresh on every call and
 * styled from the static ThemeStyle.SideCategory values. A tap on a child passes its action string
 * to the subclass's itemClickEvent. The adapter keeps the given list by reference, so later
 * changes to that list show up here.
 */
package all.qoo10.android.qstore.sidemenu;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.sidemenu.data.SideMenuDataList;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class SideListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<SideMenuDataList.SubItemData> mItemList;

	public SideListAdapter(Context context, ArrayList<SideMenuDataList.SubItemData> list) {
		mContext = context;
		mItemList = list;
	}

	@Override
	public int getGroupCount() {
		// A null list means zero groups. The other methods index the list directly and assume it
		// is not null.
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose sub-item list is null has no children.
		return mItemList.get(groupPosition).getSubItemList() == null ? 0 : mItemList.get(groupPosition).getSubItemList().size();
	}

	@Override
	public SideMenuDataList.SubItemData getGroup(int groupPosition) {
		return mItemList.get(groupPosition);
	}

	@Override
	public SideMenuDataList.SubItemDetailData getChild(int groupPosition, int childPosition) {
		return mItemList.get(groupPosition).getSubItemList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are positions, so they stay stable only while the list order is unchanged, and child
		// IDs repeat across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// convertView is never reused; a new themed TextView is created on every call.
		TextView title = new TextView(new ContextThemeWrapper(mContext,
				R.style.SideCategoryGroupTitle));
		// A background is applied only when a color string is set, and parseColor throws on a
		// string it cannot parse.
		if (!TextUtils.isEmpty(ThemeStyle.SideCategory.sGroupBackground)) {
			title.setBackgroundColor(Color
					.parseColor(ThemeStyle.SideCategory.sGroupBackground));
		}

		title.setTextColor(ThemeStyle.SideCategory.sGroupTextColor);
		// The group arrow drawable is placed at the right edge.
		title.setCompoundDrawablesWithIntrinsicBounds(null, null,
				ThemeStyle.SideCategory.sGroupArrow, null);

		title.setText(getGroup(groupPosition).getTitle());

		return title;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		TextView detail = new TextView(new ContextThemeWrapper(mContext,
				R.style.SideCategoryDetailTitle));
		if (!TextUtils.isEmpty(ThemeStyle.SideCategory.sDetailBackground)) {
			detail.setBackgroundColor(Color
					.parseColor(ThemeStyle.SideCategory.sDetailBackground));
		}

		detail.setTextColor(ThemeStyle.SideCategory.sDetailTextColor);

		detail.setText(getChild(groupPosition, childPosition).getTitle());

		// The child handles its own clicks, so the list's child-click callback is bypassed. The
		// item is looked up again at click time, so the handler reads whatever the list holds at
		// that position then.
		detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickEvent(getChild(groupPosition, childPosition)
						.getAction());
			}
		});

		return detail;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Receives the tapped child's action string; subclasses decide what it triggers.
	 */
	public abstract void itemClickEvent(String action);

}
