/*
 * Holds a user's id, online status and custom info. Two entries are equal by id and status.
 */
package com.bravodex.fsp;

public class FspUserInfo {

    public static final int FSP_USER_STATUS_OFFLINE = 0;
    // 标示用户在线状态。用户在线
    public static final int FSP_USER_STATUS_ONLINE = 1;

    private String userId;
    private int status;
    private String customInfo;

    public FspUserInfo(String userId, int status, String customInfo) {
        this.userId = userId;
        this.status = status;
        this.customInfo = customInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;

        if (!(obj instanceof FspUserInfo))
            return false;

        FspUserInfo u2 = (FspUserInfo) obj;
        // customInfo is ignored. The same id with status 0 and status 1 gives two unequal objects
        // with the same hash, and both methods assume a non-null userId.
        return status == u2.status  && userId.equals(u2.userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public String toString() {
        return "{userId='" + userId + "', status=" + status + "', customInfo=" + customInfo + "}";
    }

    public int getStatus() {
        return status;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getUserId() {
        return userId;
    }

}
