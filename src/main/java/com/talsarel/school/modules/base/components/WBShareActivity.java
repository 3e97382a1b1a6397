/*
 * Inherits all share-callback handling from the Umeng SDK base class, adding nothing.
 */
package com.talsarel.school.modules.base.components;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
