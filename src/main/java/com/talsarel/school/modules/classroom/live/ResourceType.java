/*
 * Sorts file names into document, image, audio and video categories by their extension, matched
 * without regard to case. Each constant carries a lowercase string that toString returns, with an
 * empty one for UNSUPPORTED. The per-category checks share one extension rule, and resourceType
 * tries them in turn to pick a category. typeName turns a category into its display label.
 */
package com.talsarel.school.modules.classroom.live;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Locale;

public enum ResourceType {

    DOC("doc"), IMAGE("image"), AUDIO("audio"), VIDEO("video"), UNSUPPORTED(
            "");

    private String value;

    private ResourceType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * fileName 不为null,且要带有后缀名.
     */
    public static boolean isAudioType(@NonNull String fileName) {
        // The extension is everything after the last dot; with no dot, lastIndexOf gives -1 and
        // the whole name is used, so a bare "mp3" still counts. A name ending in a dot yields an
        // empty extension and returns false.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        // Example: "Song.MP3" gives "MP3", lowercased to "mp3", which returns true.
        switch (ext.toLowerCase(Locale.getDefault())) {
            case "mp3":
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断audio和video两大类,该方法已被废.
     */
    @Deprecated
    public static boolean isAudioVideoType(@NonNull String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        // Accepts the union of the audio and video extensions.
        switch (ext.toLowerCase(Locale.getDefault())) {
            case "mp3":
            case "mp4":
            case "flv":
                return true;
            default:
                return false;
        }
    }

    /**
     * fileName 不为null,且要带有后缀名.
     */
    public static boolean isDocType(@NonNull String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        switch (ext.toLowerCase(Locale.getDefault())) {
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "txt":
            case "xml":
                return true;
            default:
                return false;
        }
    }

    /**
     * fileName 不为null,且要带有后缀名.
     */
    public static boolean isPicType(@NonNull String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        switch (ext.toLowerCase(Locale.getDefault())) {
            case "jpg":
            case "png":
            case "jpeg":
                return true;
            default:
                return false;
        }
    }

    /**
     * fileName 不为null,且要带有后缀名.
     */
    public static boolean isVideoType(@NonNull String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        switch (ext.toLowerCase(Locale.getDefault())) {
            case "mp4":
            case "flv":
                return true;
            default:
                return false;
        }
    }

    /**
     * fileName 不为null,且要带有后缀名.
     */
    public static ResourceType resourceType(@NonNull String fileName) {
        // The extension sets are disjoint, so the order only sets which checks run first; a name
        // matching none returns null, not UNSUPPORTED.
        if (isPicType(fileName)) {
            return ResourceType.IMAGE;
        }

        if (isVideoType(fileName)) {
            return ResourceType.VIDEO;
        }

        if (isAudioType(fileName)) {
            return ResourceType.AUDIO;
        }

        if (isDocType(fileName)) {
            return ResourceType.DOC;
        }

        return null;
    }

    public static String typeName(ResourceType type) {
        // UNSUPPORTED and null both fall through every branch and get the empty string.
        String name = "";
        if (type == ResourceType.DOC) {
            name = "文档";
        } else if (type == ResourceType.IMAGE) {
            name = "图片";
        } else if (type == ResourceType.AUDIO) {
            name = "音频";
        } else if (type == ResourceType.VIDEO) {
            name = "视频";
        }
        return name;
    }
}
