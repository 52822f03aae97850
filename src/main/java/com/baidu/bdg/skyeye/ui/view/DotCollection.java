package com.baidu.bdg.skyeye.ui.view;

import java.util.ArrayList;

/**
 * The blips a NewDotView draws, in one colour. setItems may come from any thread; readers take a
 * snapshot.
 */
public class DotCollection<T extends RadarBlip> {

    private final int color;
    /**
     * volatile, so a list set on one thread is seen by the drawing thread. This class replaces the
     * list and never edits it in place.
     */
    private volatile ArrayList<T> items = new ArrayList<T>();

    public DotCollection(int color) {
        this.color = color;
    }

    public void setItems(ArrayList<T> items) {
        // Copied, so later changes to the caller's list do not reach the dots. A null list becomes
        // an empty one.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public int getColor() {
        return color;
    }
}
