/*
 * Handles the add-follow reply sent by SearchHandler. An error code of 0 shows a success toast,
 * sets RESULT_OK and closes SearchActivity. Any other code shows the reply's data text, if there
 * is one, and clears suppressUpdate.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;

import com.baidu.bdg.skyeye.dao.AddFollowResult;
import com.baidu.bdg.skyeye.util.MethodUtils;

class AddFollowSuccessCallback implements com.android.volley.Response.Listener<AddFollowResult> {
    final SearchHandler handler;

    AddFollowSuccessCallback(SearchHandler h) {
        handler = h;
    }

    @Override
    public void onResponse(AddFollowResult response) {
        if(response.error == 0) {
            MethodUtils.showToast("关注成功", false);
            handler.activity.setResult(Activity.RESULT_OK);
            handler.activity.finish();
        } else {
            if(response.data != null) {
                MethodUtils.showToast(response.data, false);
            }
            // The flag is cleared only on failure, because on success the activity is already
            // finishing.
            handler.activity.suppressUpdate = false;
        }
    }
}
