package com.baidu.bdg.skyeye;

/** Attribute sets of the custom views, each in the index order its view reads them. */
public final class Styleable {

    /** {0: corner radius}. */
    public static final int[] ROUND_RECT_IMAGE_VIEW = {R.attr.cornerRadius};

    /** {0: corner radius, 1: stroke width, 2: selected colour, 3: text colour}. */
    public static final int[] SEGMENTED_GROUP = {R.attr.cornerRadius, R.attr.strokeWidth,
            R.attr.selectedColor, R.attr.checkedTextColor};

    /** {0: mode (direction or angle), 1: angle step, 2: radius}. */
    public static final int[] ROTATE_TEXT_VIEW = {R.attr.rotateMode, R.attr.angleStep,
            R.attr.circleRadius};

    /** {0: the arrow's rotate duration}. */
    public static final int[] PTR_CLASSIC_HEADER = {R.attr.ptrRotateAniTime};

    /**
     * No instances. The order of entries in each array must match the indices its view reads.
     */
    private Styleable() {
    }
}
