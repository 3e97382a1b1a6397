package com.talsarel.school.modules.base.components.umengsocial.sharecontent;

import java.io.Serializable;

/**  <p>腾讯微博分享内容和图片
 */
public class TencentShareContent implements Serializable{
    /** 腾讯微博分享的图片 */
    public byte[] shareImage;
    /** 腾讯微博分享的内容 */
    public String shareContentString;
}
