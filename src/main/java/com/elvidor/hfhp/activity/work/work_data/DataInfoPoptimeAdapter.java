package com.elvidor.hfhp.activity.work.work_data;

import android.content.Context;

import java.util.Arrays;

/**
 * List of the time popup (this year, last year, this month ...), shown like the department list
 * of the range popup.
 */
public class DataInfoPoptimeAdapter extends DataInfoPopdepartAdapter {

    public DataInfoPoptimeAdapter(Context context, String[] datas) {
        super(context, Arrays.asList(datas));
    }
}
