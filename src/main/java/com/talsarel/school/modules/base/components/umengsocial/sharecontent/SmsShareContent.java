package com.talsarel.school.modules.base.components.umengsocial.sharecontent;

import java.io.Serializable;

/**
 *  <p>短信分享的内容
 */
public class SmsShareContent implements Serializable{
    /** 短信分享内容的String字符串 */
    public String smsShareContentString;
}
