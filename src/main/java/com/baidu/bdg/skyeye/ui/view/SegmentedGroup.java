/*
 * Styles a RadioGroup as a segmented control. Each child gets a state-list background whose
 * checked and unchecked shapes share the group's stroke width and selected colour, with corner
 * radii chosen per child by SegmentedCornerHelper. Each child except the last also gets a negative
 * margin so adjacent strokes overlap. Values come from dimens and colours, or from styled
 * attributes in the XML constructor. Backgrounds are applied after inflation; adding or removing
 * children calls for another updateChildBackgrounds call to recompute corners and margins.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.Styleable;

public class SegmentedGroup extends RadioGroup {

	private int strokeWidth;
	private Float cornerRadius;
	private int selectedColor;
	private int textColor = Color.WHITE;

	/**
	 * Created in both constructors only after cornerRadius is set, since it takes the radius when
	 * constructed.
	 */
	private SegmentedCornerHelper cornerHelper;

	/**
	 * Field initialisers run after the superclass constructor, so getResources() is usable here.
	 */
	private Resources resources = getResources();

	public SegmentedGroup(Context context) {
		super(context);
		selectedColor = resources.getColor(R.color.radio_button_selected_color);
		strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
		cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
		cornerHelper = new SegmentedCornerHelper(this, cornerRadius);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		cornerHelper = new SegmentedCornerHelper(this, cornerRadius);
	}

	private void readAttributes(AttributeSet attrs) {

		// Index 0 is the corner radius, 1 the stroke width, 2 the selected colour and 3 the text
		// colour, each falling back to a resource default.
		TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, Styleable.SEGMENTED_GROUP, 0, 0);

		try {
			// Float defaults are provided by dimen XMLs
			strokeWidth = (int) attributes.getDimension(1,
					getResources().getDimension(R.dimen.radio_button_stroke_border));
			cornerRadius = attributes.getDimension(0,
					getResources().getDimension(R.dimen.radio_button_conner_radius));
			selectedColor = attributes.getColor(2,
					getResources().getColor(R.color.radio_button_selected_color));
			textColor = attributes.getColor(3,
					getResources().getColor(android.R.color.white));
		} finally {
			// Runs in finally so the TypedArray is recycled even if a lookup throws.
			attributes.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML exist only once inflation finishes.
		updateChildBackgrounds();
	}

	public void updateChildBackgrounds() {
		final int childCount = super.getChildCount();
		for (int i = 0; i < childCount; i++) {
			
		     View child = getChildAt(i);

			applyBackground(child);
			
			// A negative margin equal to the stroke width makes neighbouring strokes overlap, so
			// the shared edge is drawn once, not twice as thick. The last child gets no margin, so
			// one that was not last before loses its overlap.
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			// The fresh params keep only width, height and weight, so any other margins or gravity
			// on the child are replaced. With a 2 px stroke in a horizontal group, every child but
			// the last gets a -2 px right margin.
			LayoutParams updatedParams = new LayoutParams(params.width, params.height, params.weight);
			if (i != childCount - 1) {
				if (getOrientation() == HORIZONTAL) {
					updatedParams.setMargins(0, 0, -strokeWidth, 0);
				} else {
					updatedParams.setMargins(0, 0, 0, -strokeWidth);
				}
			}
			child.setLayoutParams(updatedParams);
		}
	}

	private void applyBackground(View child) {

		int checked = cornerHelper.getCheckedDrawable();
		int normal = cornerHelper.getUncheckedDrawable();

		// mutate() gives each child its own drawable state, so recolouring one child's shapes
		// leaves other drawables from the same resource alone.
		Drawable checkedDrawable = resources.getDrawable(checked).mutate();
		Drawable normalDrawable = resources.getDrawable(normal).mutate();
		

		((GradientDrawable) checkedDrawable).setColor(selectedColor);
		((GradientDrawable) checkedDrawable).setStroke(strokeWidth, selectedColor);
		
		((GradientDrawable) normalDrawable).setStroke(strokeWidth, selectedColor);
		
		((GradientDrawable) checkedDrawable).setCornerRadii(cornerHelper.getCornersFor(child));
		((GradientDrawable) normalDrawable).setCornerRadii(cornerHelper.getCornersFor(child));

		StateListDrawable stateListDrawable = new StateListDrawable();

		// The two state sets exclude each other, so exactly one entry matches at any time.
		stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, normalDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);

		child.setBackgroundDrawable(stateListDrawable);
	}
}
