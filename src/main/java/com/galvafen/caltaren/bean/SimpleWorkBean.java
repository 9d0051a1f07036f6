/*
 * Public mutable fields for a work's object id, thumbnail, type and size, with no accessors.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

public class SimpleWorkBean implements Serializable{
    private static final long serialVersionUID = -4787590083428954430L;
    public String objectId;
    public String thumbnail;
    public Integer type;
    public Integer high;
    public Integer width;
}
