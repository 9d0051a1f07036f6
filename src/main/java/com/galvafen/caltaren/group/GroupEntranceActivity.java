package com.galvafen.caltaren.group;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galvafen.caltaren.base.BaseActivity;

/**
 * 小组入口: hosts the group list.
 */
@Route(path = "/group/v1/entrance")
public class GroupEntranceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, GroupFragment.newInstance()).commit();
        }
    }
}
