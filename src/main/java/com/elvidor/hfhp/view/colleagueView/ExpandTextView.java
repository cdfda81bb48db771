/*
 * A text view capped at six lines. Longer text is cut and ends with an ellipsis.
 */
package com.elvidor.hfhp.view.colleagueView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 同事圈列表中的说说正文：最多显示 6 行，超出部分以省略号结尾，全文在说说详情中查看
 */
public class ExpandTextView extends TextView {

	private static final int MAX_LINES = 6;

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(MAX_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
