/*
 * Subclass of the JPush SDK's JCommonService that adds nothing of its own.
 */
package com.talsarel.school.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
