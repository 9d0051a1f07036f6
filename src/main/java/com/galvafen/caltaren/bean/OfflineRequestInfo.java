package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A failed operation kept for replay: type is the code its operate is registered under in
 * OfflineManager, id and parentId the local objects it concerns (e.g. like and work), request the
 * JSON of what is to be sent again.
 */
public class OfflineRequestInfo implements Serializable {
    private static final long serialVersionUID = -4101050238743448247L;
    private Long rowId;
    private Integer type;
    private Long id;
    private Long parentId;
    private String request;
    private Long createTime;

    public OfflineRequestInfo(Long rowId,
            Integer type,
            Long id,
            Long parentId,
            String request,
            Long createTime) {
        this.rowId = rowId;
        this.type = type;
        this.id = id;
        this.parentId = parentId;
        this.request = request;
        this.createTime = createTime;
    }

    public OfflineRequestInfo() {
    }

    public Long getI() {
        return this.rowId;
    }

    public void setI(Long rowId) {
        this.rowId = rowId;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getRequest() {
        return this.request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
