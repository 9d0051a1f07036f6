package com.galvafen.caltaren.list;

import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.widget.indexrecycler.Indexable;

/**
 * A friend in the indexed list: the FriendInfo row itself plus the letter group it is shown
 * under (header) and indexed by on the side bar (side).
 */
public class FriendUI extends FriendInfo implements Indexable {

    private String headerText;
    private String sideText;

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getSideText() {
        return sideText;
    }

    public void setSideText(String sideText) {
        this.sideText = sideText;
    }

    @Override
    public String getIndex() {
        return sideText;
    }
}
