/*
 * Holds one data-access object for each of fifteen entity types, all bound to a single database.
 * The constructor clones each type's shared DaoConfig out of the supplied map and gives the clone
 * an identity scope of the requested kind. It then builds each DAO from its clone and registers
 * the DAO against its entity class, so the base session can route entity-level calls to it. The
 * configs stay as fields so clear() can empty every identity scope at once, and the getters hand
 * out the same DAO instances for the session's whole lifetime.
 */
package com.galvafen.caltaren.dao;

import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.bean.FriendApplyInfo;
import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.bean.GroupApplyInfo;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.GroupTypeInfo;
import com.galvafen.caltaren.bean.LikedInfo;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.bean.SimpleUserGroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.bean.WorkBean;
import com.galvafen.caltaren.bean.WorkInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration; each carries the identity scope that clear()
     * empties.
     */
    private final DaoConfig groupTypeInfoDaoConfig;
    private final DaoConfig likedInfoDaoConfig;
    private final DaoConfig workBeanDaoConfig;
    private final DaoConfig plusOneInfoDaoConfig;
    private final DaoConfig groupApplyInfoDaoConfig;
    private final DaoConfig simpleUserInfoDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig commentInfoDaoConfig;
    private final DaoConfig messageInfoDaoConfig;
    private final DaoConfig workInfoDaoConfig;
    private final DaoConfig simpleUserGroupInfoDaoConfig;
    private final DaoConfig friendInfoDaoConfig;
    private final DaoConfig friendApplyInfoDaoConfig;
    private final DaoConfig offlineRequestInfoDaoConfig;
    private final DaoConfig desireInfoDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters below; every one of them
     * holds a reference back to this session.
     */
    private final GroupTypeInfoDao groupTypeInfoDao;
    private final LikedInfoDao likedInfoDao;
    private final WorkBeanDao workBeanDao;
    private final PlusOneInfoDao plusOneInfoDao;
    private final GroupApplyInfoDao groupApplyInfoDao;
    private final SimpleUserInfoDao simpleUserInfoDao;
    private final GroupInfoDao groupInfoDao;
    private final CommentInfoDao commentInfoDao;
    private final MessageInfoDao messageInfoDao;
    private final WorkInfoDao workInfoDao;
    private final SimpleUserGroupInfoDao simpleUserGroupInfoDao;
    private final FriendInfoDao friendInfoDao;
    private final FriendApplyInfoDao friendApplyInfoDao;
    private final OfflineRequestInfoDao offlineRequestInfoDao;
    private final DesireInfoDao desireInfoDao;

    /**
     * The map must hold an entry for every one of the fifteen DAO classes below: a missing entry
     * makes get() return null, and the clone() call then throws NullPointerException. The type
     * argument sets the identity scope kind, and the same kind is applied to all fifteen configs.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions built from the
        // same map do not share cached entities. Each clone must be scoped before the DAO below is
        // built from it.
        groupTypeInfoDaoConfig = daoConfigMap.get(GroupTypeInfoDao.class).clone();
        groupTypeInfoDaoConfig.initIdentityScope(type);

        likedInfoDaoConfig = daoConfigMap.get(LikedInfoDao.class).clone();
        likedInfoDaoConfig.initIdentityScope(type);

        workBeanDaoConfig = daoConfigMap.get(WorkBeanDao.class).clone();
        workBeanDaoConfig.initIdentityScope(type);

        plusOneInfoDaoConfig = daoConfigMap.get(PlusOneInfoDao.class).clone();
        plusOneInfoDaoConfig.initIdentityScope(type);

        groupApplyInfoDaoConfig = daoConfigMap.get(GroupApplyInfoDao.class).clone();
        groupApplyInfoDaoConfig.initIdentityScope(type);

        simpleUserInfoDaoConfig = daoConfigMap.get(SimpleUserInfoDao.class).clone();
        simpleUserInfoDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        commentInfoDaoConfig = daoConfigMap.get(CommentInfoDao.class).clone();
        commentInfoDaoConfig.initIdentityScope(type);

        messageInfoDaoConfig = daoConfigMap.get(MessageInfoDao.class).clone();
        messageInfoDaoConfig.initIdentityScope(type);

        workInfoDaoConfig = daoConfigMap.get(WorkInfoDao.class).clone();
        workInfoDaoConfig.initIdentityScope(type);

        simpleUserGroupInfoDaoConfig = daoConfigMap.get(SimpleUserGroupInfoDao.class).clone();
        simpleUserGroupInfoDaoConfig.initIdentityScope(type);

        friendInfoDaoConfig = daoConfigMap.get(FriendInfoDao.class).clone();
        friendInfoDaoConfig.initIdentityScope(type);

        friendApplyInfoDaoConfig = daoConfigMap.get(FriendApplyInfoDao.class).clone();
        friendApplyInfoDaoConfig.initIdentityScope(type);

        offlineRequestInfoDaoConfig = daoConfigMap.get(OfflineRequestInfoDao.class).clone();
        offlineRequestInfoDaoConfig.initIdentityScope(type);

        desireInfoDaoConfig = daoConfigMap.get(DesireInfoDao.class).clone();
        desireInfoDaoConfig.initIdentityScope(type);

        // Each DAO receives its own scoped config plus this session, which is why every config is
        // prepared before any DAO is built.
        groupTypeInfoDao = new GroupTypeInfoDao(groupTypeInfoDaoConfig, this);
        likedInfoDao = new LikedInfoDao(likedInfoDaoConfig, this);
        workBeanDao = new WorkBeanDao(workBeanDaoConfig, this);
        plusOneInfoDao = new PlusOneInfoDao(plusOneInfoDaoConfig, this);
        groupApplyInfoDao = new GroupApplyInfoDao(groupApplyInfoDaoConfig, this);
        simpleUserInfoDao = new SimpleUserInfoDao(simpleUserInfoDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        commentInfoDao = new CommentInfoDao(commentInfoDaoConfig, this);
        messageInfoDao = new MessageInfoDao(messageInfoDaoConfig, this);
        workInfoDao = new WorkInfoDao(workInfoDaoConfig, this);
        simpleUserGroupInfoDao = new SimpleUserGroupInfoDao(simpleUserGroupInfoDaoConfig, this);
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        friendApplyInfoDao = new FriendApplyInfoDao(friendApplyInfoDaoConfig, this);
        offlineRequestInfoDao = new OfflineRequestInfoDao(offlineRequestInfoDaoConfig, this);
        desireInfoDao = new DesireInfoDao(desireInfoDaoConfig, this);

        // Registration maps each entity class to its DAO, so a generic session call given a
        // GroupTypeInfo object, for example, is handled by groupTypeInfoDao.
        registerDao(GroupTypeInfo.class, groupTypeInfoDao);
        registerDao(LikedInfo.class, likedInfoDao);
        registerDao(WorkBean.class, workBeanDao);
        registerDao(PlusOneInfo.class, plusOneInfoDao);
        registerDao(GroupApplyInfo.class, groupApplyInfoDao);
        registerDao(SimpleUserInfo.class, simpleUserInfoDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(CommentInfo.class, commentInfoDao);
        registerDao(MessageInfo.class, messageInfoDao);
        registerDao(WorkInfo.class, workInfoDao);
        registerDao(SimpleUserGroupInfo.class, simpleUserGroupInfoDao);
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(FriendApplyInfo.class, friendApplyInfoDao);
        registerDao(OfflineRequestInfo.class, offlineRequestInfoDao);
        registerDao(DesireInfo.class, desireInfoDao);
    }
    
    /**
     * Empties the identity scope of all fifteen configs, so later loads build entity objects from
     * the database rows instead of returning objects cached earlier. Objects that callers already
     * hold are not modified by this.
     */
    public void clear() {
        groupTypeInfoDaoConfig.clearIdentityScope();
        likedInfoDaoConfig.clearIdentityScope();
        workBeanDaoConfig.clearIdentityScope();
        plusOneInfoDaoConfig.clearIdentityScope();
        groupApplyInfoDaoConfig.clearIdentityScope();
        simpleUserInfoDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        commentInfoDaoConfig.clearIdentityScope();
        messageInfoDaoConfig.clearIdentityScope();
        workInfoDaoConfig.clearIdentityScope();
        simpleUserGroupInfoDaoConfig.clearIdentityScope();
        friendInfoDaoConfig.clearIdentityScope();
        friendApplyInfoDaoConfig.clearIdentityScope();
        offlineRequestInfoDaoConfig.clearIdentityScope();
        desireInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Like every getter here, this returns the instance built in the constructor, so repeated
     * calls give back the same object.
     */
    public GroupTypeInfoDao getGroupTypeInfoDao() {
        return groupTypeInfoDao;
    }

    public LikedInfoDao getLikedInfoDao() {
        return likedInfoDao;
    }

    public WorkBeanDao getWorkBeanDao() {
        return workBeanDao;
    }

    public PlusOneInfoDao getPlusOneInfoDao() {
        return plusOneInfoDao;
    }

    public GroupApplyInfoDao getGroupApplyInfoDao() {
        return groupApplyInfoDao;
    }

    public SimpleUserInfoDao getSimpleUserInfoDao() {
        return simpleUserInfoDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public CommentInfoDao getCommentInfoDao() {
        return commentInfoDao;
    }

    public MessageInfoDao getMessageInfoDao() {
        return messageInfoDao;
    }

    public WorkInfoDao getWorkInfoDao() {
        return workInfoDao;
    }

    public SimpleUserGroupInfoDao getSimpleUserGroupInfoDao() {
        return simpleUserGroupInfoDao;
    }

    public FriendInfoDao getFriendInfoDao() {
        return friendInfoDao;
    }

    public FriendApplyInfoDao getFriendApplyInfoDao() {
        return friendApplyInfoDao;
    }

    public OfflineRequestInfoDao getOfflineRequestInfoDao() {
        return offlineRequestInfoDao;
    }

    public DesireInfoDao getDesireInfoDao() {
        return desireInfoDao;
    }
}
