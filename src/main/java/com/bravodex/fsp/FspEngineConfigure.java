/*
 * Holds engine settings with defaults, and compares two sets field by field.
 */
package com.bravodex.fsp;

import android.text.TextUtils;

public class FspEngineConfigure {
    public String serverAddr;

    public boolean autoOpenRemoteAudio = true;

    public int hardwareEncNumber = 0;
    public int hardwareDecNumber = 0;

    public int recvVoiceVariant = 0;


    /**
     * All five fields must match; serverAddr is compared with TextUtils.equals, so two null
     * addresses count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;

        if (!(obj instanceof FspEngineConfigure))
            return false;

        FspEngineConfigure c2 = (FspEngineConfigure) obj;
        if (hardwareDecNumber != c2.hardwareDecNumber)
            return false;

        if (hardwareEncNumber != c2.hardwareEncNumber)
            return false;

        if (!TextUtils.equals(serverAddr, c2.serverAddr))
            return false;

        if (autoOpenRemoteAudio != c2.autoOpenRemoteAudio)
            return false;
        if (recvVoiceVariant != c2.recvVoiceVariant)
            return false;

        return true;
    }
}
