/*
 * Checks the message centre end to end through the AppDriver, using the FeedTest helpers and
 * direct signed API calls to set up the data. The first test registers two users, makes them
 * friends, has one publish a work and the other like and comment on it, then logs in as the owner,
 * restarts and sends a like push before opening the messages from the feed's title. It then checks
 * the message count and order, that the server list is empty once the messages are seen, and that
 * tapping the comment opens the work. The second test opens the centre for a user with no messages
 * and looks for a shown EmptyView. The private helpers only read views from whatever activity the
 * driver reports as current.
 */
package com.galvafen.caltaren.message;

import static com.galvafen.caltaren.dynamic.FeedTest.befriend;
import static com.galvafen.caltaren.dynamic.FeedTest.login;
import static com.galvafen.caltaren.dynamic.FeedTest.publish;
import static com.galvafen.caltaren.dynamic.FeedTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.api.IMessageApi;
import com.galvafen.caltaren.api.IWorksCommentApi;
import com.galvafen.caltaren.api.IWorksLikeApi;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.message.MessageList;
import com.galvafen.caltaren.business.work.CommentSave;
import com.galvafen.caltaren.business.work.WorkLikeSave;
import com.galvafen.caltaren.dynamic.detail.DynamicDetailActivity;
import com.galvafen.caltaren.dynamic.list.DynamicFragment;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.push.PushManager;
import com.galvafen.caltaren.views.EmptyView;

import org.junit.Test;

import java.util.List;

import host.AppDriver;

/** The message centre, opened from the feed's title. */
public class MessageTest extends AppTest {

    /**
     * Assumes the current activity is the message screen, whose list has the id rv.
     */
    private static RecyclerView list(AppDriver d) {
        return d.current().findViewById(R.id.rv);
    }

    /** Taps the message icon on the feed's title. */
    private static void openMessages(AppDriver d) {
        // The cast throws if the current activity is not a FragmentActivity, and no click happens
        // unless a DynamicFragment is attached, in which case the MessageActivity assertion fails.
        for (Fragment f : ((FragmentActivity) d.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                ((DefaultTitleView) f.getView().findViewById(R.id.title_view)).getLeftView().performClick();
            }
        }
        // Gives the message screen time to start and load its list before the caller inspects it.
        d.settle(2000);
    }

    /**
     * Depth-first search: an EmptyView answers with its own isShown() and is not searched further,
     * while a ViewGroup answers true as soon as any child subtree does.
     */
    private static boolean shownEmptyView(View v) {
        if (v instanceof EmptyView) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shownEmptyView(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        // Reached for a leaf that is not an EmptyView, or a group where no child has a shown one.
        return false;
    }

    @Test
    public void likeCommentAndFriendPassShowNewestFirstAndOpenTheWork() {
        AppDriver d = driver().launch();
        // Two users with distinct phone numbers: the owner of the work and the one who likes and
        // comments.
        register("13900000101", "Ann");
        register("13900000102", "Ben");
        // Ann asks, Ben passes: Ann gets the "passed" message
        befriend("13900000101", "13900000102");
        WorkInfo work = publish("13900000101", "Ann by the sea");
        login("13900000102");
        // The like and the comment are sent as the user logged in at this point, and blockingFirst
        // waits for each reply before going on.
        WorkLikeSave.Request like = new WorkLikeSave.Request();
        like.workId = work.getId();
        Api.api(IWorksLikeApi.class).save(like.sign()).blockingFirst();
        CommentSave.Request comment = new CommentSave.Request();
        comment.workId = work.getId();
        comment.comment = "So blue";
        Api.api(IWorksCommentApi.class).save(comment.sign()).blockingFirst();

        // Back to the work's owner, and the app is restarted so it opens under that login.
        login("13900000101");
        d.restart().settle(2000);
        // the like's push fetches the message list for the badge
        PushManager.getInstance().operateTextByType("l", "{\"type\":\"l\",\"workId\":" + work.getId() + "}");
        d.settle(1500);
        openMessages(d);
        assertTrue(d.describe(), d.current() instanceof MessageActivity);
        List<String> texts = d.texts();
        assertTrue(d.describe(), texts.contains("So blue"));
        RecyclerView rv = list(d);
        // One message per event set up above: the friend pass, the like and the comment.
        assertEquals(3, rv.getAdapter().getItemCount());
        // newest first: comment, like, friend passed
        assertEquals("w", ((MessageAdapter) rv.getAdapter()).getData().get(0).getMessageType());
        assertEquals("fp", ((MessageAdapter) rv.getAdapter()).getData().get(2).getMessageType());
        // seen: deleted on the server
        assertEquals(0, Api.api(IMessageApi.class).list(new MessageList.Request().sign()).blockingFirst().getContent().size());

        // Tapping the comment's text is what should open the work's detail.
        d.click("So blue").settle(2000);
        assertTrue(d.describe(), d.current() instanceof DynamicDetailActivity);
        assertTrue(d.describe(), d.texts().contains("Ann by the sea"));
    }

    @Test
    public void noMessagesShowTheEmptyView() {
        AppDriver d = driver().launch();
        register("13900000111", "Cid");
        login("13900000111");
        d.restart().settle(2000);
        openMessages(d);
        assertTrue(d.describe(), d.current() instanceof MessageActivity);
        RecyclerView rv = list(d);
        // An empty adapter alone does not show the empty state, so the next line also looks for a
        // visible EmptyView under the list.
        assertEquals(0, ((MessageAdapter) rv.getAdapter()).getData().size());
        assertTrue(d.describe(), shownEmptyView(rv));
    }
}
