package com.baidu.bdg.skyeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.bdg.skyeye.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIntentOpensHomeWithItsDrawer() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertNotNull(home.findViewById(R.id.gl_view));
        assertNotNull(home.findViewById(R.id.num_of_fling));
        assertNotNull(home.findViewById(R.id.btn_login));
        assertNotNull(home.findViewById(R.id.layout_slidemenu_settings));
    }
}
