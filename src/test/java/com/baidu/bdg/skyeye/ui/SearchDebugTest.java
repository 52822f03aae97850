package com.baidu.bdg.skyeye.ui;

import android.widget.RadioButton;
import com.baidu.bdg.skyeye.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchDebugTest extends SearchTestBase {
    @Test
    public void debug() throws Exception {
        open(false);
        ((RadioButton) activity.findViewById(R.id.search_mode_route)).performClick();
        idle(50);
        System.out.println("DBG mode=" + activity.flightSearchMode + " last=" + activity.lastRequestTime);
        send("上海");
        System.out.println("DBG after1 last=" + activity.lastRequestTime + " mode=" + activity.currentMode + " toast=" + ShadowToast.getTextOfLatestToast() + " shown=" + ShadowToast.shownToastCount());
        send("北京");
        System.out.println("DBG after2 toast=" + ShadowToast.getTextOfLatestToast() + " shown=" + ShadowToast.shownToastCount() + " now-last=" + (System.currentTimeMillis() - activity.lastRequestTime));
        waitFor(() -> !activity.cityItems.isEmpty());
        System.out.println("DBG cities=" + activity.cityItems.size() + " first=" + activity.cityItems.get(0).key);
        tapRow(0);
        int[] loc = new int[2];
        activity.offCityLayout.getLocationInWindow(loc);
        System.out.println("DBG wp.y=" + activity.windowParams.y + " target=" + loc[1] + " step=" + activity.lastSearchType + " attached=" + activity.offCityView.isAttachedToWindow());
        idle(500);
        activity.offCityLayout.getLocationInWindow(loc);
        System.out.println("DBG wp.y=" + activity.windowParams.y + " target=" + loc[1] + " step=" + activity.lastSearchType + " vis=" + activity.offCityLayout.getVisibility());
    }
}
