/*
 * Stand-in for the app's own API server (not served anywhere): friends, friend requests and the
 * message centre. A request lands in the other user's request list; passing it makes both users
 * friends and leaves an "fp" message for the one who asked.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FriendApi {

    private FriendApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("/web/user/friend/list", c -> {
            long me = c.me().id;
            String key = c.text("key");
            List<JsonObject> all = new ArrayList<>();
            for (Map.Entry<Long, String> e : st.friendsOf(me).entrySet()) {
                JsonObject f = friendInfo(st, me, e.getKey());
                if (key == null || key.isEmpty() || f.get("name").getAsString().contains(key)) {
                    all.add(f);
                }
            }
            return byPage(all, c);
        });

        s.route("/web/user/apply/search", c -> {
            long me = c.me().id;
            String key = c.text("key");
            List<JsonObject> all = new ArrayList<>();
            if (key != null && !key.isEmpty()) {
                for (Store.User u : st.users.values()) {
                    if (key.equals(u.phone) || (u.nickName != null && u.nickName.contains(key))) {
                        all.add(friendInfo(st, me, u.id));
                    }
                }
            }
            return byPage(all, c);
        });

        s.route("/web/user/apply/save", c -> {
            long me = c.me().id;
            long to = c.need("friendId");
            if (to == me) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "You cannot add yourself");
            }
            if (!st.users.containsKey(to)) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The user does not exist");
            }
            if (st.areFriends(me, to)) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "You are already friends");
            }
            Store.Apply a = null;
            for (Store.Apply x : st.applies.values()) {
                if (x.fromUid == me && x.toUid == to && x.status == 0) {
                    a = x;
                }
            }
            if (a == null) {
                a = new Store.Apply();
                a.id = st.nextId();
                a.fromUid = me;
                a.toUid = to;
                st.applies.put(a.id, a);
            }
            a.remark = c.str("remark");
            a.time = System.currentTimeMillis();
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/user/apply/list", c -> {
            long me = c.me().id;
            List<JsonObject> out = new ArrayList<>();
            for (Store.Apply a : st.applies.values()) {
                if (a.toUid == me && a.status != 2) {
                    out.add(0, applyInfo(st, a));
                }
            }
            return ApiServer.page(out, out.size(), 1);
        });

        s.route("/web/user/apply/pass", c -> {
            long me = c.me().id;
            Store.Apply a = myApply(st, me, c.need("id"));
            if (a.status == 0) {
                a.status = 1;
                st.friendsOf(me).put(a.fromUid, null);
                st.friendsOf(a.fromUid).put(me, null);
                st.message(a.fromUid, me, "fp");
            }
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/user/apply/ignore", c -> {
            long me = c.me().id;
            Store.Apply a = myApply(st, me, c.need("id"));
            if (a.status == 0) {
                a.status = 2;
            }
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/user/friend/modify", c -> {
            long me = c.me().id;
            long friend = c.need("id");
            if (!st.areFriends(me, friend)) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "This user is not your friend");
            }
            String remark = c.text("friendRemark");
            st.friendsOf(me).put(friend, remark == null || remark.isEmpty() ? null : remark);
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/user/friend/delete", c -> {
            long me = c.me().id;
            long friend = c.need("id");
            if (!st.areFriends(me, friend)) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "This user is not your friend");
            }
            st.friendsOf(me).remove(friend);
            st.friendsOf(friend).remove(me);
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/message/center/list/v1", c -> {
            long me = c.me().id;
            List<Store.Msg> mine = new ArrayList<>();
            for (Store.Msg m : st.messages.values()) {
                if (m.toUid == me) {
                    mine.add(0, m);
                }
            }
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (Store.Msg m : mine) {
                out.add(messageInfo(st, m));
            }
            return out;
        });

        s.route("/web/message/center/delete", c -> {
            long me = c.me().id;
            for (Long id : c.ids("ids")) {
                Store.Msg m = st.messages.get(id);
                if (m != null && m.toUid == me) {
                    st.messages.remove(id);
                }
            }
            return ApiServer.inline(new JsonObject());
        });
    }

    private static Store.Apply myApply(Store st, long me, long id) throws ApiServer.ApiError {
        Store.Apply a = st.applies.get(id);
        if (a == null || a.toUid != me) {
            throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The friend request does not exist");
        }
        return a;
    }

    /** FriendInfo: id is the friend's user id, name the remark if one is set, else the nickname. */
    private static JsonObject friendInfo(Store st, long me, long uid) {
        Store.User u = st.users.get(uid);
        String remark = st.friendsOf(me).get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("name", remark != null ? remark : u.nickName != null ? u.nickName : u.phone);
        o.addProperty("icon", st.url(u.localPhotoId));
        o.addProperty("nickName", u.nickName);
        o.addProperty("friendRemark", remark);
        o.addProperty("whetherFriend", st.areFriends(me, uid) ? 1 : 0);
        return o;
    }

    /** FriendApplyInfo: status 0 while pending, 1 once passed. */
    private static JsonObject applyInfo(Store st, Store.Apply a) {
        Store.User u = st.users.get(a.fromUid);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("userId", a.fromUid);
        o.addProperty("name", u.nickName != null ? u.nickName : u.phone);
        o.addProperty("icon", st.url(u.localPhotoId));
        o.addProperty("remark", a.remark);
        o.addProperty("status", a.status);
        o.addProperty("timestamp", a.time);
        return o;
    }

    static JsonObject messageInfo(Store st, Store.Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("messageType", m.messageType);
        o.addProperty("userId", m.fromUid);
        o.addProperty("nickName", st.nick(m.fromUid));
        o.addProperty("photoUrl", st.url(st.photoId(m.fromUid)));
        o.addProperty("workId", m.workId);
        o.addProperty("commentId", m.commentId);
        Store.Work w = m.workId == null ? null : st.works.get(m.workId);
        if (w != null) {
            o.addProperty("title", w.title);
            if (!w.objects.isEmpty()) {
                Store.Obj b = w.objects.get(0);
                o.addProperty("iconUrl", st.url(b.thumbnail != null ? b.thumbnail : b.objectId));
            }
        }
        o.addProperty("comment", m.comment);
        o.addProperty("sourceComment", m.sourceComment);
        o.addProperty("userGroupName", m.userGroupName);
        o.addProperty("status", m.status);
        o.addProperty("time", m.time);
        return o;
    }

    /** Page-numbered lists: "pages" carries the page served, which the app adds one to for the next. */
    private static JsonObject byPage(List<JsonObject> all, ApiServer.Call c) {
        Integer page = c.integer("page");
        Integer rows = c.integer("rows");
        int p = page == null || page < 1 ? 1 : page;
        int n = rows == null || rows <= 0 ? 10 : rows;
        int from = Math.min((p - 1) * n, all.size());
        int to = Math.min(from + n, all.size());
        return ApiServer.page(all.subList(from, to), all.size(), p);
    }
}
