/*
 * Gives access to the Indexable content item at a list position.
 */
package com.galvafen.caltaren.widget.indexrecycler;

public interface IndexAdapter {

    Indexable getContentItem(int position);

}
