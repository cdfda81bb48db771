package com.elvidor.hfhp.view.picktime;

import com.elvidor.hfhp.util.MathUtil;

/**
 * The picker's screen helpers: getScreenWidth and the rest are MathUtil's.
 */
public class DateUtils extends MathUtil {
}
