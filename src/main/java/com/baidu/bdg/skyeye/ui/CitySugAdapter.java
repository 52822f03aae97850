/*
 * Feeds the search activity's city suggestions to a ListView, reading activity.cityItems on every
 * call so the adapter keeps no list of its own. Rows use the search_his layout, with an
 * ItemViewHolder kept in each row's tag so recycled rows skip the view lookups. Rows are made
 * smaller on screens whose short side is 480 or less. Each row shows a fixed city icon and the
 * text word(key).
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

public class CitySugAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    final SearchActivity activity;
    CitySugAdapter(final SearchActivity activity,  Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list can be bound before any suggestion has
        // arrived.
        return activity.cityItems != null  ? activity.cityItems.size() : 0;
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
        // Only a newly inflated row looks up its views and sets its size; a recycled row reuses
        // the holder from its tag, so the sizing runs once per row view.
        if (convertView==null){
        	lViewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.search_his, null);
            lViewHolder.label = (TextView) convertView.findViewById(R.id.tv_searchhis_no);
            lViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_searchhis_logo);
            // Small screens get a fixed 33dp row height and a 20dp label, both converted to
            // pixels. Larger screens keep the layout's row height and take the label size from
            // search_city_size.
            if (DeviceInfo.screenShortSide <= 480) {

                ((RelativeLayout) convertView.findViewById(R.id.layout_his)).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MethodUtils.dpToPx(33f)));
                lViewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, MethodUtils.dpToPx(20f));
            } else {
                lViewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.search_city_size));
            }
            convertView.setTag(lViewHolder);
        }else{
        	lViewHolder = (ItemViewHolder)convertView.getTag();
        }
        // The icon and text are set on every bind, because a recycled row may still show an
        // earlier city.
        lViewHolder.icon.setBackgroundResource(R.drawable.search_city_logo);
        // For example, word "A" and key "B" are shown as "A(B)".
        lViewHolder.label.setText(activity.cityItems.get(position).word + "("
                + activity.cityItems.get(position).key + ")");
        return convertView;
    }

}
