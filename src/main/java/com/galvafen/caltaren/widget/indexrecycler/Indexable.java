/*
 * Item that exposes an index string; the upper-cased first character of that string places the
 * item under a side bar letter.
 */
package com.galvafen.caltaren.widget.indexrecycler;

public interface Indexable {

    String getIndex();

}
