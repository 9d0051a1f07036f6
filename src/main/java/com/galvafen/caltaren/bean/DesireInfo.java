/*
 * Serializable data holder for one wish, with an all-field constructor, a no-argument constructor
 * that leaves every field null, and a getter and setter per field.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A wish: days spent on it; finish is 1 once completed.
 */
public class DesireInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized DesireInfo objects readable across compatible
     * field changes.
     */
    private static final long serialVersionUID = 1978814196573787531L;
    /**
     * Row key separate from id, reached through getI and setI.
     */
    private Long rowId;
    private Long id;
    private String title;
    private Integer days;
    /**
     * Boxed, so it stays null until set; unboxing it while unset throws NullPointerException.
     */
    private Integer finish;
    private Long createTime;

    /**
     * Arguments follow field order; the two leading Longs, rowId and id, can be swapped without a
     * compile error.
     */
    public DesireInfo(Long rowId,
            Long id,
            String title,
            Integer days,
            Integer finish,
            Long createTime) {
        this.rowId = rowId;
        this.id = id;
        this.title = title;
        this.days = days;
        this.finish = finish;
        this.createTime = createTime;
    }

    public DesireInfo() {
    }

    /**
     * Returns rowId, not id.
     */
    public Long getI() {
        return this.rowId;
    }

    public void setI(Long rowId) {
        this.rowId = rowId;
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

    public Integer getDays() {
        return this.days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getFinish() {
        return this.finish;
    }

    public void setFinish(Integer finish) {
        this.finish = finish;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
