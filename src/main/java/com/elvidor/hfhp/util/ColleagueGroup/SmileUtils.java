/*
 * Holds the emoticon codes as constants, each the text [bq_N] for N from 0 to 72, and turns such
 * codes in a text into inline pictures. getSmiledText scans the text with one pattern and looks up
 * each code's name among the app's drawables; a found picture is laid over the code's characters,
 * which stay in the text underneath it.
 */
package com.elvidor.hfhp.util.ColleagueGroup;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 同事圈表情：说说里的表情写作 [bq_0] ~ [bq_72]，显示时换成同名的表情图片。
 * 写说说的表情面板按名字反射读取这里的常量，所以常量名要与表情图片同名。
 */
public class SmileUtils {
	/**
	 * Each constant's value is its own name in square brackets, so the part inside the brackets
	 * matches the pattern's group and names the drawable that is shown.
	 */
	public static final String bq_0 = "[bq_0]";
	public static final String bq_1 = "[bq_1]";
	public static final String bq_2 = "[bq_2]";
	public static final String bq_3 = "[bq_3]";
	public static final String bq_4 = "[bq_4]";
	public static final String bq_5 = "[bq_5]";
	public static final String bq_6 = "[bq_6]";
	public static final String bq_7 = "[bq_7]";
	public static final String bq_8 = "[bq_8]";
	public static final String bq_9 = "[bq_9]";
	public static final String bq_10 = "[bq_10]";
	public static final String bq_11 = "[bq_11]";
	public static final String bq_12 = "[bq_12]";
	public static final String bq_13 = "[bq_13]";
	public static final String bq_14 = "[bq_14]";
	public static final String bq_15 = "[bq_15]";
	public static final String bq_16 = "[bq_16]";
	public static final String bq_17 = "[bq_17]";
	public static final String bq_18 = "[bq_18]";
	public static final String bq_19 = "[bq_19]";
	public static final String bq_20 = "[bq_20]";
	public static final String bq_21 = "[bq_21]";
	public static final String bq_22 = "[bq_22]";
	public static final String bq_23 = "[bq_23]";
	public static final String bq_24 = "[bq_24]";
	public static final String bq_25 = "[bq_25]";
	public static final String bq_26 = "[bq_26]";
	public static final String bq_27 = "[bq_27]";
	public static final String bq_28 = "[bq_28]";
	public static final String bq_29 = "[bq_29]";
	public static final String bq_30 = "[bq_30]";
	public static final String bq_31 = "[bq_31]";
	public static final String bq_32 = "[bq_32]";
	public static final String bq_33 = "[bq_33]";
	public static final String bq_34 = "[bq_34]";
	public static final String bq_35 = "[bq_35]";
	public static final String bq_36 = "[bq_36]";
	public static final String bq_37 = "[bq_37]";
	public static final String bq_38 = "[bq_38]";
	public static final String bq_39 = "[bq_39]";
	public static final String bq_40 = "[bq_40]";
	public static final String bq_41 = "[bq_41]";
	public static final String bq_42 = "[bq_42]";
	public static final String bq_43 = "[bq_43]";
	public static final String bq_44 = "[bq_44]";
	public static final String bq_45 = "[bq_45]";
	public static final String bq_46 = "[bq_46]";
	public static final String bq_47 = "[bq_47]";
	public static final String bq_48 = "[bq_48]";
	public static final String bq_49 = "[bq_49]";
	public static final String bq_50 = "[bq_50]";
	public static final String bq_51 = "[bq_51]";
	public static final String bq_52 = "[bq_52]";
	public static final String bq_53 = "[bq_53]";
	public static final String bq_54 = "[bq_54]";
	public static final String bq_55 = "[bq_55]";
	public static final String bq_56 = "[bq_56]";
	public static final String bq_57 = "[bq_57]";
	public static final String bq_58 = "[bq_58]";
	public static final String bq_59 = "[bq_59]";
	public static final String bq_60 = "[bq_60]";
	public static final String bq_61 = "[bq_61]";
	public static final String bq_62 = "[bq_62]";
	public static final String bq_63 = "[bq_63]";
	public static final String bq_64 = "[bq_64]";
	public static final String bq_65 = "[bq_65]";
	public static final String bq_66 = "[bq_66]";
	public static final String bq_67 = "[bq_67]";
	public static final String bq_68 = "[bq_68]";
	public static final String bq_69 = "[bq_69]";
	public static final String bq_70 = "[bq_70]";
	public static final String bq_71 = "[bq_71]";
	public static final String bq_72 = "[bq_72]";

	/**
	 * Group 1 captures the name without brackets, e.g. [bq_12] gives bq_12; any number of digits
	 * matches, so [bq_99] is found too and is shown as a picture only if a drawable of that name
	 * exists.
	 */
	private static final Pattern EMOTION = Pattern.compile("\\[(bq_[0-9]+)\\]");

	/**
	 * 把文字中的表情代码换成表情图片；没有对应图片的代码按原文显示
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text is read as empty, so the result is then an empty Spannable instead of a
		// failure.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		Matcher matcher = EMOTION.matcher(spannable);
		while (matcher.find()) {
			// getIdentifier returns 0 when no drawable has the name; the lookup runs once per code
			// found, so a text with many codes does many lookups.
			int resId = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
			if (resId != 0) {
				// The span covers the whole code from its opening to its closing bracket, so
				// [bq_3] is drawn as one picture; exclusive ends keep text typed next to it out of
				// the span.
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
