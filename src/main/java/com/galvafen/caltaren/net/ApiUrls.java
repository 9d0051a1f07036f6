package com.galvafen.caltaren.net;

/**
 * <p>
 * 约定规则：
 * <p>
 * 1、变量名统一大写，后面跟上方法名下划线隔开
 */
public class ApiUrls {

    /**
     * 获取上传Token
     */
    public static final String UPLOAD_GETTOKEN = "/web/upload/getToken";

    /**
     * 用户注册
     */
    public static final String USER_INFO_REGISTER = "/web/userInfo/register";

    /**
     * 微信登录
     */
    public static final String USER_INFO_WECHAT_LOGIN = "/web/userInfo/weChatLogin";

    /**
     * 用户登录
     */
    public static final String USER_INFO_LOGIN = "/web/userInfo/login";

    /**
     * 用户修改密码
     */
    public static final String USER_INFO_UPDATE_PWD = "/web/userInfo/updatePwd";

    /**
     * 忘记密码
     */
    public static final String USER_INFO_FORGET_PWD = "/web/userInfo/forgetPwd";

    /**
     * 用户更新
     */
    public static final String USER_INFO_UPDATE = "/web/userInfo/update";

    /**
     * 作品列表
     */
    public static final String WORKS_LIST = "/web/v2/works/list";

    /**
     * 私密作品列表
     */
    public static final String WORKS_LIST_PRIVATE = "/web/v2/works/listPrivate";

    /**
     * 新建作品
     */
    public static final String WORKS_ADD = "/web/v2/works/add";

    /**
     * 作品删除
     */
    public static final String WORKS_DELETE = "/web/works/delete";

    /**
     * 点赞
     */
    public static final String WORKS_LIKED_SAVE = "/web/works/liked/save";

    /**
     * 取消点赞
     */
    public static final String WORKS_LIKED_CANCEL = "/web/works/liked/cancel";

    /**
     * 评论列表
     */
    public static final String WORKS_COMMENT_LIST = "/web/v2/works/comment/list";

    /**
     * 获取评论详情
     */
    public static final String WORKS_COMMENT_GET = "/web/works/comment/get";

    /**
     * 发表评论
     */
    public static final String WORKS_COMMENT_SAVE = "/web/works/comment/save";

    /**
     * 删除评论
     */
    public static final String WORKS_COMMENT_DELETE = "/web/works/comment/delete";

    /**
     * 作品详情
     */
    public static final String WORKS_GET = "/web/v2/works/get";

    /**
     * 群作品列表
     */
    public static final String WORKS_GROUP_WORK_LIST = "/web/works/groupWorkList/v1";

    /**
     * 通用检查
     */
    public static final String CHECK = "/web/commonCheck/check";

    /**
     * 获取验证码
     */
    public static final String GETVERIFY_CODE = "/web/getVerifyCode";
    /**
     * 检查验证码
     */
    public static final String USER_INFO_CHECKVERIFYCODE = "/web/userInfo/checkVerifyCode";

    /**
     * 内容反馈
     */
    public static final String FEEDBACK_SAVE = "/web/feedback/save";

    /**
     * u计划-添加
     */
    public static final String PLUS_ONE_ADD = "/web/plusOne/add";

    /**
     * u计划-删除
     */
    public static final String PLUS_ONE_DELETE = "/web/plusOne/delete";

    /**
     * u计划-更新
     */
    public static final String PLUS_ONE_UPDATE = "/web/plusOne/update";

    /**
     * u计划-刷新天数
     */
    public static final String PLUS_ONE_ADD_DAY = "/web/plusOne/addDays";

    /**
     * u计划-获取列表
     */
    public static final String PLUS_ONE_LIST = "/web/plusOne/list";

    /**
     * 愿望功能-获取列表
     */
    public static final String DESIRE_LIST = "/web/wish/list";

    /**
     * 愿望功能-添加
     */
    public static final String DESIRE_ADD = "/web/wish/add";

    /**
     * 愿望功能-删除
     */
    public static final String DESIRE_DELETE = "/web/wish/delete";

    /**
     * 愿望功能-完成
     */
    public static final String DESIRE_COMPLETE = "/web/wish/finish";

    /**
     * 愿望功能-更新
     */
    public static final String DESIRE_UPDATE = "/web/wish/update";

    /**
     * 用户群检查
     */
    public static final String USER_INFO_CHECKGROUP = "/web/userInfo/checkGroup";

    /**
     * 群的类型列表
     */
    public static final String GROUP_TYPE_LIST = "/web/groupType/list";

    /**
     * 群的详情
     */
    public static final String USER_GROUP_DETAIL = "/web/userGroup/detail";

    /**
     * 群的搜索列表
     */
    public static final String USER_GROUP_LIST = "/web/userGroup/list";

    /**
     * 解散群
     */
    public static final String GROUP_DELETE = "/web/userGroup/disband";

    /**
     * 创建群
     */
    public static final String USER_GROUP_ADD = "/web/userGroup/add";

    /**
     * 更新群
     */
    public static final String USER_GROUP_UPDATE = "/web/userGroup/update";

    /**
     * 好友申请
     */
    public static final String FRIEND_APPLY = "/web/user/apply/save";

    /**
     * 我的好友列表
     */
    public static final String FRIEND_LIST = "/web/user/friend/list";

    /**
     * 查人
     */
    public static final String FRIEND_SEARCH = "/web/user/apply/search";

    /**
     * 申请列表
     */
    public static final String FRIEND_APPLY_LIST = "/web/user/apply/list";

    /**
     * 忽略申请
     */
    public static final String FRIEND_APPLY_IGNORE = "/web/user/apply/ignore";

    /**
     * 通过申请
     */
    public static final String FRIEND_APPLY_PASS = "/web/user/apply/pass";

    /**
     * 加入群
     */
    public static final String USER_GROUP_JOIN = "/web/userGroup/join";

    /**
     * 退群
     */
    public static final String USER_GROUP_QUIT = "/web/userGroup/quit";

    /**
     * 删除群成员
     */
    public static final String USER_GROUP_REMOVE = "/web/userGroup/remove";

    /**
     * 审核待审核的加群申请
     */
    public static final String USER_GROUP_AUDIT = "/web/userGroup/audit";

    /**
     * 待审核的加群申请列表
     */
    public static final String USER_GROUP_WAIT_AUDIT = "/web/userGroup/waitAudit";

    /**
     * 审核待处理邀请
     */
    public static final String USER_GROUP_DEAL = "/web/userGroup/deal";

    /**
     * 检查群昵称
     */
    public static final String USER_GROUP_CHECK = "/web/userGroup/check";

    /**
     * 修改好友备注
     */
    public static final String FRIEND_REMARK = "/web/user/friend/modify";

    /**
     * 删除好友
     */
    public static final String FRIEND_DELETE = "/web/user/friend/delete";

    /**
     * 我的消息
     */
    public static final String MESSAGE_LIST = "/web/message/center/list/v1";

    /**
     * 删除已读消息
     */
    public static final String MESSAGE_DELETE = "/web/message/center/delete";
}
