package com.galvafen.caltaren.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PermissionWrapper;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens get a title bar above their layout (titleView(), null for none, set up in
 * initTitleView) and a run-time permission check whose answer comes to requestedPermission.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImmersionBar immersionBar;

    private OnNextAction<Boolean> permissionAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        View title = titleView();
        if (title == null) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        immersionBar.statusBarDarkFont(true).titleBar(title).init();
        if (title instanceof ITitleView) {
            initTitleView((ITitleView) title);
        }
    }

    /**
     * The bar shown above the layout; null shows none.
     */
    protected View titleView() {
        return new DefaultTitleView(this);
    }

    /**
     * By default the left button goes back.
     */
    protected void initTitleView(@NonNull ITitleView titleView) {
        titleView.setOnLeftClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                onBackPressed();
            }
        });
    }

    /**
     * Hands action true when all permissions are held. Otherwise, when request is true, asks for
     * the missing ones and hands on the answer later; when it is false, hands on false.
     */
    protected void checkRunPermission(String[] permissions, boolean request, OnNextAction<Boolean> action) {
        List<String> denied = PermissionWrapper.deniedPermissions(permissions);
        if (denied.isEmpty()) {
            ActionUtils.next(action, true);
        } else if (request) {
            permissionAction = action;
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PermissionWrapper.REQUEST_CODE);
        } else {
            ActionUtils.next(action, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionWrapper.REQUEST_CODE) {
            return;
        }
        boolean success = permissions.length > 0;
        List<String> rationale = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                success = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    rationale.add(permissions[i]);
                }
            }
        }
        requestedPermission(success, rationale.toArray(new String[0]));
    }

    /**
     * The answer to a permission request; rationalePermissions are the refused ones that may be
     * asked for again.
     */
    protected void requestedPermission(boolean success, String[] rationalePermissions) {
        OnNextAction<Boolean> action = permissionAction;
        permissionAction = null;
        ActionUtils.next(action, success);
    }
}
