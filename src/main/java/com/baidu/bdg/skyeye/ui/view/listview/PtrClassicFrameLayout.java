/*
 * PtrFrameLayout whose constructors each install a PtrClassicDefaultHeader as both header view and
 * UI handler, so the header receives the frame's refresh callbacks; the last-update methods
 * forward to that header.
 */
package com.baidu.bdg.skyeye.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        // Registered as a handler so the header's onUI callbacks are called during pulls and
        // refreshes.
        addPtrUIHandler(header);
    }

    public void setLastUpdateKeyFromObject(Object o) {
        if (header != null) {
            header.setLastUpdateKeyFromObject(o);
        }
    }

    public String getLastUpdateText() {
        return header.getLastUpdateText();
    }

    public void saveLastUpdateTime() {
        header.saveLastUpdateTime();
    }
}
