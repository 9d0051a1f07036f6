package com.galvafen.caltaren.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.ServerTest;
import com.galvafen.caltaren.business.work.WorkGet;
import com.galvafen.caltaren.dao.OfflineRequestInfoDao;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.offline.AddLikeOperate;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The per-user database and the offline queue: an operation that fails is stored and replayed later. */
public class OfflineTest extends AppTest {

    @Before
    public void device() {
        driver(); // the device id that every request carries
    }


    @Test
    public void failedLikeIsStoredInTheUsersDatabaseAndReplayedWhenItCanSucceed() {
        long me = ServerTest.register("Me");
        String phone = ServerTest.lastPhone();
        long other = ServerTest.register("Other");
        // logged in as LoginActivity does, with the user's own database as AccountWrapper opens it
        UserInfoManager.getInstance().inject(ServerTest.login(phone, "secret1").getContent());
        Context app = RuntimeEnvironment.getApplication();
        DaoWrapper.getInstance().init(app, DaoWrapper.DB_NAME_PRESUFFIX + me);
        assertTrue(app.getDatabasePath("galvafen_db_" + me).exists());

        // DAO round trip: a work as the server sent it, stored and read back
        WorkInfo work = ServerTest.addWork(other, "not yet a friend's");
        WorkInfoDao works = DaoWrapper.getInstance().getSession().getWorkInfoDao();
        works.insert(work);
        DaoWrapper.getInstance().getSession().clear();
        WorkInfo stored = works.queryBuilder().where(WorkInfoDao.Properties.Id.eq(work.getId())).unique();
        assertEquals("not yet a friend's", stored.getTitle());
        assertEquals(Long.valueOf(other), stored.getWorkUserId());

        // the server refuses a like on a stranger's work: the operation is queued
        OfflineManager.getInstance().startOperate(new AddLikeOperate(stored));
        OfflineRequestInfoDao queue = DaoWrapper.getInstance().getSession().getOfflineRequestInfoDao();
        for (int i = 0; i < 100 && queue.count() == 0; i++) {
            driver().settle(50);
        }
        List<OfflineRequestInfo> queued = OfflineManager.getInstance().deserializeAllRequest();
        assertEquals(1, queued.size());
        assertEquals(Integer.valueOf(OfflineManager.TYPE_WORK_LIKE), queued.get(0).getType());

        // once they are friends the replay, through the operate App registered under 3, succeeds
        ServerTest.befriend(me, other);
        boolean[] done = new boolean[1];
        // a second replay asked for while the first one runs is answered when it ends
        boolean[] second = new boolean[1];
        OfflineManager.getInstance().handleOfflineData(result -> done[0] = result);
        OfflineManager.getInstance().handleOfflineData(result -> second[0] = result);
        for (int i = 0; i < 100 && !done[0]; i++) {
            driver().settle(50);
        }
        assertTrue(done[0]);
        assertTrue(second[0]);
        assertEquals(0, queue.count());
        WorkGet.Request get = ServerTest.as(other, new WorkGet.Request());
        get.id = work.getId();
        WorkInfo liked = ServerTest.ok(Api.api(IWorksApi.class).get(get.sign())).getContent();
        assertEquals(Long.valueOf(me), liked.likedList.get(0).getUserId());
    }
}
