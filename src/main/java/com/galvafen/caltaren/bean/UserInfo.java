/*
 * Holds a user's profile fields behind getters only. With no setters or declared constructor,
 * values arrive only through direct field writes such as reflection-based deserialization.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = -7521801868188143714L;
    private Long id;
    private String phone;
    private String userName;
    private String nickName;
    private String localPhoto;
    private String localPhotoId;
    private String thirdPhoto;
    /**
     * Stored as a nullable `Integer`; this class gives no meaning to particular values.
     */
    private Integer gender;
    private String email;
    private String city;
    private String descriptions;
    /**
     * Nullable `Integer` flag, returned as stored with no conversion to a boolean.
     */
    private Integer whetherJoinGroup;

    public Long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLocalPhoto() {
        return localPhoto;
    }

    public String getLocalPhotoId() {
        return localPhotoId;
    }

    public String getThirdPhoto() {
        return thirdPhoto;
    }

    public Integer getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public Integer getWhetherJoinGroup() {
        return whetherJoinGroup;
    }
}
