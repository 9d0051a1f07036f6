/*
 * Holds one work to publish: its UgcResultBean, an ossName and a workType, which stays 0 under
 * either constructor.
 */
package com.galvafen.caltaren.publish;

import com.galvafen.caltaren.ugc.bean.UgcResultBean;

public class PublishBean {
    public int workType;
    public String ossName;
    public UgcResultBean ugcBean;

    public PublishBean() {}

    public PublishBean(String ossName, UgcResultBean ugcBean) {
        this.ossName = ossName;
        this.ugcBean = ugcBean;
    }
}
