/*
 * Supplies the side bar's text colours, background colours and background resource ids for the
 * normal and touched states.
 */
package com.galvafen.caltaren.widget.indexrecycler;

public interface ISideBarResourceProvider {

    int normalTextColor();

    int touchTextColor();

    int normalBackgroundColor();

    int touchBackgroundColor();

    int normalBackgroundResource();

    int touchBackgroundResource();

}
