/*
 * Optional publish data, serializable so it can be passed along. PublishController reads only
 * plusOneInfo.
 */
package com.galvafen.caltaren.publish;

import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.bean.PlusOneInfo;

import java.io.Serializable;

public class PublishExtra implements Serializable{
    private static final long serialVersionUID = 5919613841247480690L;
    public PlusOneInfo plusOneInfo;
    public DesireInfo desireInfo;
}
