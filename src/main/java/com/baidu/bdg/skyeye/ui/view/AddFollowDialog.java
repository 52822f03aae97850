package com.baidu.bdg.skyeye.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.bdg.skyeye.R;

/**
 * Asks a signed-out user to log in or register before following flights. The buttons exist once
 * the dialog has been shown.
 */
public class AddFollowDialog extends Dialog {

    public AddFollowDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_follow);
    }

    /**
     * Call these setters after show(). Until onCreate sets the layout, findViewById returns null
     * and the call throws NullPointerException.
     */
    public void setLoginClickListener(View.OnClickListener listener) {
        findViewById(R.id.add_follow_login).setOnClickListener(listener);
    }

    public void setRegisterClickListener(View.OnClickListener listener) {
        findViewById(R.id.add_follow_register).setOnClickListener(listener);
    }
}
