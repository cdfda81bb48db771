package com.elvidor.hfhp.view.picktime;

import java.util.Date;

/** Called with the date shown each time a field of DatePickDialog changes. */
public interface OnChangeLisener {
	void onChanged(Date date);
}
