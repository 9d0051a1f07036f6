/*
 * Stand-in for the app's own API server (not served anywhere): accounts. Verify codes, register,
 * login (phone + the MD5 the app sends as password), WeChat login, password change and reset,
 * profile update, group membership check. Verify codes are printed to stdout, where a user of
 * this replacement reads them.
 */
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class UserApi {

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;

        s.route("/web/getVerifyCode", c -> {
            String phone = c.needText("phone");
            Integer type = c.integer("type");
            int t = type == null ? 1 : type;
            Store.User u = st.userByPhone(phone);
            if (t == 1 && u != null) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "This phone number is already registered");
            }
            if (t == 2 && u == null) {
                throw new ApiServer.ApiError(ApiServer.NO_DATA, "This phone number is not registered");
            }
            Store.Code code = new Store.Code();
            code.code = String.format("%06d", RANDOM.nextInt(1000000));
            code.type = t;
            code.time = System.currentTimeMillis();
            st.codes.put(phone, code);
            ApiServer.log("verify code for " + phone + " (type " + t + "): " + code.code);
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/userInfo/checkVerifyCode", c -> {
            checkCode(st, c.needText("phone"), c.text("verifyCode"), false);
            return ApiServer.inline(new JsonObject());
        });

        s.route("/web/userInfo/register", c -> {
            String phone = c.needText("phone");
            String password = c.needText("password");
            if (st.userByPhone(phone) != null) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "This phone number is already registered");
            }
            checkCode(st, phone, c.text("verifyCode"), true);
            Store.User u = new Store.User();
            u.id = st.nextId();
            u.phone = phone;
            u.password = password;
            u.nickName = c.text("nickName");
            u.localPhotoId = c.text("localPhoto");
            u.createTime = System.currentTimeMillis();
            st.users.put(u.id, u);
            ApiServer.log("registered user " + u.id + " phone " + phone);
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.id);
            o.addProperty("phone", u.phone);
            o.addProperty("nickName", u.nickName);
            o.addProperty("localPhoto", st.url(u.localPhotoId));
            o.addProperty("localPhotoId", u.localPhotoId);
            // UserRegister.Response is read through getContent(): the fields go in content only
            return ApiServer.envelope(ApiServer.OK, "success", o);
        });

        s.route("/web/userInfo/login", c -> {
            String phone = c.needText("phone");
            Store.User u = st.userByPhone(phone);
            if (u == null) {
                throw new ApiServer.ApiError(ApiServer.NO_DATA, "This phone number is not registered");
            }
            if (!u.password.equals(c.str("password"))) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "Wrong phone number or password");
            }
            return st.userInfo(u);
        });

        s.route("/web/userInfo/weChatLogin", c -> {
            String code = c.needText("code");
            String phone = c.text("phone");
            Store.User u = null;
            for (Store.User x : st.users.values()) {
                if (code.equals(x.wechatCode)) {
                    u = x;
                }
            }
            if (u == null && (phone == null || phone.isEmpty())) {
                throw new ApiServer.ApiError(ApiServer.NO_DATA, "Bind a phone number to this WeChat account");
            }
            if (u == null) {
                u = st.userByPhone(phone);
                if (u == null) {
                    u = new Store.User();
                    u.id = st.nextId();
                    u.phone = phone;
                    u.password = "";
                    u.createTime = System.currentTimeMillis();
                    st.users.put(u.id, u);
                }
                u.wechatCode = code;
            }
            return st.userInfo(u);
        });

        s.route("/web/userInfo/updatePwd", c -> {
            Store.User u = c.user != null ? c.user : st.userByPhone(c.text("phone"));
            if (u == null) {
                throw new ApiServer.ApiError(ApiServer.NO_DATA, "This phone number is not registered");
            }
            if (!u.password.equals(c.str("oldPassword"))) {
                throw new ApiServer.ApiError(ApiServer.FAIL, "The old password is wrong");
            }
            u.password = c.needText("newPassword");
            return st.userInfo(u);
        });

        s.route("/web/userInfo/forgetPwd", c -> {
            String phone = c.needText("phone");
            Store.User u = st.userByPhone(phone);
            if (u == null) {
                throw new ApiServer.ApiError(ApiServer.NO_DATA, "This phone number is not registered");
            }
            String password = c.needText("newPassword");
            checkCode(st, phone, c.text("verifyCode"), true);
            u.password = password;
            return st.userInfo(u);
        });

        s.route("/web/userInfo/update", c -> {
            Store.User u = c.me();
            String v;
            if ((v = c.text("nickName")) != null && !v.isEmpty()) {
                u.nickName = v;
            }
            if ((v = c.text("localPhoto")) != null && !v.isEmpty()) {
                u.localPhotoId = v;
            }
            if ((v = c.text("userName")) != null) {
                u.userName = v;
            }
            if (c.integer("gender") != null) {
                u.gender = c.integer("gender");
            }
            if ((v = c.text("email")) != null) {
                u.email = v;
            }
            if ((v = c.text("descriptions")) != null) {
                u.descriptions = v;
            }
            return st.userInfo(u);
        });

        s.route("/web/userInfo/checkGroup", c -> {
            Store.User u = c.me();
            JsonObject o = new JsonObject();
            o.addProperty("result", st.userInfo(u).get("whetherJoinGroup").getAsInt());
            return ApiServer.inline(o);
        });
    }

    /**
     * A code matches when it was issued for this phone, is not older than its lifetime and is equal.
     */
    private static void checkCode(Store st, String phone, String given, boolean consume) throws ApiServer.ApiError {
        Store.Code code = st.codes.get(phone);
        if (code == null || !code.code.equals(given)) {
            throw new ApiServer.ApiError(ApiServer.FAIL, "Wrong verify code");
        }
        if (System.currentTimeMillis() - code.time > CODE_LIFETIME_MS) {
            throw new ApiServer.ApiError(ApiServer.FAIL, "The verify code has expired");
        }
        if (consume) {
            st.codes.remove(phone);
        }
    }
}
