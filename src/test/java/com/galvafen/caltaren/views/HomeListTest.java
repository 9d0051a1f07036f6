package com.galvafen.caltaren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.business.ServerTest;
import com.galvafen.caltaren.home.MainActivity;
import com.galvafen.caltaren.utils.MD5Util;

import org.junit.Test;

import java.lang.reflect.Field;

import host.AppDriver;

/**
 * The home feed (DynamicFragment, the first tab) with the shared list views: its empty view while
 * there are no works, pull to refresh, and the BRVAH stand-in's load-more paging.
 */
public class HomeListTest extends AppTest {

    @Test
    public void feedShowsEmptyThenRefreshesAPageAndLoadsTheNext() throws Exception {
        AppDriver d = driver();
        long me = ServerTest.register("Feed");
        // a cached login, as LoginActivity leaves it: the splash goes straight home
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPhone", ServerTest.lastPhone());
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPwd", MD5Util.getMD5String("secret1"));
        d.launch().settle(2500);
        assertTrue(String.valueOf(d.current()), d.current() instanceof MainActivity);

        RecyclerView rv = (RecyclerView) d.find("rv");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(0, adapter.getData().size());
        assertEquals(1, rv.getChildCount()); // the empty view
        assertTrue(rv.getChildAt(0).isShown());

        for (int i = 1; i <= 12; i++) {
            ServerTest.addWork(me, "work " + i);
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) d.find("recycler_refresh_layout");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(); // the pull
        d.settle(2000);
        assertEquals(10, adapter.getData().size());

        rv.scrollToPosition(adapter.getItemCount() - 1); // the user scrolls to the end
        d.settle(2000);
        assertEquals(12, adapter.getData().size());
    }
}
