/*
 * Public-field serializable bean for one room: its name, its id, a host flag kept as text, media
 * server live and on-demand URLs, and its nested streams.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import java.io.Serializable;

/**
 * 互动详情相关数据
 * - 视频/音频 等
 */
public class InteractionDetailsRoom implements Serializable {
    public String room_name;
    public String room_id;
    public String is_host;
    public String lb_ip;
    public String media_server_live_url;
    public String media_server_vod_url;
    public InteractionDetailsStream streams;
}
