package com.talsarel.school.modules.base.components.umengsocial.sharecontent;

import java.io.Serializable;

/**
 *  <p> 新浪微博分享内容和图片
 */
public class SinaShareContent implements Serializable{
    /** 新浪微博分享图片 */
    public byte[] shareImage;
    /** 新浪微博分享内容 */
    public String shareContentString;
}
