/*
 * A ViewGroup that places visible children from left to right and starts a new row when the next
 * child would pass the right padding. onMeasure measures each child with its margins and runs
 * placeChildren without layout to find the content height. onLayout runs the same pass with layout
 * on, so the positions match the measured height. Children need MarginLayoutParams, which the
 * generate and check overrides supply.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件排满一行后换行
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is always the size in the spec, so the layout takes all the width it is
		// offered, even when set to wrap content.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		// placeChildren returns the bottom of the last row, with the top padding already included.
		// Adding the bottom padding and passing the result through resolveSize respects an exact
		// or at-most height.
		int height = placeChildren(width, false) + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width passed here must equal the measured one; otherwise rows break at different
		// places than onMeasure assumed.
		placeChildren(r - l, true);
	}

	/** 逐行排列子控件，返回内容底部位置 */
	private int placeChildren(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > left padding test keeps a child wider than the row from wrapping when it
			// starts the row, so it sits alone on that row instead of leaving an empty one. For
			// example, with right = 300, x = 250 and w = 80, the child moves to a new row.
			if (x + w > right && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				int left = x + lp.leftMargin, top = y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			// A row is as tall as its tallest child, including that child's margins; the next row
			// starts below it.
			lineHeight = Math.max(lineHeight, h);
		}
		// With no visible children, this is just the top padding.
		return y + lineHeight;
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
