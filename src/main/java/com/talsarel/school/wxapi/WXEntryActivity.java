/*
 * Adds nothing of its own; all behaviour comes from the WXCallbackActivity parent.
 */
package com.talsarel.school.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
