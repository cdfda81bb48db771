package com.elvidor.hfhp.activity.work.work_data;

import android.content.Context;

import java.util.List;

/**
 * Right-hand list of the range popup on the staff side: the employee names ("不限" first), shown
 * like the department list.
 */
public class DataInfoPopstaffAdapter extends DataInfoPopdepartAdapter {

    public DataInfoPopstaffAdapter(Context context, List<String> datas) {
        super(context, datas);
    }
}
