package com.talsarel.school.modules.base.components.umengsocial.sharecontent;

import java.io.Serializable;

/**
 *  <p>微信分享内容，包括：纯图片，图文和纯文本
 */
public class WeiXinShareContent implements Serializable{

    /** 纯图片分享内容 */
    public ShareImage shareImage;
    /** 图文分享内容 */
    public ShareUrl shareUrl;
    /** 纯文文分享内容 */
    public ShareText shareText;


    /**
     *  <p> 微信分享纯图片类，包含图片
     */
    public class ShareImage implements Serializable{
        /** 分享的图片 */
        public byte[] image;
        /** 标题 */
        public String titleString;
        /** 分享的文字内容     */
        public String shareContentString;
        /** 分享图片的缩略图 */
        public byte[] thumbData;
    }

    /**
     *  <p> 图文分享类，包含标题、文字内容、超链接、微信缩略图 */
    public class ShareUrl implements Serializable{
        /** 标题 */
        public String titleString;
        /** 分享的文字内容 */
        public String shareContentString;
        /**  分享内容的超链接 */
        public String webPageUrlString;
        /**  分享微信缩略图的byte数组 */
        public byte[] thumbData;
    }

    /**
     *  <p> 纯文文分享类，包含文字内容
     */
    public class ShareText implements Serializable{
        /** 分享的文字内容 */
        public String shareContentString;
        /** 分享微信缩略图的byte数组 */
        public byte[] thumbData;
    }

}
