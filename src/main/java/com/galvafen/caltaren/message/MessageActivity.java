/*
 * Shows MessageFragment as the whole content of the screen.
 */
package com.galvafen.caltaren.message;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galvafen.caltaren.base.BaseActivity;

/**
 * 消息列表: hosts the message list.
 */
@Route(path = "/message/v1/list")
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment itself, so adding
        // another one here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, MessageFragment.newInstance()).commit();
        }
    }
}
