/*
 * Stand-in for the app's own API server (not served anywhere): user groups. A group has an
 * invitation code; joining with it files an application that the creator audits (1 pass,
 * 2 reject). The creator renames, removes members and disbands; members quit.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class GroupApi {

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private GroupApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("/web/groupType/list", c -> {
            JsonArray a = new JsonArray();
            for (Store.GroupType t : st.groupTypes.values()) {
                a.add(st.groupType(t));
            }
            return a;
        });

        s.route("/web/userGroup/add", c -> {
            long me = c.me().id;
            Store.Group g = new Store.Group();
            g.title = c.needText("title");
            Long type = c.lng("groupTypeId");
            if (type != null && !st.groupTypes.containsKey(type)) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "Unknown group type");
            }
            g.typeId = type == null ? 0 : type;
            Integer max = c.integer("countMax");
            g.countMax = max == null || max <= 0 ? 50 : max;
            Integer sync = c.integer("whetherSyncWorks");
            g.whetherSyncWorks = sync == null ? 0 : sync;
            g.id = st.nextId();
            g.ownerId = me;
            g.code = newCode(st);
            g.createTime = System.currentTimeMillis();
            g.members.add(me);
            st.groups.put(g.id, g);
            return info(s, g, me);
        });

        s.route("/web/userGroup/update", c -> {
            long me = c.me().id;
            Store.Group g = owned(st, me, c.need("id"));
            g.title = c.needText("title");
            return info(s, g, me);
        });

        s.route("/web/userGroup/detail", c -> {
            long me = c.me().id;
            Store.Group g = group(st, c.need("userGroupId"));
            if (!g.members.contains(me)) {
                throw new ApiServer.ApiError(ApiServer.FORBIDDEN, "You are not a member of this group");
            }
            return info(s, g, me);
        });

        s.route("/web/userGroup/list", c -> {
            long me = c.me().id;
            List<Store.Group> mine = new ArrayList<>();
            for (Store.Group g : st.groups.values()) {
                if (g.members.contains(me)) {
                    mine.add(0, g);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (Store.Group g : ApiServer.cursor(mine, x -> x.id, c)) {
                out.add(info(s, g, me));
            }
            return ApiServer.page(out, mine.size(), ApiServer.pages(mine.size(), c));
        });

        s.route("/web/userGroup/disband", c -> {
            long me = c.me().id;
            Store.Group g = owned(st, me, c.need("userGroupId"));
            st.groups.remove(g.id);
            st.groupApplies.values().removeIf(a -> a.groupId == g.id);
            for (Store.Work w : st.works.values()) {
                w.groupIds.remove(g.id);
            }
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/userGroup/check", c -> {
            Store.Group g = byCode(st, c.text("invitationCode"));
            JsonObject o = new JsonObject();
            o.addProperty("result", g == null ? 0 : 1);
            if (g != null) {
                o.addProperty("title", g.title);
                o.add("createUserInfo", st.simpleUser(g.ownerId));
            }
            // UserGroupCheck.Response is read through getContent(): the fields go in content only
            return ApiServer.envelope(ApiServer.OK, "success", o);
        });

        s.route("/web/userGroup/join", c -> {
            long me = c.me().id;
            Store.Group g = byCode(st, c.text("invitationCode"));
            if (g == null) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The invitation code is wrong");
            }
            if (g.members.contains(me)) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "You are already in this group");
            }
            if (g.members.size() >= g.countMax) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "The group is full");
            }
            Store.GroupApply a = null;
            for (Store.GroupApply x : st.groupApplies.values()) {
                if (x.groupId == g.id && x.userId == me && x.auditState == 0) {
                    a = x;
                }
            }
            if (a == null) {
                a = new Store.GroupApply();
                a.id = st.nextId();
                a.groupId = g.id;
                a.userId = me;
                st.groupApplies.put(a.id, a);
            }
            a.applyTime = Store.nowSeconds();
            a.saw = 0;
            JsonObject o = new JsonObject();
            o.addProperty("title", g.title);
            o.addProperty("invitationCode", g.code);
            o.addProperty("createdUserId", g.ownerId);
            o.addProperty("countMax", g.countMax);
            o.addProperty("currentCount", g.members.size());
            return ApiServer.inline(o);
        });

        s.route("/web/userGroup/quit", c -> {
            long me = c.me().id;
            Store.Group g = group(st, c.need("userGroupId"));
            if (!g.members.contains(me)) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "You are not a member of this group");
            }
            if (g.ownerId == me) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "The creator cannot quit; disband the group instead");
            }
            g.members.remove(me);
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/userGroup/remove", c -> {
            long me = c.me().id;
            Store.Group g = owned(st, me, c.need("userGroupId"));
            for (Long uid : c.ids("removeUsers")) {
                if (uid != me) {
                    g.members.remove(uid);
                }
            }
            return info(s, g, me);
        });

        s.route("/web/userGroup/audit", c -> {
            long me = c.me().id;
            Store.Group g = owned(st, me, c.need("userGroupId"));
            long applicant = c.need("applyUserId");
            Integer result = c.integer("result");
            if (result == null || (result != 1 && result != 2)) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "result must be 1 (pass) or 2 (reject)");
            }
            Store.GroupApply a = null;
            for (Store.GroupApply x : st.groupApplies.values()) {
                if (x.groupId == g.id && x.userId == applicant && x.auditState == 0) {
                    a = x;
                }
            }
            if (a == null) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "There is no waiting application from this user");
            }
            if (result == 1) {
                if (g.members.size() >= g.countMax) {
                    throw new ApiServer.ApiError(ApiServer.FAIL, "The group is full");
                }
                g.members.add(applicant);
            }
            a.auditState = result;
            a.saw = 1;
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/userGroup/waitAudit", c -> {
            long me = c.me().id;
            JsonArray out = new JsonArray();
            List<Store.GroupApply> list = new ArrayList<>(st.groupApplies.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                Store.GroupApply a = list.get(i);
                Store.Group g = st.groups.get(a.groupId);
                if (g != null && g.ownerId == me && a.auditState == 0) {
                    out.add(st.groupApplyInfo(a));
                }
            }
            return out;
        });

        s.route("/web/userGroup/deal", c -> {
            long me = c.me().id;
            for (Long id : c.ids("ids")) {
                Store.GroupApply a = st.groupApplies.get(id);
                Store.Group g = a == null ? null : st.groups.get(a.groupId);
                if (g != null && g.ownerId == me) {
                    a.saw = 1;
                }
            }
            return ApiServer.inline(new JsonObject());
        });
    }

    private static JsonObject info(ApiServer s, Store.Group g, long viewer) {
        return s.store.groupInfo(g, viewer, s.base() + "/group/");
    }

    private static Store.Group group(Store st, long id) throws ApiServer.ApiError {
        Store.Group g = st.groups.get(id);
        if (g == null) {
            throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The group does not exist");
        }
        return g;
    }

    private static Store.Group owned(Store st, long me, long id) throws ApiServer.ApiError {
        Store.Group g = group(st, id);
        if (g.ownerId != me) {
            throw new ApiServer.ApiError(ApiServer.FORBIDDEN, "Only the creator can do this");
        }
        return g;
    }

    private static Store.Group byCode(Store st, String code) {
        if (code == null) {
            return null;
        }
        for (Store.Group g : st.groups.values()) {
            if (g.code.equalsIgnoreCase(code.trim())) {
                return g;
            }
        }
        return null;
    }

    private static String newCode(Store st) {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            if (byCode(st, sb.toString()) == null) {
                return sb.toString();
            }
        }
    }
}
