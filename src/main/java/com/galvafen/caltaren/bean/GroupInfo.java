/*
 * Stores a user group as an entity managed by greenDAO and resolves its related records lazily
 * through a `DaoSession`. The creator's `SimpleUserInfo` is loaded by `selfGroupId`, the group
 * type by `typeId`, and the member list by `id`. Each loaded result is cached in a public field. A
 * to-one relation also keeps a "resolved key" so it reloads only when its key field changes.
 * `__setDaoSession` must run first, since every relation getter and `delete`, `refresh` and
 * `update` throw `DaoException` while the session or DAO is null.
 */
package com.galvafen.caltaren.bean;

import com.galvafen.caltaren.dao.DaoSession;
import com.galvafen.caltaren.dao.GroupInfoDao;
import com.galvafen.caltaren.dao.GroupTypeInfoDao;
import com.galvafen.caltaren.dao.SimpleUserInfoDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class GroupInfo implements Serializable,IBean{
    private static final long serialVersionUID = -2933140288167688852L;
    private Long rowId;
    /**
     * Starts as `IBean.STATUS_DEFAULT` (0); the full constructor replaces it with whatever is
     * passed.
     */
    private Integer operate = STATUS_DEFAULT;
    private Long time;
    private Long id;
    private String title;
    private String invitationCode;
    private Long createdUserId;
    /**
     * Defaults to 50 only with the no-argument constructor; the full constructor can set it to any
     * value or null.
     */
    private Integer countMax = 50;
    private Integer currentCount;
    private Long groupId;
    /**是否为群主：0-不是群主；1-作为群主创建的群*/
    private Integer whetherCreatedUser = 0;
    /**
     * Acts as the foreign key for `createUserInfo`: the getter loads the `SimpleUserInfo` with
     * this key, and the setter writes the target's `getI()` back into it.
     */
    private Long selfGroupId;
    /**
     * Cache for the creator relation; reading the field directly skips the lazy load, so it may be
     * null or stale.
     */
    public SimpleUserInfo createUserInfo;
    private String shareUrl;
    /**
     * Foreign key for `userGroupTypeInfo`, handled the same way as `selfGroupId`.
     */
    private Long typeId;
    public GroupTypeInfo userGroupTypeInfo;
    /**
     * Null means not loaded yet; `getUserInfos` fills it on first call, and `resetUserInfos` sets
     * it back to null.
     */
    public List<SimpleUserInfo> userInfos;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GroupInfoDao myDao;

    /**
     * Sets only plain columns; the relation caches and resolved keys stay null, so the first
     * relation getter call queries the database.
     */
    public GroupInfo(Long rowId, Integer operate, Long time, Long id,
            String title, String invitationCode, Long createdUserId,
            Integer countMax, Integer currentCount, Long groupId,
            Integer whetherCreatedUser, Long selfGroupId, Long typeId,
            String shareUrl) {
        this.rowId = rowId;
        this.operate = operate;
        this.time = time;
        this.id = id;
        this.title = title;
        this.invitationCode = invitationCode;
        this.createdUserId = createdUserId;
        this.countMax = countMax;
        this.currentCount = currentCount;
        this.groupId = groupId;
        this.whetherCreatedUser = whetherCreatedUser;
        this.selfGroupId = selfGroupId;
        this.typeId = typeId;
        this.shareUrl = shareUrl;
    }

    public GroupInfo() {
    }

    public Long getI() {
        return this.rowId;
    }

    public void setI(Long rowId) {
        this.rowId = rowId;
    }

    public Integer getOperate() {
        return this.operate;
    }

    public void setOperate(Integer operate) {
        this.operate = operate;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInvitationCode() {
        return this.invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public Long getCreatedUserId() {
        return this.createdUserId;
    }

    public void setCreatedUserId(Long createdUserId) {
        this.createdUserId = createdUserId;
    }

    public Integer getCountMax() {
        return this.countMax;
    }

    public void setCountMax(Integer countMax) {
        this.countMax = countMax;
    }

    public Integer getCurrentCount() {
        return this.currentCount;
    }

    public void setCurrentCount(Integer currentCount) {
        this.currentCount = currentCount;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getWhetherCreatedUser() {
        return this.whetherCreatedUser;
    }

    public void setWhetherCreatedUser(Integer whetherCreatedUser) {
        this.whetherCreatedUser = whetherCreatedUser;
    }

    public Long getSelfGroupId() {
        return this.selfGroupId;
    }

    public void setSelfGroupId(Long selfGroupId) {
        this.selfGroupId = selfGroupId;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Records the key `createUserInfo` was loaded for; null means it has not been resolved yet.
     */
    private transient Long createUserInfo__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public SimpleUserInfo getCreateUserInfo() {
        // Reloads when nothing was resolved or the key moved. For example, if it loaded with
        // `selfGroupId` 5 and `selfGroupId` is then set to 7, `5.equals(7)` is false, so the next
        // call loads row 7.
        Long __key = this.selfGroupId;
        if (createUserInfo__resolvedKey == null
                || !createUserInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleUserInfoDao targetDao = daoSession.getSimpleUserInfoDao();
            SimpleUserInfo createUserInfoNew = targetDao.load(__key);
            // The query runs outside the lock; only the cached value and its key are swapped
            // together, so other synchronized readers never see one updated without the other.
            synchronized (this) {
                createUserInfo = createUserInfoNew;
                createUserInfo__resolvedKey = __key;
            }
        }
        return createUserInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setCreateUserInfo(SimpleUserInfo createUserInfo) {
        synchronized (this) {
            this.createUserInfo = createUserInfo;
            // Copies the target's `getI()` into the key and into the resolved key, so the next
            // `getCreateUserInfo` call returns this object without a query; passing null clears
            // both.
            selfGroupId = createUserInfo == null ? null : createUserInfo.getI();
            createUserInfo__resolvedKey = selfGroupId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SimpleUserInfo> getUserInfos() {
        // Only a null field triggers the query; a loaded empty list is kept and not queried again.
        if (userInfos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleUserInfoDao targetDao = daoSession.getSimpleUserInfoDao();
            // Members are looked up by the server `id`, not by `rowId`.
            List<SimpleUserInfo> userInfosNew = targetDao._queryGroupInfo_UserInfos(id);
            synchronized (this) {
                // Checks again under the lock because another thread may have stored a list during
                // the query; the first stored list wins and this result is dropped.
                if (userInfos == null) {
                    userInfos = userInfosNew;
                }
            }
        }
        return userInfos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserInfos() {
        userInfos = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // `myDao` is set only by `__setDaoSession`, so an entity built by hand must be attached
        // before it can be deleted, refreshed or updated.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both the session and the DAO, which detaches the entity.
        myDao = daoSession != null ? daoSession.getGroupInfoDao() : null;
    }

    public Long getTypeId() {
        return this.typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * Same role as `createUserInfo__resolvedKey`, for the group type keyed by `typeId`.
     */
    private transient Long userGroupTypeInfo__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public GroupTypeInfo getUserGroupTypeInfo() {
        Long __key = this.typeId;
        // Same reload rule as the creator relation: a changed `typeId` or a never-resolved
        // relation causes a fresh `load`.
        if (userGroupTypeInfo__resolvedKey == null
                || !userGroupTypeInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupTypeInfoDao targetDao = daoSession.getGroupTypeInfoDao();
            GroupTypeInfo userGroupTypeInfoNew = targetDao.load(__key);
            synchronized (this) {
                userGroupTypeInfo = userGroupTypeInfoNew;
                userGroupTypeInfo__resolvedKey = __key;
            }
        }
        return userGroupTypeInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUserGroupTypeInfo(GroupTypeInfo userGroupTypeInfo) {
        synchronized (this) {
            this.userGroupTypeInfo = userGroupTypeInfo;
            // `typeId` takes the target's `getI()` (its row key), so the key and the cached object
            // stay consistent.
            typeId = userGroupTypeInfo == null ? null
                    : userGroupTypeInfo.getI();
            userGroupTypeInfo__resolvedKey = typeId;
        }
    }
}
