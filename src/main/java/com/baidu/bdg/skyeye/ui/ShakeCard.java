package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.ui.view.FlightInfoCard;

/**
 * Where one card of the shake result stack goes: its alpha, currY its y, height its depth
 * (scale 900 / (900 + height)) and prevHeight the depth it animates from; distanceKm is the
 * flight's distance.
 */
class ShakeCard {

    final FlightInfoCard card;
    final double distanceKm;
    float alpha;
    float currY;
    float prevHeight;
    /**
     * The top card has height 0. Init starts every card from prevHeight 600.
     */
    float height;

    ShakeCard(FlightInfoCard card, double distanceKm) {
        this.card = card;
        this.distanceKm = distanceKm;
    }
}
