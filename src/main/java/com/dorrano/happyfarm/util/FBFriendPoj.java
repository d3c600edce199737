/*
 * A plain holder for a friend's user id, name and picture, set field by field; each field stays
 * null until its setter runs.
 */
package com.dorrano.happyfarm.util;

/** A Facebook friend as the engine gets it. */
public class FBFriendPoj {

	private String userid;
	private String username;
	private String picture;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
