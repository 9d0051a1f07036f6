package com.galvafen.caltaren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of the common check call: the ids among those asked about that no longer exist on the
 * server (for checkType 1, deleted works).
 */
public class CheckInfo implements Serializable {
    private static final long serialVersionUID = 3978023567211408135L;
    private List<Long> list;

    public List<Long> getList() {
        return list;
    }
}
