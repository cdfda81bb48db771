/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import com.elvidor.hfhp.application.BaseActivity;

public class SendGiftActivity extends BaseActivity {
}
