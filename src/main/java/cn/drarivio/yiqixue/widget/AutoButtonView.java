/*
 * A Button that drops to 60% opacity while pressed and returns to full opacity on every other
 * drawable-state change.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时自动变暗的按钮
 */
public class AutoButtonView extends Button {

	public AutoButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setAlpha(isPressed() ? 0.6f : 1f);
	}
}
