package com.elvidor.hfhp.view.picktime;

import java.util.Date;

/** Called with the picked date when DatePickDialog's confirm button is pressed. */
public interface OnSureLisener {
	void onSure(Date date);
}
