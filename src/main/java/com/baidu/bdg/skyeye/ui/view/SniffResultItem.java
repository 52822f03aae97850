package com.baidu.bdg.skyeye.ui.view;

/**
 * An item that SniffResultView places: its offset in pixels from the view's centre, and whether it
 * lies within the chosen radius.
 */
public interface SniffResultItem {

    /**
     * x grows to the right and y grows downward, because SniffResultView adds them to its centre
     * in screen coordinates.
     */
    double getPosX();

    double getPosY();

    boolean isInRange();
}
