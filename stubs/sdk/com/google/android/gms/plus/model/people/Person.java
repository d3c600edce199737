/* Stand-in for Google Play services' Person (the signed-in Google+ user), which can't be had here. */
package com.google.android.gms.plus.model.people;

/**
 * Play services' Person is an interface.
 */
public class Person {

	private final String displayName;

	public Person(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
