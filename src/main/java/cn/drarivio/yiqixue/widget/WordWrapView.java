/*
 * A FlowLayout under another name: children wrap to new rows exactly as FlowLayout places them.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行的标签布局（印象流）
 */
public class WordWrapView extends FlowLayout {

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
