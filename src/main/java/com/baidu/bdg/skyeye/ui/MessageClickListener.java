/*
 * Click listener bound to the message activity; its onClick does nothing.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

class MessageClickListener implements View.OnClickListener {

    final MessageActivity activity;

    MessageClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
