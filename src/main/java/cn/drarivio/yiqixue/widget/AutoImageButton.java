/*
 * An ImageButton that drops to 60% opacity while pressed and returns to full opacity on every
 * other drawable-state change.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 按下时自动变暗的图片按钮
 */
public class AutoImageButton extends ImageButton {

	public AutoImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setAlpha(isPressed() ? 0.6f : 1f);
	}
}
