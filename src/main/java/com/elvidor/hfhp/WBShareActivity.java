/*
 * Adds nothing of its own; all behaviour comes from the inherited Umeng share callback activity.
 */
package com.elvidor.hfhp;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
