/*
 * Presenter contract whose single method, start, begins the presenter's work.
 */
package com.galvafen.caltaren.base.interfaces;

public interface IPresenter {

    void start();
}
