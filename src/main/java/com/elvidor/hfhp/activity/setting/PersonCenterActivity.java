/*
 * An activity that adds nothing to BaseActivity.
 */
package com.elvidor.hfhp.activity.setting;

import com.elvidor.hfhp.application.BaseActivity;

public class PersonCenterActivity extends BaseActivity {

}
