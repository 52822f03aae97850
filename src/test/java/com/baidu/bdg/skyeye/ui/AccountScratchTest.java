package com.baidu.bdg.skyeye.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.sapi2.SapiAccountManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountScratchTest extends HomeTestBase {
    @Test
    public void userFlow() throws Exception {
        launch(false);
        home.findViewById(R.id.home_button_setting).performClick();
        home.findViewById(R.id.btn_login).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        controller.pause();
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, i).setup();
        SapiAccountManager.completeSignIn("旅客丙", "3003", "bduss-3003");
        idle(500);
        lc.pause().stop().destroy();
        controller.resume();
        idleUntil(() -> DeviceInfo.reservedV != null);
        idle(500);
        System.out.println("SCRATCH name=" + ((TextView) home.findViewById(R.id.user_name)).getText() + " vis=" + home.findViewById(R.id.user_name).getVisibility() + " V=" + DeviceInfo.reservedV + " serverUid=" + server.pushUid("bduss-3003"));
        home.findViewById(R.id.layout_slidemenu_settings).performClick();
        Intent s = shadowOf(home).getNextStartedActivity();
        SettingsActivity st = Robolectric.buildActivity(SettingsActivity.class, s).setup().get();
        System.out.println("SCRATCH settings version=" + st.versionText.getText() + " status=" + st.statusText.getText() + " logout=" + st.logoutButton.getVisibility());
    }
}
