/*
 * Holds a row's icon and label, stored as the row view's tag for reuse.
 */
package com.baidu.bdg.skyeye.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    public ImageView icon;
    public TextView label;
}
