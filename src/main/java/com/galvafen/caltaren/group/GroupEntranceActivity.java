package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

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

    /**
     * GroupFragment starts the detail, apply and delete-member screens from this activity
     * (ActWrapper.startActivityForResult), so their results are handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
