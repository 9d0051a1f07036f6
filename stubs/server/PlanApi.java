/*
 * Stand-in for the app's own API server (not served anywhere): plus-ones (daily check-ins),
 * wishes, feedback, the common check and the OSS upload token. The token's endpoint points back
 * at this server, whose /oss/ path stores and serves the uploaded objects.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.UUID;

final class PlanApi {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private PlanApi() {
    }

    /** One check-in for today; false when today's check-in was made already. */
    static boolean plus(Store.PlusOne p) {
        LocalDate today = LocalDate.now();
        if (today.equals(p.lastPlusDay)) {
            return false;
        }
        p.days++;
        p.lastPlusDay = today;
        return true;
    }

    static void register(ApiServer s) {
        Store st = s.store;

        // ---- plus-one ----

        s.route("/web/plusOne/list", c -> {
            long me = c.me().id;
            JsonArray a = new JsonArray();
            for (Store.PlusOne p : st.plusOnes.values()) {
                if (p.userId == me) {
                    a.add(plusOneInfo(p));
                }
            }
            return a;
        });

        s.route("/web/plusOne/add", c -> {
            Store.PlusOne p = new Store.PlusOne();
            p.userId = c.me().id;
            p.title = c.needText("title");
            p.groupType = c.text("groupType");
            p.id = st.nextId();
            p.createTime = System.currentTimeMillis();
            st.plusOnes.put(p.id, p);
            return plusOneInfo(p);
        });

        s.route("/web/plusOne/update", c -> {
            Store.PlusOne p = plusOne(st, c.me().id, c.need("id"));
            p.title = c.needText("title");
            if (c.text("groupType") != null) {
                p.groupType = c.text("groupType");
            }
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/plusOne/delete", c -> {
            long me = c.me().id;
            for (Long id : c.ids("ids")) {
                Store.PlusOne p = st.plusOnes.get(id);
                if (p != null && p.userId == me) {
                    st.plusOnes.remove(id);
                }
            }
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/plusOne/addDays", c -> {
            Store.PlusOne p = plusOne(st, c.me().id, c.need("id"));
            if (!plus(p)) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "Already checked in today");
            }
            return ApiServer.inline(new JsonObject());
        });

        // ---- wishes ----

        s.route("/web/wish/list", c -> {
            long me = c.me().id;
            JsonArray a = new JsonArray();
            for (Store.Wish w : st.wishes.values()) {
                if (w.userId == me) {
                    a.add(desireInfo(w));
                }
            }
            return a;
        });

        s.route("/web/wish/add", c -> {
            Store.Wish w = new Store.Wish();
            w.userId = c.me().id;
            w.title = c.needText("title");
            w.groupType = c.text("groupType");
            w.id = st.nextId();
            w.createTime = System.currentTimeMillis();
            st.wishes.put(w.id, w);
            return desireInfo(w);
        });

        s.route("/web/wish/update", c -> {
            Store.Wish w = wish(st, c.me().id, c.need("id"));
            w.title = c.needText("title");
            if (c.text("groupType") != null) {
                w.groupType = c.text("groupType");
            }
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/wish/delete", c -> {
            long me = c.me().id;
            for (Long id : c.ids("ids")) {
                Store.Wish w = st.wishes.get(id);
                if (w != null && w.userId == me) {
                    st.wishes.remove(id);
                }
            }
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/wish/finish", c -> {
            Store.Wish w = wish(st, c.me().id, c.need("id"));
            if (w.finish == 1) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "This wish is completed already");
            }
            w.finish = 1;
            w.finishTime = System.currentTimeMillis();
            return ApiServer.inline(new JsonObject());
        });

        // ---- feedback, check, upload token ----

        s.route("/web/feedback/save", c -> {
            Store.Feedback f = new Store.Feedback();
            f.userId = c.user == null ? -1 : c.user.id;
            Integer type = c.integer("type");
            f.type = type == null ? 0 : type;
            f.parentId = c.lng("parentId");
            f.comment = c.str("comment");
            f.attrUrl = c.text("attrUrl");
            f.contactInformation = c.text("contactInformation");
            if ((f.comment == null || f.comment.trim().isEmpty()) && (f.attrUrl == null || f.attrUrl.isEmpty())) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "The feedback is empty");
            }
            if (f.attrUrl != null) {
                for (String key : f.attrUrl.split("[,;]")) {
                    if (!key.isEmpty() && !st.objects.containsKey(key)) {
                        throw new ApiServer.ApiError(ApiServer.FAIL, "The file " + key + " was not uploaded");
                    }
                }
            }
            f.id = st.nextId();
            f.time = System.currentTimeMillis();
            st.feedbacks.put(f.id, f);
            ApiServer.log("feedback " + f.id + " from user " + f.userId + ": " + f.comment
                    + (f.attrUrl == null ? "" : " [" + f.attrUrl + "]"));
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/commonCheck/check", c -> {
            c.me();
            Integer type = c.integer("checkType");
            if (type == null || type != 1) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "Unknown checkType " + type);
            }
            JsonArray gone = new JsonArray();
            for (Long id : c.ids("ids")) {
                if (!st.works.containsKey(id)) {
                    gone.add(id);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", gone);
            return o;
        });

        s.route("/web/upload/getToken", c -> {
            Store.User u = c.user != null ? c.user : st.userByPhone(c.text("phone"));
            if (u == null) {
                throw new ApiServer.ApiError(ApiServer.NO_DATA, "This phone number is not registered");
            }
            // Unlike Aliyun STS, whose key id, secret and security token are issued together as
            // one set of credentials, all three values here are random. Only the key id and its
            // token are kept in uploadKeys; the secret is never recorded. The endpoint returned is
            // this server's base, not an OSS endpoint.
            String keyId = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            st.uploadKeys.put(keyId, token);
            JsonObject o = new JsonObject();
            o.addProperty("accessKeyId", keyId);
            o.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("securityToken", token);
            o.addProperty("expiration", Instant.ofEpochMilli(System.currentTimeMillis() + 3600_000L)
                    .toString().replaceAll("\\.\\d+Z$", "Z"));
            o.addProperty("requestId", UUID.randomUUID().toString().toUpperCase());
            o.addProperty("aliyun_bucketname", ApiServer.BUCKET);
            o.addProperty("aliyun_endpoint", s.base());
            return ApiServer.inline(o);
        });
    }

    private static Store.PlusOne plusOne(Store st, long me, long id) throws ApiServer.ApiError {
        Store.PlusOne p = st.plusOnes.get(id);
        if (p == null || p.userId != me) {
            throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The plus-one does not exist");
        }
        return p;
    }

    private static Store.Wish wish(Store st, long me, long id) throws ApiServer.ApiError {
        Store.Wish w = st.wishes.get(id);
        if (w == null || w.userId != me) {
            throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "The wish does not exist");
        }
        return w;
    }

    private static JsonObject plusOneInfo(Store.PlusOne p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("groupType", p.groupType);
        o.addProperty("days", p.days);
        o.addProperty("whetherPlus", LocalDate.now().equals(p.lastPlusDay) ? 1 : 0);
        o.addProperty("createTime", p.createTime);
        return o;
    }

    /** days: whole days since the wish was made; a completed wish counts the day it was completed. */
    private static JsonObject desireInfo(Store.Wish w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("title", w.title);
        o.addProperty("groupType", w.groupType);
        long end = w.finishTime != null ? w.finishTime : System.currentTimeMillis();
        o.addProperty("days", (int) ((end - w.createTime) / DAY_MS) + (w.finish == 1 ? 1 : 0));
        o.addProperty("finish", w.finish);
        o.addProperty("createTime", w.createTime);
        return o;
    }
}
