package com.torbeno.android.view;

/**
 * A user whose positions the map tracker shows: the user number and name.
 */
public class UserItem {

	private final String userNo;
	private final String userName;

	public UserItem(String userNo, String userName) {
		this.userNo = userNo;
		this.userName = userName;
	}

	public String getUserNo() {
		return userNo;
	}

	/** What the user list shows. */
	@Override
	public String toString() {
		return userName == null ? userNo : userNo + " " + userName;
	}
}
