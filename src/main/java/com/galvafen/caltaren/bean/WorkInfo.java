package com.galvafen.caltaren.bean;

import com.galvafen.caltaren.dao.CommentInfoDao;
import com.galvafen.caltaren.dao.DaoSession;
import com.galvafen.caltaren.dao.LikedInfoDao;
import com.galvafen.caltaren.dao.SimpleUserGroupInfoDao;
import com.galvafen.caltaren.dao.WorkBeanDao;
import com.galvafen.caltaren.dao.WorkInfoDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A work as the server sends it and as WORK_INFO stores it. The lists below are to-many relations
 * joined on their groupId = this work's id; the publisher (userInfo) is looked up by workUserId by
 * the callers. The session fields are transient, so they are neither serialised nor sent by Gson.
 */
public class WorkInfo implements Serializable, IBean {
    private static final long serialVersionUID = 511822908479125116L;
    private Long rowId;
    private Integer operate = IBean.STATUS_DEFAULT;
    private Long id;
    private Long workUserId;
    private Integer likedCount;
    private Long commentedCount;
    private Integer type;
    private String title;
    private String url;
    private String urlIds;
    private String thumbnail;
    private String thumbnailIds;
    private Long fileSize;
    private Double longitude;
    private Double latitude;
    private String province;
    private String city;
    private String address;
    private String adcode;
    private Long cardId;
    private String cardTitle;
    private String cardType;
    private Integer days;
    private String weather;
    private String temperature;
    private Long createTime;
    private Integer whetherLiked;
    public SimpleUserInfo userInfo;
    public List<SimpleUserGroupInfo> userGroups;
    public List<CommentInfo> comments;
    public List<LikedInfo> likedList;
    public List<WorkBean> workObject;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WorkInfoDao myDao;

    public WorkInfo(Long rowId,
            Integer operate,
            Long id,
            Long workUserId,
            Integer likedCount,
            Long commentedCount,
            Integer type,
            String title,
            String url,
            String urlIds,
            String thumbnail,
            String thumbnailIds,
            Long fileSize,
            Double longitude,
            Double latitude,
            String province,
            String city,
            String address,
            String adcode,
            Long cardId,
            String cardTitle,
            String cardType,
            Integer days,
            String weather,
            String temperature,
            Long createTime,
            Integer whetherLiked) {
        this.rowId = rowId;
        this.operate = operate;
        this.id = id;
        this.workUserId = workUserId;
        this.likedCount = likedCount;
        this.commentedCount = commentedCount;
        this.type = type;
        this.title = title;
        this.url = url;
        this.urlIds = urlIds;
        this.thumbnail = thumbnail;
        this.thumbnailIds = thumbnailIds;
        this.fileSize = fileSize;
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.address = address;
        this.adcode = adcode;
        this.cardId = cardId;
        this.cardTitle = cardTitle;
        this.cardType = cardType;
        this.days = days;
        this.weather = weather;
        this.temperature = temperature;
        this.createTime = createTime;
        this.whetherLiked = whetherLiked;
    }

    public WorkInfo() {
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

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkUserId() {
        return this.workUserId;
    }

    public void setWorkUserId(Long workUserId) {
        this.workUserId = workUserId;
    }

    public Integer getLikedCount() {
        return this.likedCount;
    }

    public void setLikedCount(Integer likedCount) {
        this.likedCount = likedCount;
    }

    public Long getCommentedCount() {
        return this.commentedCount;
    }

    public void setCommentedCount(Long commentedCount) {
        this.commentedCount = commentedCount;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlIds() {
        return this.urlIds;
    }

    public void setUrlIds(String urlIds) {
        this.urlIds = urlIds;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailIds() {
        return this.thumbnailIds;
    }

    public void setThumbnailIds(String thumbnailIds) {
        this.thumbnailIds = thumbnailIds;
    }

    public Long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdcode() {
        return this.adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public Long getCardId() {
        return this.cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public String getCardTitle() {
        return this.cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public Integer getDays() {
        return this.days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public String getWeather() {
        return this.weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getWhetherLiked() {
        return this.whetherLiked;
    }

    public void setWhetherLiked(Integer whetherLiked) {
        this.whetherLiked = whetherLiked;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SimpleUserGroupInfo> getUserGroups() {
        if (userGroups == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleUserGroupInfoDao targetDao = daoSession.getSimpleUserGroupInfoDao();
            List<SimpleUserGroupInfo> userGroupsNew = targetDao._queryWorkInfo_UserGroups(id);
            synchronized (this) {
                if (userGroups == null) {
                    userGroups = userGroupsNew;
                }
            }
        }
        return userGroups;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserGroups() {
        userGroups = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CommentInfo> getComments() {
        if (comments == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommentInfoDao targetDao = daoSession.getCommentInfoDao();
            List<CommentInfo> commentsNew = targetDao._queryWorkInfo_Comments(id);
            synchronized (this) {
                if (comments == null) {
                    comments = commentsNew;
                }
            }
        }
        return comments;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetComments() {
        comments = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<LikedInfo> getLikedList() {
        if (likedList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LikedInfoDao targetDao = daoSession.getLikedInfoDao();
            List<LikedInfo> likedListNew = targetDao._queryWorkInfo_LikedList(id);
            synchronized (this) {
                if (likedList == null) {
                    likedList = likedListNew;
                }
            }
        }
        return likedList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLikedList() {
        likedList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<WorkBean> getWorkObject() {
        if (workObject == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkBeanDao targetDao = daoSession.getWorkBeanDao();
            List<WorkBean> workObjectNew = targetDao._queryWorkInfo_WorkObject(id);
            synchronized (this) {
                if (workObject == null) {
                    workObject = workObjectNew;
                }
            }
        }
        return workObject;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkObject() {
        workObject = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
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
        myDao = daoSession != null ? daoSession.getWorkInfoDao() : null;
    }

    /**
     * Copies of one work (the one shown, the one read back from the database, the server's) are
     * equal by id, as DynamicUtils.removeDuplicate needs to drop the rows a list already shows.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof WorkInfo && id != null && id.equals(((WorkInfo) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
