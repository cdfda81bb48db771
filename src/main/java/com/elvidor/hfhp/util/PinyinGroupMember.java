/*
 * Puts members whose order starts with A to Z before all others, then compares order as plain text
 * within each group; an empty order counts as other, and so do lower-case letters.
 */
package com.elvidor.hfhp.util;

import com.elvidor.hfhp.beans.GroupDetialMemberBean;

import java.util.Comparator;

/**
 * 按首字母（order）排列组内成员：A~Z 在前，其余（数字、符号）排在最后
 */
public class PinyinGroupMember implements Comparator<GroupDetialMemberBean> {

	@Override
	public int compare(GroupDetialMemberBean o1, GroupDetialMemberBean o2) {
		boolean letter1 = isLetter(o1.getOrder());
		boolean letter2 = isLetter(o2.getOrder());
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		return o1.getOrder().compareTo(o2.getOrder());
	}

	private static boolean isLetter(String order) {
		return order.length() > 0 && order.charAt(0) >= 'A' && order.charAt(0) <= 'Z';
	}
}
