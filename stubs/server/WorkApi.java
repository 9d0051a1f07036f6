/*
 * Stand-in for the app's own API server (not served anywhere): works, likes and comments. The
 * feed holds the user's own works and those of friends; likes and comments leave message-centre
 * entries for the work's owner (and for the author of the comment replied to).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class WorkApi {

    private WorkApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("/web/v2/works/list", c -> {
            long me = c.me().id;
            return workPage(st, c, w -> w.userId == me || st.areFriends(me, w.userId));
        });

        s.route("/web/v2/works/listPrivate", c -> {
            long me = c.me().id;
            return workPage(st, c, w -> w.userId == me);
        });

        s.route("/web/works/groupWorkList/v1", c -> {
            long me = c.me().id;
            long gid = c.need("userGroupId");
            Store.Group g = st.groups.get(gid);
            if (g == null) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The group does not exist");
            }
            if (!g.members.contains(me)) {
                throw new ApiServer.ApiError(ApiServer.FORBIDDEN, "You are not a member of this group");
            }
            return workPage(st, c, w -> w.groupIds.contains(gid));
        });

        s.route("/web/v2/works/add", c -> {
            long me = c.me().id;
            Store.Work w = new Store.Work();
            w.userId = me;
            w.title = c.text("title");
            w.type = c.integer("type");
            w.cardId = c.lng("cardId");
            w.cardType = c.integer("cardType");
            w.cardTitle = c.text("cardTitle");
            w.days = c.integer("days");
            w.longitude = c.dbl("longitude");
            w.latitude = c.dbl("latitude");
            w.province = c.text("province");
            w.city = c.text("city");
            w.address = c.text("address");
            w.adcode = c.text("adcode");
            w.weather = c.text("weather");
            w.temperature = c.text("temperature");
            w.fileSize = c.lng("fileSize");
            JsonElement objs = c.body.get("workObjects");
            if (objs != null && objs.isJsonArray()) {
                for (JsonElement e : objs.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Store.Obj b = new Store.Obj();
                    b.id = st.nextId();
                    b.objectId = str(o, "objectId");
                    b.thumbnail = str(o, "thumbnail");
                    b.type = o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsInt() : null;
                    b.width = o.has("width") && !o.get("width").isJsonNull() ? o.get("width").getAsInt() : null;
                    b.high = o.has("high") && !o.get("high").isJsonNull() ? o.get("high").getAsInt() : null;
                    if (b.objectId != null && !st.objects.containsKey(b.objectId)) {
                        throw new ApiServer.ApiError(ApiServer.FAIL, "The file " + b.objectId + " was not uploaded");
                    }
                    w.objects.add(b);
                }
            }
            if ((w.title == null || w.title.isEmpty()) && w.objects.isEmpty()) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "A work needs text or pictures");
            }
            if (w.type == null) {
                w.type = w.objects.isEmpty() ? 3 : 1;
            }
            List<Long> gids = c.ids("groups");
            if ("".equals(c.text("groups"))) {
                // the group picker's "all groups" sends an empty list: every group of the user
                for (Store.Group g : st.groups.values()) {
                    if (g.members.contains(me)) {
                        gids.add(g.id);
                    }
                }
            }
            for (Long gid : gids) {
                Store.Group g = st.groups.get(gid);
                if (g == null || !g.members.contains(me)) {
                    throw new ApiServer.ApiError(ApiServer.FORBIDDEN, "You are not a member of group " + gid);
                }
                w.groupIds.add(gid);
            }
            w.id = st.nextId();
            w.createTime = System.currentTimeMillis();
            st.works.put(w.id, w);
            ApiServer.log("work " + w.id + " added by user " + me);
            if (w.cardId != null) {
                Store.PlusOne p = st.plusOnes.get(w.cardId);
                if (p != null && p.userId == me) {
                    PlanApi.plus(p);
                }
            }
            for (Long friend : st.friendsOf(me).keySet()) {
                Store.Msg m = st.message(friend, me, "n");
                m.workId = w.id;
                m.sourceComment = w.title;
            }
            return st.workInfo(w, me);
        });

        s.route("/web/v2/works/get", c -> {
            long me = c.me().id;
            Store.Work w = visibleWork(st, me, c.need("id"));
            return st.workInfo(w, me);
        });

        s.route("/web/works/delete", c -> {
            long me = c.me().id;
            Store.Work w = st.works.get(c.need("id"));
            if (w == null) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The work does not exist");
            }
            if (w.userId != me) {
                throw new ApiServer.ApiError(ApiServer.FORBIDDEN, "Only the author can delete a work");
            }
            st.works.remove(w.id);
            st.comments.values().removeIf(x -> x.workId == w.id);
            st.likes.values().removeIf(x -> x.workId == w.id);
            return null;
        });

        s.route("/web/works/liked/save", c -> {
            long me = c.me().id;
            Store.Work w = visibleWork(st, me, c.need("workId"));
            for (Store.Like l : st.likesOf(w.id)) {
                if (l.userId == me) {
                    return st.likedInfo(l);
                }
            }
            Store.Like l = new Store.Like();
            l.id = st.nextId();
            l.workId = w.id;
            l.userId = me;
            l.time = Store.nowSeconds();
            st.likes.put(l.id, l);
            if (w.userId != me) {
                Store.Msg m = st.message(w.userId, me, "l");
                m.workId = w.id;
                m.sourceComment = w.title;
            }
            return st.likedInfo(l);
        });

        s.route("/web/works/liked/cancel", c -> {
            long me = c.me().id;
            Store.Work w = visibleWork(st, me, c.need("workId"));
            st.likes.values().removeIf(l -> l.workId == w.id && l.userId == me);
            st.messages.values().removeIf(m -> "l".equals(m.messageType) && m.fromUid == me
                    && m.workId != null && m.workId == w.id);
            return null;
        });

        s.route("/web/v2/works/comment/list", c -> {
            long me = c.me().id;
            Store.Work w = visibleWork(st, me, c.need("workId"));
            List<Store.Comment> list = st.commentsOf(w.id);
            Integer order = c.integer("orderType");
            if (order != null && order == 2) {
                java.util.Collections.reverse(list);
            }
            List<JsonObject> out = new ArrayList<>();
            for (Store.Comment x : list) {
                out.add(st.commentInfo(x));
            }
            return ApiServer.page(out, out.size(), 1);
        });

        s.route("/web/works/comment/get", c -> {
            long me = c.me().id;
            Store.Comment top = st.comments.get(c.need("id"));
            if (top == null) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The comment has been deleted");
            }
            visibleWork(st, me, top.workId);
            List<JsonObject> out = new ArrayList<>();
            out.add(st.commentInfo(top));
            for (Store.Comment x : st.commentsOf(top.workId)) {
                if (x.id != top.id && x.path != null && x.path.startsWith(top.path + ",")) {
                    out.add(st.commentInfo(x));
                }
            }
            return ApiServer.page(out, out.size(), 1);
        });

        s.route("/web/works/comment/save", c -> {
            long me = c.me().id;
            Store.Work w = visibleWork(st, me, c.need("workId"));
            String text = c.text("comment");
            if (text == null || text.isEmpty()) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "The comment is empty");
            }
            Store.Comment parent = null;
            Long parentId = c.lng("parentId");
            if (parentId != null && parentId > 0) {
                parent = st.comments.get(parentId);
                if (parent == null || parent.workId != w.id) {
                    throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The comment replied to has been deleted");
                }
            }
            Store.Comment x = new Store.Comment();
            x.id = st.nextId();
            x.workId = w.id;
            x.userId = me;
            x.comment = c.str("comment");
            x.province = c.text("province");
            x.city = c.text("city");
            x.time = Store.nowSeconds();
            if (parent != null) {
                x.parentId = parent.id;
                x.topCommentId = parent.topCommentId != null ? parent.topCommentId : parent.id;
                x.path = parent.path + "," + x.id;
            } else {
                x.path = String.valueOf(x.id);
            }
            st.comments.put(x.id, x);
            if (parent != null && parent.userId != me) {
                Store.Msg m = st.message(parent.userId, me, "c");
                m.workId = w.id;
                m.commentId = x.id;
                m.comment = x.comment;
                m.sourceComment = parent.comment;
            }
            if (w.userId != me && (parent == null || parent.userId != w.userId)) {
                Store.Msg m = st.message(w.userId, me, "w");
                m.workId = w.id;
                m.commentId = x.id;
                m.comment = x.comment;
                m.sourceComment = w.title;
            }
            return st.commentInfo(x);
        });

        s.route("/web/works/comment/delete", c -> {
            long me = c.me().id;
            Store.Comment x = st.comments.get(c.need("id"));
            if (x == null) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The comment has been deleted");
            }
            Store.Work w = st.works.get(x.workId);
            if (x.userId != me && (w == null || w.userId != me)) {
                throw new ApiServer.ApiError(ApiServer.FORBIDDEN, "Only the author can delete a comment");
            }
            Iterator<Store.Comment> it = st.comments.values().iterator();
            while (it.hasNext()) {
                Store.Comment y = it.next();
                if (y.id == x.id || (y.path != null && y.path.startsWith(x.path + ","))) {
                    it.remove();
                    for (Store.Msg m : st.messages.values()) {
                        if (m.commentId != null && m.commentId == y.id) {
                            m.status = 0;
                        }
                    }
                }
            }
            return null;
        });
    }

    /** A work the user may see: own, a friend's, or one in a group the user belongs to. */
    static Store.Work visibleWork(Store st, long me, long id) throws ApiServer.ApiError {
        Store.Work w = st.works.get(id);
        if (w == null) {
            throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The work has been deleted");
        }
        if (w.userId == me || st.areFriends(me, w.userId)) {
            return w;
        }
        for (Long gid : w.groupIds) {
            Store.Group g = st.groups.get(gid);
            if (g != null && g.members.contains(me)) {
                return w;
            }
        }
        throw new ApiServer.ApiError(ApiServer.FORBIDDEN, "You cannot see this work");
    }

    private static JsonObject workPage(Store st, ApiServer.Call c, java.util.function.Predicate<Store.Work> filter) {
        List<Store.Work> all = new ArrayList<>();
        for (Store.Work w : st.works.values()) {
            if (filter.test(w)) {
                all.add(0, w);
            }
        }
        long me = c.user.id;
        List<JsonObject> out = new ArrayList<>();
        for (Store.Work w : ApiServer.cursor(all, x -> x.id, c)) {
            out.add(st.workInfo(w, me));
        }
        return ApiServer.page(out, all.size(), ApiServer.pages(all.size(), c));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
