/*
 * Stand-in for the app's own API server (not served anywhere): the in-memory data of the
 * replacement server in this package, and the JSON views of it that the app's beans read
 * (UserInfo, SimpleUserInfo, WorkInfo, CommentInfo, LikedInfo, WorkBean, GroupInfo, ...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * All state of the server. Callers hold the Store's monitor while they read or change it.
 */
public class Store {

    static final class User {
        long id;
        String phone, password, nickName, userName, localPhotoId, email, descriptions, city, wechatCode;
        Integer gender;
        long createTime;
    }

    static final class Code {
        String code;
        int type;
        long time;
    }

    static final class Obj {
        long id;
        String objectId, thumbnail;
        Integer type, width, high;
    }

    static final class Work {
        long id, userId, createTime;
        Integer type, cardType, days;
        String title, province, city, address, adcode, weather, temperature, cardTitle;
        Long cardId, fileSize;
        Double longitude, latitude;
        List<Obj> objects = new ArrayList<>();
        Set<Long> groupIds = new LinkedHashSet<>();
    }

    static final class Comment {
        long id, workId, userId, time;
        Long parentId, topCommentId;
        String comment, path, province, city;
    }

    static final class Like {
        long id, workId, userId, time;
    }

    static final class Apply {
        long id, fromUid, toUid, time;
        String remark;
        int status; // 0 pending, 1 passed, 2 ignored
    }

    static final class Msg {
        long id, toUid, fromUid, time;
        Long workId, commentId;
        String messageType, comment, sourceComment, userGroupName;
        int status = 1;
    }

    static final class Group {
        long id, ownerId, typeId, createTime;
        String title, code;
        int countMax, whetherSyncWorks;
        Set<Long> members = new LinkedHashSet<>();
    }

    static final class GroupApply {
        long id, groupId, userId, applyTime;
        int auditState, saw; // auditState 0 waiting, 1 passed, 2 rejected
    }

    static final class GroupType {
        long id;
        String title, defaultTitle, desc, shareDesc, suffix, simpleShareDesc;
    }

    static final class PlusOne {
        long id, userId, createTime;
        String title, groupType;
        int days;
        LocalDate lastPlusDay;
    }

    static final class Wish {
        long id, userId, createTime;
        Long finishTime;
        String title, groupType;
        int finish;
    }

    static final class Feedback {
        long id, userId, time;
        int type;
        Long parentId;
        String comment, attrUrl, contactInformation;
    }

    static final class StoredObject {
        byte[] data;
        String contentType, etag;
    }

    private final AtomicLong ids = new AtomicLong(100);

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    final Map<Long, Work> works = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Like> likes = new LinkedHashMap<>();
    /** user id -> (friend's user id -> remark, null when none) */
    final Map<Long, Map<Long, String>> friends = new LinkedHashMap<>();
    final Map<Long, Apply> applies = new LinkedHashMap<>();
    final Map<Long, Msg> messages = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<Long, GroupApply> groupApplies = new LinkedHashMap<>();
    final Map<Long, GroupType> groupTypes = new LinkedHashMap<>();
    final Map<Long, PlusOne> plusOnes = new LinkedHashMap<>();
    final Map<Long, Wish> wishes = new LinkedHashMap<>();
    final Map<Long, Feedback> feedbacks = new LinkedHashMap<>();
    final Map<String, StoredObject> objects = new LinkedHashMap<>();
    /** access key ids handed out with upload tokens -> their security token */
    final Map<String, String> uploadKeys = new LinkedHashMap<>();

    /** Base of the URLs handed out for stored objects, e.g. http://127.0.0.1:8080/oss/ */
    String objectBase = "";

    Store() {
        addType(1, "Family", "My family", "For the people at home", "Join my family group", " family", "Family group");
        addType(2, "Friends", "My friends", "For good friends", "Join my friends group", " friends", "Friends group");
        addType(3, "Classmates", "My class", "For classmates", "Join my class group", " class", "Class group");
        addType(4, "Colleagues", "My team", "For the people at work", "Join my team group", " team", "Team group");
    }

