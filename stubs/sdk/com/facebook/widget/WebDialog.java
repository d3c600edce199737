/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog (feed and app requests): a dialog with a post
 * (or send) button and a cancel button. Posting puts the story on me/feed and completes with its
 * post_id; sending completes with a request id and the "to" ids; cancelling or closing completes
 * with FacebookOperationCanceledException; either with a session that isn't open, with an error.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class BuilderBase {
		private final Context context;
		private final String action;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		BuilderBase(Context context, String action, Session session, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.session = session;
			this.parameters = parameters;
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(this);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "feed", session, parameters);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "apprequests", session, parameters);
		}
	}

	private static int requestIds = 0;

	private final BuilderBase b;
	private boolean completed = false;

	private WebDialog(BuilderBase builder) {
		super(builder.context);
		b = builder;
		boolean feed = "feed".equals(b.action);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(getContext());
		text.setText(feed ? b.parameters.getString("name") : b.parameters.getString("message"));
		layout.addView(text);
		Button ok = new Button(getContext());
		ok.setId(android.R.id.button1);
		ok.setText(feed ? "Post" : "Send");
		ok.setOnClickListener(v -> send(feed));
		layout.addView(ok);
		Button cancel = new Button(getContext());
		cancel.setId(android.R.id.button2);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> cancel());
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(d -> complete(null, new FacebookOperationCanceledException("User canceled the dialog")));
	}

	private void send(boolean feed) {
		if (b.session == null || !b.session.isOpened()) {
			complete(null, new FacebookException("Session is not open"));
		} else if (feed) {
			// The story is posted by a Graph request of this stub's own, whereas the SDK's dialog
			// shows Facebook's web page and the post is made there.
			new Request(b.session, "me/feed", b.parameters, HttpMethod.POST, response -> {
				if (response.getError() != null) {
					complete(null, new FacebookException(response.getError().toString()));
				} else {
					Bundle values = new Bundle();
					values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
					complete(values, null);
				}
			}).executeAsync();
		} else {
			Bundle values = new Bundle();
			// Request ids come from one counter shared by all dialogs, starting at 1, and no
			// server is asked; the SDK's dialog returns the request id that Facebook assigns.
			values.putString("request", String.valueOf(++requestIds));
			values.putString("to", b.parameters.getString("to"));
			complete(values, null);
		}
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed) {
			completed = true;
			dismiss();
			if (b.listener != null) {
				b.listener.onComplete(values, error);
			}
		}
	}
}
