package com.baidu.bdg.skyeye.ui.view.listview;

/** How far the content of a pull-to-refresh frame is pulled down, now and at the last move. */
public class PtrIndicator {
    private int currentPosY;
    private int lastPosY;

    final void setCurrentPos(int posY) {
        lastPosY = currentPosY;
        currentPosY = posY;
    }

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }
}
