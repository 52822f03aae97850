/*
 * Chooses the corner radii for one child of a SegmentedGroup so the children read as one rounded
 * bar. The first and last children get the large radius on their outer corners, a lone child gets
 * it on all four, and every inner corner gets 0.1 dp. The six possible arrays are built once in
 * the constructor. getCornersFor reads the group's child count and the child's index and returns
 * one of them, recomputing the choice only when either number changes. The array itself is
 * returned, not a copy, so changing it changes later results.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.util.TypedValue;
import android.view.View;

import com.baidu.bdg.skyeye.R;

class SegmentedCornerHelper {
    /**
     * Each array holds eight values, an x and y radius per corner, clockwise from top-left.
     */
    private final float[] firstHorizontalCorners;
    private final float[] lastHorizontalCorners;
    private final float[] middleCorners;
    private final float[] singleCorners;
    private final float[] firstVerticalCorners;
    private final float[] lastVerticalCorners;
    private float[] currentCorners;
    /**
     * 0.1 dp converted to pixels with the display density, used for every inner corner.
     */
    private final float smallRadius;
    private float largeRadius;
    final SegmentedGroup group;
    private int childCount;
    private int position;
    /**
     * Resource ids exposed only through the two getters below.
     */
    private final int checkedDrawable = R.drawable.radio_checked;
    private final int uncheckedDrawable = R.drawable.radio_unchecked;

    public int getCheckedDrawable() {
        return checkedDrawable;
    }

    public int getUncheckedDrawable() {
        return uncheckedDrawable;
    }

    public SegmentedCornerHelper(SegmentedGroup group, float radius) {
        this.group = group;
        this.smallRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, group.getResources().getDisplayMetrics());
        // -1 never matches a real child count, so the first call always computes corners.
        this.childCount = -1;
        this.position = -1;
        this.largeRadius = radius;
        this.firstHorizontalCorners = new float[]{
                this.largeRadius, this.largeRadius,  // top-left
                this.smallRadius, this.smallRadius,  // top-right
                this.smallRadius, this.smallRadius,  // bottom-right
                this.largeRadius, this.largeRadius   // bottom-left
        };
        this.lastHorizontalCorners = new float[]{
                this.smallRadius, this.smallRadius,  // top-left
                this.largeRadius, this.largeRadius,  // top-right
                this.largeRadius, this.largeRadius,  // bottom-right
                this.smallRadius, this.smallRadius   // bottom-left
        };
        this.middleCorners = new float[]{
                this.smallRadius, this.smallRadius,  // top-left
                this.smallRadius, this.smallRadius,  // top-right
                this.smallRadius, this.smallRadius,  // bottom-right
                this.smallRadius, this.smallRadius   // bottom-left
        };
        this.singleCorners = new float[]{
                this.largeRadius, this.largeRadius,  // top-left
                this.largeRadius, this.largeRadius,  // top-right
                this.largeRadius, this.largeRadius,  // bottom-right
                this.largeRadius, this.largeRadius   // bottom-left
        };
        this.firstVerticalCorners = new float[]{
                this.largeRadius, this.largeRadius,  // top-left
                this.largeRadius, this.largeRadius,  // top-right
                this.smallRadius, this.smallRadius,  // bottom-right
                this.smallRadius, this.smallRadius   // bottom-left
        };
        this.lastVerticalCorners = new float[]{
                this.smallRadius, this.smallRadius,  // top-left
                this.smallRadius, this.smallRadius,  // top-right
                this.largeRadius, this.largeRadius,  // bottom-right
                this.largeRadius, this.largeRadius   // bottom-left
        };
    }

    private int countChildren() {
        return this.group.getChildCount();
    }

    private int positionOf(View child) {
        return this.group.indexOfChild(child);
    }

    /**
     * Keyed only on count and position, so orientation is read when one of them changes.
     */
    private void updateCorners(int childCount, int position) {
        if (this.childCount != childCount || this.position != position) {
            this.childCount = childCount;
            this.position = position;
            // The single-child case is checked first, since a lone child's position is both 0 and
            // the last index.
            if (this.childCount == 1) {
                this.currentCorners = this.singleCorners;
            } else if (this.position == 0) {
                // Orientation 0 selects the arrays that round the left end, and any other value
                // selects those that round the top.
                this.currentCorners = this.group.getOrientation() == 0 ? this.firstHorizontalCorners : this.firstVerticalCorners;
            } else if (this.position == this.childCount - 1) {
                this.currentCorners = this.group.getOrientation() == 0 ? this.lastHorizontalCorners : this.lastVerticalCorners;
            } else {
                // For example, with three children indexes 0 and 2 get the outer arrays and index
                // 1 gets this one.
                this.currentCorners = this.middleCorners;
            }
        }
    }

    /**
     * Looks up the child's position each call, so children added or removed between calls are
     * taken into account.
     */
    public float[] getCornersFor(View child) {
        int newChildCount = this.countChildren();
        int newPosition = this.positionOf(child);
        this.updateCorners(newChildCount, newPosition);
        return this.currentCorners;
    }
}