    private void addType(long id, String title, String defaultTitle, String desc, String shareDesc, String suffix,
                         String simpleShareDesc) {
        GroupType t = new GroupType();
        t.id = id;
        t.title = title;
        t.defaultTitle = defaultTitle;
        t.desc = desc;
        t.shareDesc = shareDesc;
        t.suffix = suffix;
        t.simpleShareDesc = simpleShareDesc;
        groupTypes.put(id, t);
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    boolean areFriends(long a, long b) {
        Map<Long, String> m = friends.get(a);
        return m != null && m.containsKey(b);
    }

    Map<Long, String> friendsOf(long uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    String url(String objectId) {
        if (objectId == null || objectId.isEmpty()) {
            return null;
        }
        if (objectId.startsWith("http://") || objectId.startsWith("https://")) {
            return objectId;
        }
        return objectBase + objectId;
    }

    Msg message(long toUid, long fromUid, String type) {
        Msg m = new Msg();
        m.id = nextId();
        m.toUid = toUid;
        m.fromUid = fromUid;
        m.messageType = type;
        m.time = nowSeconds();
        messages.put(m.id, m);
        return m;
    }

    // ---- JSON views, named as the app's beans name their fields ----

    JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("userName", u.userName);
        o.addProperty("nickName", u.nickName);
        o.addProperty("localPhoto", url(u.localPhotoId));
        o.addProperty("localPhotoId", u.localPhotoId);
        o.addProperty("gender", u.gender);
        o.addProperty("email", u.email);
        o.addProperty("city", u.city);
        o.addProperty("descriptions", u.descriptions);
        boolean inGroup = false;
        for (Group g : groups.values()) {
            inGroup |= g.members.contains(u.id);
        }
        o.addProperty("whetherJoinGroup", inGroup ? 1 : 0);
        return o;
    }

    JsonObject simpleUser(long uid) {
        User u = users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        if (u != null) {
            o.addProperty("nickName", u.nickName);
            o.addProperty("localPhoto", url(u.localPhotoId));
            o.addProperty("localPhotoId", u.localPhotoId);
        }
        return o;
    }

    String nick(long uid) {
        User u = users.get(uid);
        return u == null ? null : u.nickName;
    }

    String photoId(long uid) {
        User u = users.get(uid);
        return u == null ? null : u.localPhotoId;
    }

    JsonObject commentInfo(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("workId", c.workId);
        o.addProperty("userId", c.userId);
        o.addProperty("nickName", nick(c.userId));
        o.addProperty("photo", photoId(c.userId));
        o.addProperty("photoUrl", url(photoId(c.userId)));
        o.addProperty("comment", c.comment);
        o.addProperty("path", c.path);
        o.addProperty("time", c.time);
        o.addProperty("parentId", c.parentId);
        o.addProperty("realParentId", c.parentId);
        o.addProperty("topCommentId", c.topCommentId);
        if (c.parentId != null) {
            Comment p = comments.get(c.parentId);
            if (p != null) {
                o.addProperty("parentNickName", nick(p.userId));
                o.addProperty("parentUserId", p.userId);
            }
        }
        return o;
    }

    JsonObject likedInfo(Like l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("workId", l.workId);
        o.addProperty("userId", l.userId);
        o.addProperty("nickName", nick(l.userId));
        o.addProperty("photo", photoId(l.userId));
        o.addProperty("photoUrl", url(photoId(l.userId)));
        o.addProperty("time", l.time);
        return o;
    }

    List<Comment> commentsOf(long workId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.workId == workId) {
                list.add(c);
            }
        }
        return list;
    }

    List<Like> likesOf(long workId) {
        List<Like> list = new ArrayList<>();
        for (Like l : likes.values()) {
            if (l.workId == workId) {
                list.add(l);
            }
        }
        return list;
    }

    JsonObject workInfo(Work w, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("workUserId", w.userId);
        o.add("userInfo", simpleUser(w.userId));
        List<Like> ls = likesOf(w.id);
        List<Comment> cs = commentsOf(w.id);
        boolean liked = false;
        JsonArray likedList = new JsonArray();
        for (Like l : ls) {
            liked |= l.userId == viewer;
            likedList.add(likedInfo(l));
        }
        JsonArray commentList = new JsonArray();
        for (Comment c : cs) {
            commentList.add(commentInfo(c));
        }
        o.addProperty("likedCount", ls.size());
        o.addProperty("commentedCount", (long) cs.size());
        o.addProperty("whetherLiked", liked ? 1 : 0);
        o.add("likedList", likedList);
        o.add("comments", commentList);
        o.addProperty("type", w.type);
        o.addProperty("title", w.title);
        StringBuilder urls = new StringBuilder(), urlIds = new StringBuilder();
        StringBuilder thumbs = new StringBuilder(), thumbIds = new StringBuilder();
        JsonArray objs = new JsonArray();
        for (Obj b : w.objects) {
            JsonObject bo = new JsonObject();
            bo.addProperty("id", b.id);
            bo.addProperty("workId", w.id);
            bo.addProperty("type", b.type);
            bo.addProperty("objectId", b.objectId);
            bo.addProperty("objectUrl", url(b.objectId));
            bo.addProperty("thumbnail", b.thumbnail);
            bo.addProperty("thumbnailUrl", url(b.thumbnail));
            bo.addProperty("width", b.width);
            bo.addProperty("high", b.high);
            objs.add(bo);
            append(urls, url(b.objectId));
            append(urlIds, b.objectId);
            append(thumbs, url(b.thumbnail));
            append(thumbIds, b.thumbnail);
        }
        o.add("workObject", objs);
        o.addProperty("url", urls.toString());
        o.addProperty("urlIds", urlIds.toString());
        o.addProperty("thumbnail", thumbs.length() == 0 ? null : thumbs.toString());
        o.addProperty("thumbnailIds", thumbIds.length() == 0 ? null : thumbIds.toString());
        o.addProperty("fileSize", w.fileSize);
        o.addProperty("longitude", w.longitude);
        o.addProperty("latitude", w.latitude);
        o.addProperty("province", w.province);
        o.addProperty("city", w.city);
        o.addProperty("address", w.address);
        o.addProperty("adcode", w.adcode);
        o.addProperty("cardId", w.cardId);
        o.addProperty("cardTitle", w.cardTitle);
        o.addProperty("cardType", w.cardType == null ? null : String.valueOf(w.cardType));
        o.addProperty("days", w.days);
        o.addProperty("weather", w.weather);
        o.addProperty("temperature", w.temperature);
        o.addProperty("createTime", w.createTime);
        JsonArray gs = new JsonArray();
        for (Long gid : w.groupIds) {
            Group g = groups.get(gid);
            if (g != null) {
                JsonObject go = new JsonObject();
                go.addProperty("userGroupId", g.id);
                go.addProperty("invitationCode", g.code);
                go.addProperty("title", g.title);
                gs.add(go);
            }
        }
        o.add("userGroups", gs);
        return o;
    }

    private static void append(StringBuilder sb, String s) {
        if (s == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append(s);
    }

    JsonObject groupType(GroupType t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("defaultTitle", t.defaultTitle);
        o.addProperty("desc", t.desc);
        o.addProperty("shareDesc", t.shareDesc);
        o.addProperty("suffix", t.suffix);
        o.addProperty("simpleShareDesc", t.simpleShareDesc);
        return o;
    }

    JsonObject groupInfo(Group g, long viewer, String shareBase) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("title", g.title);
        o.addProperty("invitationCode", g.code);
        o.addProperty("createdUserId", g.ownerId);
        o.addProperty("countMax", g.countMax);
        o.addProperty("currentCount", g.members.size());
        o.addProperty("whetherCreatedUser", g.ownerId == viewer ? 1 : 0);
        o.add("createUserInfo", simpleUser(g.ownerId));
        o.addProperty("shareUrl", shareBase + g.code);
        o.addProperty("typeId", g.typeId);
        GroupType t = groupTypes.get(g.typeId);
        if (t != null) {
            o.add("userGroupTypeInfo", groupType(t));
        }
        JsonArray members = new JsonArray();
        for (Long m : g.members) {
            members.add(simpleUser(m));
        }
        o.add("userInfos", members);
        return o;
    }

    JsonObject groupApplyInfo(GroupApply a) {
        Group g = groups.get(a.groupId);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("userGroupId", a.groupId);
        o.addProperty("title", g == null ? null : g.title);
        o.addProperty("userId", a.userId);
        o.addProperty("nickName", nick(a.userId));
        o.addProperty("localPhoto", photoId(a.userId));
        o.addProperty("localPhotoUrl", url(photoId(a.userId)));
        o.addProperty("applyTime", a.applyTime);
        o.addProperty("saw", a.saw);
        o.addProperty("auditState", a.auditState);
        return o;
    }
}
