/*
 * Stand-in for the Facebook Android SDK 3.x LoginButton: a click opens a new active session for read
 * with the permissions given.
 */
package com.facebook.widget;

import android.content.Context;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	private List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context) {
		super(context);
		setText("Log in with Facebook");
		// Always logs in; the SDK button offers logout when already open.
		setOnClickListener(v -> {
			Session session = new Session(getContext());
			Session.setActiveSession(session);
			session.openForRead(new Session.OpenRequest(readPermissions));
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}
}
