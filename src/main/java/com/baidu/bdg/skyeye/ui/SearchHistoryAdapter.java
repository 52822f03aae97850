/*
 * Shows activity.historyItems in a ListView with the same search_his rows and view-holder reuse as
 * the city adapter. Each row shows the entry's own icon and its title. Only screens whose short
 * side is 480 or less get resized rows.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    final SearchActivity activity;
    SearchHistoryAdapter(final SearchActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        // A null history counts as zero rows.
        return activity.historyItems != null  ? activity.historyItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder lViewHolder = null;
        if (convertView==null){
            lViewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.search_his, null);
            lViewHolder.label = (TextView) convertView.findViewById(R.id.tv_searchhis_no);
            lViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_searchhis_logo);

            // There is no else branch here, so larger screens keep the row and text sizes from the
            // layout.
            if (DeviceInfo.screenShortSide <= 480) {
                ((RelativeLayout) convertView.findViewById(R.id.layout_his)).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MethodUtils.dpToPx(33f)));
                lViewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, MethodUtils.dpToPx(20f));
            }
            convertView.setTag(lViewHolder);
        }else{
            lViewHolder = (ItemViewHolder)convertView.getTag();
        }
        // The icon and title are set on every bind, since a recycled row may have shown another
        // entry. Index 0 is the newest, because FlightListAdapter inserts at the front.
        lViewHolder.icon.setBackgroundResource(activity.historyItems.get(position).iconResId);
        lViewHolder.label.setText(activity.historyItems.get(position).title);
        return convertView;
    }

}
