/*
 * Serializable holder for one plus-one item: a local rowId reached through getI and setI, a
 * separate id, a title, the day count, the check-in flag and a creation time. It is filled either
 * by the full constructor or by setters after the no-argument one.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A plus-one item: days counted so far; whetherPlus is 1 once checked in today.
 */
public class PlusOneInfo implements Serializable {
    private static final long serialVersionUID = 3565574726164950576L;
    /**
     * Read and written only through getI and setI; there is no getter or setter under its own
     * name.
     */
    private Long rowId;
    private Long id;
    private String title;
    private Integer days;
    private Integer whetherPlus;
    private Long createTime;

    /**
     * Takes the fields in declaration order; every argument is a boxed type, so any of them may be
     * null.
     */
    public PlusOneInfo(Long rowId,
            Long id,
            String title,
            Integer days,
            Integer whetherPlus,
            Long createTime) {
        this.rowId = rowId;
        this.id = id;
        this.title = title;
        this.days = days;
        this.whetherPlus = whetherPlus;
        this.createTime = createTime;
    }

    /**
     * Leaves every field null, days and whetherPlus included, until a setter runs.
     */
    public PlusOneInfo() {
    }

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

    public Integer getWhetherPlus() {
        return this.whetherPlus;
    }

    public void setWhetherPlus(Integer whetherPlus) {
        this.whetherPlus = whetherPlus;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
