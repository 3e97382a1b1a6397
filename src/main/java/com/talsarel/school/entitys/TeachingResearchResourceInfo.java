package com.talsarel.school.entitys;

/**
 * 共享的资源：type 为 loadSharedFile 时 mobileUrl 是文档地址，position 是页码
 */
public class TeachingResearchResourceInfo {
    public String type;
    public String mobileUrl;
    public int position;

    public int getPosition() {
        return position;
    }
}
