package com.talsarel.school.modules.classroom.lineofclass;

import com.bravodex.fsp.VideoProfile;

/**
 * 本地视频发布的档位
 */
public class VideoProfiles {

    // 默认: 640x480, 15帧
    public static final VideoProfile DEFAULT_PROFILE = new VideoProfile(640, 480, 15);
}
