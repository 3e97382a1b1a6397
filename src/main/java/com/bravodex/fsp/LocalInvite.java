/*
 * Holds an error code and an invite id as a pair with value equality, readable through getters and
 * printed as "errCode:0, inviteId:5".
 */
package com.bravodex.fsp;

public class LocalInvite {
	private int errCode;
	private int inviteId;
	
	public LocalInvite(int err, int id) {
		this.errCode = err;
		this.inviteId = id;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if(this == o)
			return true;
		if(o instanceof LocalInvite) {
			LocalInvite that = (LocalInvite)o;
	    	// Both fields must match, so err 0 with id 5 differs from err 1 with id 5.
	    	return that.errCode == errCode && that.inviteId == inviteId;
		}
		return false;
	}
	
	public int getErrCode() { return errCode; }
	public int getInviteId() { return inviteId; }

	@Override
	public String toString() {
		return "errCode:" + errCode + ", inviteId:" + inviteId;
	}

	// leaves both fields at their defaults; the profile is not read
	public LocalInvite(VideoProfile profile) {
		errCode = errCode;
		inviteId = inviteId;
	}
}
