/*
 * Public-field serializable bean holding an RTSP URL and an RTMP URL for each of three streams:
 * tea, vga and stu.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import java.io.Serializable;

/**
 * 互动详情相关数据
 * - 视频/音频 等
 */
public class InteractionDetailsStream implements Serializable {
   public String tea_rtsp_url;
   public String tea_rtmp_url;
   public String vga_rtsp_url;
   public String vga_rtmp_url;
   public String stu_rtsp_url;
   public String stu_rtmp_url;
}
