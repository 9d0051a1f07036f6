/*
 * Holds the inputs of an AddWorkOperate, so they can be written as JSON into an offline request
 * and read back when that request is replayed.
 */
package com.galvafen.caltaren.publish.offline;

import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.publish.PublishExtra;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;

import java.io.Serializable;
import java.util.List;

public class OfflineBean implements Serializable {

    private static final long serialVersionUID = 1181117923015958593L;

    public List<UgcResultBean> mUgcResultBeans;
    public PublishExtra mExtra;
    public String mContent;
    public List<GroupInfo> mGroupInfo;
}
