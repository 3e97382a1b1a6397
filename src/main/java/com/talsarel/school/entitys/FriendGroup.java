/*
 * Holds a list of users under a group string; equality, hashing and the nested comparator all
 * depend only on that string, so groups sort and deduplicate by it.
 */
package com.talsarel.school.entitys;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FriendGroup {
	public String groupString;
	public List<User> friends = new ArrayList<User>();

	public static class FriendGroupComparator implements Comparator<FriendGroup> {

		@Override
		public int compare(FriendGroup friendGroup1, FriendGroup friendGroup2) {
			
			return (friendGroup1.groupString.compareTo(friendGroup2.groupString));	
		}
		
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof FriendGroup){
			FriendGroup fg=(FriendGroup)o;
			// A null groupString on this side throws NullPointerException; the friends lists are
			// never compared.
			if (this.groupString.equals(fg.groupString)) {
				return true;
			}else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return groupString.hashCode();
	}
}
