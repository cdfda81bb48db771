package com.elvidor.hfhp.util;

import com.elvidor.hfhp.activity.setting.SendInviteMessageActivity;

import java.util.Comparator;

/**
 * Orders the phone's contacts by the first letter of their name's pinyin (Item.letter, upper case),
 * A to Z; a name that starts with no letter (a digit, a sign) goes after them.
 */
public class PinyinComparator implements Comparator<SendInviteMessageActivity.Item> {

	@Override
	public int compare(SendInviteMessageActivity.Item o1, SendInviteMessageActivity.Item o2) {
		boolean letter1 = isLetter(o1.letter);
		boolean letter2 = isLetter(o2.letter);
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		return o1.letter.compareTo(o2.letter);
	}

	private static boolean isLetter(String s) {
		return s.length() > 0 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z';
	}
}
