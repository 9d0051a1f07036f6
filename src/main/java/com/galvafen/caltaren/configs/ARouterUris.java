/*
 * Holds the page path strings for each app module, with one nested class per module. Each class
 * builds its URIs by appending a page segment to its TAG, and TAG already ends in the version
 * segment, so URI_HOME resolves to "/app/v1/home". Each class also has a VERSION constant that
 * repeats the "/v1" segment, but no URI in this file is built from VERSION.
 */
package com.galvafen.caltaren.configs;

public final class ARouterUris {

    public final static class App {
        /**
         * TAG
         */
        public final static String TAG = "/app/v1";
        /**
         * VERSION
         */
        public final static String VERSION = "/v1";
        /**
         * Home
         */
        public final static String URI_HOME = TAG + "/home";
    }

    /**
     * Each URI here is TAG plus one segment; for example, URI_SETTING is "/account/v1/setting" and
     * URI_WELCOME is "/account/v1/welcome".
     */
    public final static class Account {
        /**
         * TAG
         */
        public final static String TAG = "/account/v1";
        /**
         * VERSION
         */
        public final static String VERSION = "/v1";
        /**
         * 设置
         */
        public final static String URI_SETTING = TAG + "/setting";
        /**
         * 个人信息
         */
        public final static String URI_USER_INFO = TAG + "/user_info";
        /**
         * 欢迎界面
         */
        public final static String URI_WELCOME = TAG + "/welcome";
    }

    public final static class Message {
        /**
         * TAG
         */
        public final static String TAG = "/message/v1";
        /**
         * VERSION
         */
        public final static String VERSION = "/v1";
        /**
         * 消息列表
         */
        public final static String URI_MESSAGE_LIST = TAG + "/list";
    }

    /**
     * Both group pages share the "/group/v1" prefix, giving "/group/v1/entrance" and
     * "/group/v1/select".
     */
    public final static class Group {
        /**
         * TAG
         */
        public final static String TAG = "/group/v1";
        /**
         * VERSION
         */
        public final static String VERSION = "/v1";
        /**
         * 小组入口
         */
        public final static String URI_GROUP = TAG + "/entrance";
        /**
         * 人员选择
         */
        public final static String URI_SELECT = TAG + "/select";
    }

    /**
     * The page segment repeats the module name, so URI_DESIRE is "/desire/v1/desire".
     */
    public final static class Desire {
        /**
         * TAG
         */
        public final static String TAG = "/desire/v1";
        /**
         * VERSION
         */
        public final static String VERSION = "/v1";
        /**
         * 心愿单列表
         */
        public final static String URI_DESIRE = TAG + "/desire";
    }

    public final static class Dynamic {
        /**
         * TAG
         */
        public final static String TAG = "/dynamic/v1";
        /**
         * VERSION
         */
        public final static String VERSION = "/v1";
        /**
         * 动态详情界面
         */
        public final static String URI_DYNAMIC_DETAIL = TAG + "/dynamic_detail";
    }


}
