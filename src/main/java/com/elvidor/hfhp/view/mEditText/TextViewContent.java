/*
 * An edit text that adds nothing to the platform's behaviour and only names its own type.
 */
package com.elvidor.hfhp.view.mEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 汇报内容输入框（日报、周报、月报的总结、计划、建议）
 */
public class TextViewContent extends EditText {

	public TextViewContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
