/*
 * Connects the game's native code to the Facebook SDK: the static methods here log in and out,
 * look up the current user's id and friends, post feed stories, show feed, share and request
 * dialogs, and open the fans page. Most work is posted to the UI thread with runOnUiThread, and
 * SDK requests run asynchronously. Their callbacks return results through the native methods
 * declared here. Static fields hold cached manifest metadata and busy flags that drop repeat calls
 * while a post, dialog or id lookup is in flight. Other static fields hold the user and friend
 * data that the two lookups started by getMeAndAppFriendsList combine before one native callback.
 * Session.getActiveSession() is the shared login state, and the lookups and posts start only when
 * that session is open.
 */
package com.dorrano.happyfarm.util;

import air.com.elextech.happyfarm.AppEntry;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cocos2dx.ext.CppCallJava;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.dorrano.happyfarm.Main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the class holds one shared state for the whole process.
 */
public class FBUtil {

	/**
	 * Result codes passed to nativeSetRequestResult: 1 when a request was sent, 2 when it failed,
	 * and 3 when it was cancelled or closed without a request id.
	 */
	private static int REQUEST_ERROR = 2;
	private static int REQUEST_CANCEl = 3;
	private static int REQUEST_SUCESS = 1;

	/**
	 * True while a type-0 me lookup started by getUserId is pending; makeMeRequest clears it when
	 * the callback fires.
	 */
	static boolean _startGetUserId = false;

	/**
	 * Caches filled lazily by getFacebookAppId and getMetaData; once set they are not reloaded for
	 * the life of the process.
	 */
	private static String appId = null;
	private static Bundle metaData = null;

	/**
	 * Friend lists built by request callbacks and kept in static fields so callbacks posted to the
	 * GL thread can read them when they run; fbAppFriendPojs is also written by the
	 * invitable-friends lookup.
	 */
	private static ArrayList<FBFriendPoj> fbFriendPojs = null;
	private static ArrayList<FBFriendPoj> fbAppFriendPojs = null;
	/**
	 * uid, username and fbAppFriendPojs collect the two halves of getMeAndAppFriendsList, and
	 * meAndFriendsCount counts how many halves have completed.
	 */
	private static String uid = null;
	private static String username = null;
	private static int meAndFriendsCount = 0;
	

	/**
	 * Catches Throwable so that any failure while reporting app activation only prints a stack
	 * trace instead of reaching the caller.
	 */
	public static void activeApp() {
		try {
			AppEventsLogger.activateApp(GameContext.getActivityInstance().getApplicationContext(),
					getFacebookAppId());
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the app id once from the manifest metadata key com.facebook.sdk.ApplicationId; a
	 * missing key is cached as an empty string, so the lookup is not repeated.
	 */
	public static String getFacebookAppId() {

		if (appId != null) {

		} else {
			appId = getMetaData().getString("com.facebook.sdk.ApplicationId");
			if (appId == null) {
				appId = "";
			}
		}

		return appId;
	}

	/**
	 * Asks the package manager for this app's own ApplicationInfo. If that lookup throws, an empty
	 * Bundle is cached, so later getString calls on it return null rather than failing.
	 */
	public static Bundle getMetaData() {

		if (metaData != null) {

		} else {

			Application app = GameContext.getActivityInstance().getApplication();
			try {
				// GET_META_DATA is needed for metaData to be filled in.
				ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
				metaData = appInfo.metaData;
			} catch (Throwable e) {
				e.printStackTrace();
				metaData = new Bundle();
			}

		}

		return metaData;
	}

	/**
	 * Logs in by creating a LoginButton that is never added to a layout, giving it the read
	 * permissions public_profile and user_friends and clicking it from code, so the SDK's own
	 * login flow runs. It is posted to the UI thread because it builds a view.
	 */
	public static void Login() {
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// 创建一个登录按钮
					LoginButton loginButton = new LoginButton(GameContext.getActivityInstance());
					// 请求权限
					List<String> permissions = new ArrayList<String>();
					permissions.add("public_profile");
					permissions.add("user_friends");
					loginButton.setReadPermissions(permissions);
					// 点击登录
					loginButton.performClick();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Only an open session is closed, and its saved token information is cleared as well.
	 */
	public static void Logout() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Creates and installs an active session if none exists. If a saved token was loaded (state
	 * CREATED_TOKEN_LOADED), it opens that session for reading without a permission request. The
	 * result is whether the session is open after these steps, so calling it can change the active
	 * session.
	 */
	public static boolean isLogin() {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(GameContext.getActivityInstance());
			Session.setActiveSession(session);
		}
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
			session.openForRead(null);
		}
		return session != null && session.isOpened();
	}

	/**
	 * Tells native code the user is not logged in, but only while the session is still open; the
	 * native call is posted to the UI thread.
	 */
	public static void setUserLoginFail() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			GameContext.getActivityInstance().runOnUiThread(new Runnable() {
				public void run() {
					nativeSetIsLogin(false);
				}
			});
		}
	}

	/**
	 * Starts a type-0 me lookup whose callback passes the user id to nativeSetFBUid. A call made
	 * while one is pending, or with no open session, does nothing.
	 */
	public static void getUserId() {
		Session session = Session.getActiveSession();
		if (_startGetUserId) {

		} else {
			if (session != null && session.isOpened()) {

				// Set before the request so repeated calls do not start more lookups; it is
				// cleared when the lookup returns, with or without a user.
				_startGetUserId = true;
				Log.d("FBLogin", "try to get user id");
				makeMeRequest(session, 0);

			}
		}

	}

	/**
	 * Set while a feed POST is in flight; further publishStory calls are dropped until the request
	 * callback clears it.
	 */
	private static boolean _inPublishFeed = false;

	/**
	 * Posts the story straight to me/feed without any dialog. It reports nativeFeedSuccess(type,
	 * 1) on success or 0 on any request error, and does nothing unless isLogin() returns true.
	 */
	public static void publishStory(String name, String caption, String link, String linkDescription, String pictureUrl,
			String type) {
		if (isLogin()) {
			if (_inPublishFeed) {

			} else {
				_inPublishFeed = true;
				final Bundle params = new Bundle();
				params.putString("name", name);
				params.putString("caption", caption);
				params.putString("description", linkDescription);
				params.putString("link", link);
				params.putString("picture", pictureUrl);
				GameContext.getActivityInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Request req = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST,
								new Request.Callback() {

									@Override
									public void onCompleted(Response response) {
										Log.d("POSTFEED", "completed");
										FacebookRequestError err = response.getError();
										if (err != null) {
											Log.e("POSTERR", "FacebookRequestError");
											nativeFeedSuccess(type, 0);
										} else {
											nativeFeedSuccess(type, 1);
										}
										_inPublishFeed = false;
									}
								});
						try {
							req.executeAsync();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

	}

	/**
	 * Set while a feed dialog is open; it is cleared in the dialog's completion listener, or in
	 * the catch below if building or showing the dialog throws.
	 */
	private static boolean _inFeedDialogue = false;

	/**
	 * Shows the SDK feed dialog filled with the given story fields for the user to post.
	 * nativeFeedSuccess gets 1 only when the dialog returns a post_id, and 0 for a cancel, a close
	 * or an error.
	 */
	public static void publishFeedDialog(String name, String caption, String link, String linkDescription,
			String pictureUrl, String type) {

		if (isLogin()) {
			if (_inFeedDialogue) {

			} else {
				_inFeedDialogue = true;
				final Bundle params = new Bundle();
				params.putString("name", name);
				params.putString("caption", caption);
				params.putString("description", linkDescription);
				params.putString("link", link);
				params.putString("picture", pictureUrl);

				GameContext.getActivityInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(GameContext.getActivityInstance(),
									Session.getActiveSession(), params)).setOnCompleteListener(
									new WebDialog.OnCompleteListener() {

										@Override
										public void onComplete(Bundle values, FacebookException error) {
											// Cleared first so that a new dialog can be opened
											// whichever branch follows.
											_inFeedDialogue = false;
											if (error == null) {
												// When the story is posted,
												// echo the success
												// and the post Id.
												final String postId = values.getString("post_id");
												if (postId != null) {
													Toast.makeText(
															GameContext.getActivityInstance(),
															"Posted story, id: " + postId,
															Toast.LENGTH_SHORT)
															.show();
													nativeFeedSuccess(type, 1);
												} else {
													// User clicked the
													// Cancel button
													Toast.makeText(
															GameContext.getActivityInstance()
																	.getApplicationContext(),
															"Publish cancelled",
															Toast.LENGTH_SHORT).show();
													nativeFeedSuccess(type, 0);
												}
											} else if (error instanceof FacebookOperationCanceledException) {
												// User clicked the "x"
												// button
												Toast.makeText(
														GameContext.getActivityInstance()
																.getApplicationContext(),
														"Publish cancelled",
														Toast.LENGTH_SHORT).show();
												nativeFeedSuccess(type, 0);
											} else {
												// Generic, ex: network error
												Toast.makeText(
														GameContext.getActivityInstance()
																.getApplicationContext(),
														"Error posting story",
														Toast.LENGTH_SHORT).show();
												nativeFeedSuccess(type, 0);
											}
										}

									}).build();
							feedDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
							_inFeedDialogue = false;
						}
					}
				});
			}

		}
	}

	/**
	 * If the session is open and lacks publish_actions, this only requests that permission and
	 * returns, so the caller must call again once it is granted. Otherwise the share dialog is
	 * shown when FacebookDialog.canPresentShareDialog allows it, and nothing happens when it does
	 * not. A null session also does nothing.
	 */
	public static void publishShareDialog(String name, String description, String link, String picture) {
		// fall back to the fans page url when no link is given
		String url = TextUtils.isEmpty(link) ? CppCallJava.getFansUrl() : link;
        
        
        Session session = Session.getActiveSession();
        if (session != null) {
            // Check for publish permissions    
            if (!session.getPermissions().contains("publish_actions") && session.isOpened()) {
            	session.requestNewPublishPermissions(new Session.NewPermissionsRequest(GameContext.getActivityInstance(), "publish_actions"));
            } else {
            	// A session that is not open reaches this branch even without publish_actions,
            	// because the permission request above is made only for an open session.
            	if (FacebookDialog.canPresentShareDialog(GameContext.getActivityInstance(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            		GameContext.getActivityInstance().runOnUiThread(
            				new Runnable() {
            					public void run() {
            						try {
            							// The link is always set, falling back to the fans URL;
            							// name, description and picture are set only when
            							// non-empty and are left unset otherwise.
            							FacebookDialog.ShareDialogBuilder shareDialogBuilder =  new FacebookDialog.ShareDialogBuilder(GameContext.getActivityInstance()).setLink(url);
            							if (!TextUtils.isEmpty(name)) {
            								shareDialogBuilder.setName(name);
            							}
            							if (!TextUtils.isEmpty(description)) {
            								shareDialogBuilder.setDescription(description);
            							}
            							if (!TextUtils.isEmpty(picture)) {
            								shareDialogBuilder.setPicture(picture);
            							}
            							FacebookDialog shareDialog = shareDialogBuilder.build();

            							// The pending call is handed to
            							// AppEntry.uiHelper.trackPendingDialogCall; no native
            							// callback is made from this method.
            							AppEntry.uiHelper.trackPendingDialogCall(shareDialog.present());
            						} catch (Exception e) {
            							e.printStackTrace();
            						}
            					}
            				});        		
            	}
            }
        }
	}

	/**
	 * Requests the friend list as a type-0 lookup; its callback sends the friends whose installed
	 * property is true to nativeSendFriendsList.
	 */
	public static void getFriendsList(int limit) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			makeFriendsRequest(session, 0);
		}
	}

	/**
	 * Requests the invitable_friends edge; the callback sends the resulting list, possibly empty,
	 * to native code on the GL thread.
	 */
	public static void getNoAPPFriendsList(int limit) {
		Log.d("FBUtil", "getNoAPPFriendsList");
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			makeNoAppFriendsRequest(session, limit);
		}
	}
		
	/**
	 * Runs the me lookup and the app-friends lookup side by side as type 1, and whichever finishes
	 * second sends uid, username and the friend list to nativeSendFBMeAndFriendsList. For example,
	 * if friends finish first the count goes from 0 to 1 and nothing is sent; when me then
	 * finishes it goes from 1 to 2, and the pair is sent and the count reset. If the me lookup
	 * returns no user, the count stays at 1 and nothing is sent.
	 */
	public static void getMeAndAppFriendsList() {
		Log.d("FBUtil", "getMeAndAppFriendsList");
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// Reset before starting both lookups; each completed lookup of type 1 adds one to
			// meAndFriendsCount, and the pair is sent to native once it reaches 2.
			meAndFriendsCount = 0;
			uid = "";
			username = "";
			fbAppFriendPojs = null;
			makeMeRequest(session, 1);
			makeFriendsRequest(session, 1);
		} else {
			Log.d("FBUtil", "getMeAndAppFriendsList: session not opened");
		}

	}
	
	/**
	 * Opens the fans page URL from CppCallJava.getFansUrl() with ?ref= and the given value
	 * appended, or mailbox when ref is empty. For example, ref x gives that URL followed by
	 * ?ref=x. The activity is started on the calling thread.
	 */
	public static void showFansWall(String ref) {
        String uriStr = TextUtils.isEmpty(ref) ? "mailbox" : ref;
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(CppCallJava.getFansUrl() + "?ref=" + uriStr));
		GameContext.getActivityInstance().startActivity(it);
	}
	
	/**
	 * Opens ref itself as a URL on the UI thread; a null or empty ref does nothing.
	 */
	public static void showFansWall2(String ref) {
		GameContext.getActivityInstance().runOnUiThread(
				new Runnable() {
					public void run() {
						if (!TextUtils.isEmpty(ref)) {
							Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(ref));
							GameContext.getActivityInstance().startActivity(it);		
						}
			}
		});
	}
	
	/**
	 * Same as showFansWall(ref) with ref fixed to ts.
	 */
	public static void showFansWall() {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(CppCallJava.getFansUrl() + "?ref=ts"));
		GameContext.getActivityInstance().startActivity(it);
	}

	/**
	 * Native entry points that receive lookup results: the user id, the friend list, and the
	 * combined user and app-friend list.
	 */
	public static native void nativeSetFBUid(String uid);

	public static native void nativeSendFriendsList(ArrayList<FBFriendPoj> fbFriendPojs);
	
	public static native void nativeSendFBMeAndFriendsList(String uid, String username, ArrayList<FBFriendPoj> fbAppFriendPojs);

	/**
	 * type selects who consumes the result. Type 0 reports the id to nativeSetFBUid and clears
	 * _startGetUserId, type 1 stores the id and name for getMeAndAppFriendsList and adds one to
	 * the shared count, and any other type is ignored. The request is built on the UI thread and
	 * executed asynchronously.
	 */
	private static void makeMeRequest(final Session session, final int type) {
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							if (type == 0) {
								Log.d("FBLogin", "get fb uid: " + user.getId());
								nativeSetFBUid(user.getId());
								_startGetUserId = false;
							} else if (type == 1) {
								uid = user.getId();
								username = user.getName();
								meAndFriendsCount ++;
								// Sending only at a count of 2 waits for both halves, and
								// resetting to 0 afterwards makes the next pair start counting
								// from zero.
								if (meAndFriendsCount >= 2) {
									nativeSendFBMeAndFriendsList(uid, username, fbAppFriendPojs);
									meAndFriendsCount = 0;
								}
								
							}
						} else if (type == 0) {
							// A lookup that returns no user still clears the flag, so a later
							// getUserId call can try again.
							_startGetUserId = false;
						}
					}
				}).executeAsync();
			}
		});

	}

	/**
	 * Builds a my-friends request that asks for id, name and installed, with a limit of 500. Only
	 * friends whose installed property reads as the string true are kept, and the callback always
	 * builds a new list, even when no users come back.
	 */
	private static Request createAppFriendsRequest(final Session session, final int type) {
		Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List<GraphUser> users, Response response) {
				ArrayList<FBFriendPoj> fbAppFriendPojs = new ArrayList<FBFriendPoj>();
				if (users != null && users.size() > 0) {

					for (int i = 0; i < users.size(); i++) {
						GraphUser user = users.get(i);
						// String.valueOf turns a missing property into the text null, which the
						// equals check below rejects.
						String installed = String.valueOf(user.getProperty("installed"));
						if (installed != null && installed.equals("true")) {
							FBFriendPoj poj = new FBFriendPoj();
							poj.setUserid(user.getId());
							poj.setUsername(user.getName());
							Log.d("FBUtil", "get fb friend id " + poj.getUserid() + " name:" + poj.getUsername() + " pic:" + poj.getPicture() + " installed:" + installed);
							fbAppFriendPojs.add(poj);
						}
					}
				}
				// Type 0 sends the list straight to native code. Type 1 stores it in the static
				// field and joins the count shared with makeMeRequest. This callback calls native
				// code directly, with no hop to the GL thread.
				if (type == 0) {
					nativeSendFriendsList(fbAppFriendPojs);
				} else if (type == 1) {
					FBUtil.fbAppFriendPojs = fbAppFriendPojs;
					meAndFriendsCount ++;
					if (meAndFriendsCount >= 2) {
						nativeSendFBMeAndFriendsList(uid, username, fbAppFriendPojs);
						meAndFriendsCount = 0;
					}
				}
			}
		});
		// The fields and limit are added to the request's existing parameters rather than
		// replacing them.
		String[] requiredFields = new String[] { "id", "name", "installed" };
		Bundle parameters = request.getParameters();
		parameters.putString("fields", TextUtils.join(",", requiredFields));
		parameters.putString("limit", "500");
		request.setParameters(parameters);
		return request;
	}

	
	/**
	 * Calls GET me/invitable_friends. The callback writes the parsed list into the shared
	 * fbAppFriendPojs and blanks uid and username, the same fields getMeAndAppFriendsList fills.
	 */
	private static Request createNoAppFriendsRequest(final Session session, final int limit) {

		Request request = new Request(session, "me/invitable_friends", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				Log.i("FBUtil-friendlist-id", "Result: " + response.toString());
				
				GraphObject graphObj = response.getGraphObject();
				// Reset before parsing, so a response without usable data ends as an empty list
				// rather than a list left over from an earlier call.
				fbAppFriendPojs = null;
				uid = "";
				username = "";
				if (graphObj != null) {
					JSONObject result = graphObj.getInnerJSONObject();
					if (result != null) {
						try {
							JSONArray data = result.getJSONArray("data");
							Log.d("FBUtil-friendlist", "data-length:" + data.length());
							if (data != null) {
								fbAppFriendPojs = getInvitableFriendList(data);
							} else {
								Log.d("FBUtil", "get data array fail ");
							}						
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.d("FBUtil", "get json object null");
					}
				}
				// make sure fbAppFriendPojs is not null
				if (fbAppFriendPojs == null) {
					fbAppFriendPojs = new ArrayList<FBFriendPoj>();
				}
				// Posted to the GL thread with Main.getInstance().runOnGLThread; the runnable
				// reads the static field when it runs, not when it is posted.
				Main.getInstance().runOnGLThread(new Runnable() {
					public void run() {
						try {
							nativeSendFriendsList(fbAppFriendPojs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		return request;
	}
	/**
	 * Each entry needs id, name and picture.data.url. The first entry that lacks one throws, the
	 * exception is caught, and only the entries before it are returned. For example, if the third
	 * of five entries has no picture, the first two are returned.
	 */
	private static ArrayList<FBFriendPoj> getInvitableFriendList(JSONArray data) {
		ArrayList<FBFriendPoj> fbAppFriendPojs = new ArrayList<FBFriendPoj>();
		if (data != null) {
			try {
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					FBFriendPoj poj = new FBFriendPoj();
					poj.setUserid(obj.getString("id"));
					poj.setUsername(obj.getString("name"));
					poj.setPicture(obj.getJSONObject("picture").getJSONObject("data").getString("url"));
					fbAppFriendPojs.add(poj);
					Log.d("FBUtil2", "get fb friend id2 " + poj.getUserid() + " name2:" + poj.getUsername());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fbAppFriendPojs;
	}

	/**
	 * Sends one multi-query to /fql: the me query returns the user's uid and name, and the
	 * appfriends query returns the friends with is_app_user=1. The response data array holds one
	 * object per query, each with name and fql_result_set, and the callback matches them by name.
	 */
	private static Request createMeAndAppFriendsSQLRequest(final Session session) {

		String fqlQuery = "{ 'me': 'SELECT uid,name FROM user WHERE  uid = me()','appfriends': ' SELECT uid,name FROM user WHERE is_app_user=1 and uid IN (SELECT uid2 FROM friend WHERE uid1 = me())'}";
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				Log.i("FBUtil", "Result: " + response.toString());
				GraphObject graphObj = response.getGraphObject();
				fbAppFriendPojs = null;
				uid = "";
				username = "";
				if (graphObj != null) {
					JSONObject result = graphObj.getInnerJSONObject();
					if (result != null) {
						try {
							JSONArray data = result.getJSONArray("data");
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									String resultName = obj.getString("name");
									JSONArray resultData = obj.getJSONArray("fql_result_set");
									if ("me".equals(resultName)) {
										// An empty me result leaves uid and username as the empty
										// strings set above.
										if (resultData.length() > 0) {
											JSONObject userInfo = resultData.getJSONObject(0);
											uid = userInfo.getString("uid");
											username = userInfo.getString("name");
											Log.d("FBUtil", "get me uid:" + uid + " username: " + username);
										}
									} else if ("appfriends".equals(resultName)) {
										fbAppFriendPojs = getFriendList(resultData);
									}
								}
							} else {
								Log.d("FBUtil", "get data array fail ");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.d("FBUtil", "get json object null");
					}
				}
				// make sure fbAppFriendPojs is not null
				if (fbAppFriendPojs == null) {
					fbAppFriendPojs = new ArrayList<FBFriendPoj>();
				}
				// Runs even when parsing failed, and then sends empty uid and username with an
				// empty list.
				Main.getInstance().runOnGLThread(new Runnable() {
					public void run() {
						try {
							nativeSendFBMeAndFriendsList(uid, username, fbAppFriendPojs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		return request;
	}
	
	/**
	 * Follows the same rule as getInvitableFriendList for a bad entry, but reads uid and name from
	 * FQL rows and sets no picture.
	 */
	private static ArrayList<FBFriendPoj> getFriendList(JSONArray data) {
		ArrayList<FBFriendPoj> fbAppFriendPojs = new ArrayList<FBFriendPoj>();
		if (data != null) {
			try {
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					FBFriendPoj poj = new FBFriendPoj();
					poj.setUserid(obj.getString("uid"));
					poj.setUsername(obj.getString("name"));
					fbAppFriendPojs.add(poj);
					Log.d("FBUtil", "get fb friend id " + poj.getUserid() + " name:" + poj.getUsername());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fbAppFriendPojs;
	}

	/**
	 * Selects uid and name of the user's friends, with the limit appended to the query text; for
	 * example, limit 50 ends the query with Limit 50.
	 */
	private static Request createAppFriendsFQLRequest(final Session session, final int limit) {

		String fqlQuery = "SELECT uid,name FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) Limit " + limit;
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				Log.i("FBUtil", "Result: " + response.toString());
				GraphObject graphObj = response.getGraphObject();
				if (graphObj != null) {
					JSONObject result = graphObj.getInnerJSONObject();
					if (result != null) {
						try {
							JSONArray data = result.getJSONArray("data");
							fbFriendPojs = getFriendList(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// make sure fbFriendPojs is not null
				if (fbFriendPojs == null) {
					fbFriendPojs = new ArrayList<FBFriendPoj>();
				}
				// The list is read from the static field when the GL-thread runnable runs.
				Main.getInstance().runOnGLThread(new Runnable() {
					public void run() {
						try {
							nativeSendFriendsList(fbFriendPojs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		return request;
	}

	/**
	 * Builds the FQL multi-query request on the UI thread and runs it as a batch of one.
	 */
	private static void makeMeAndAppFriendsRequest(final Session session) {
		Log.d("FBUtil", "makeMeAndAppFriendsRequest:start app friend request");
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request request = createMeAndAppFriendsSQLRequest(session);
				Request.executeBatchAsync(request);
			}
		});
	}
	
	/**
	 * Builds the FQL friends request on the UI thread and runs it as a batch of one.
	 */
	private static void makeAppFriendsRequest(final Session session, final int limit) {
		Log.d("FBUtil", "makeAppFriendsRequest:start app friend request");
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request request = createAppFriendsFQLRequest(session, limit);
				Request.executeBatchAsync(request);
			}
		});
	}
	
	/**
	 * Builds the invitable-friends request on the UI thread and runs it as a batch of one.
	 */
	private static void makeNoAppFriendsRequest(final Session session, final int limit) {
		Log.d("FBUtil", "makeAppFriendsRequest:start no app friend request");
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request request = createNoAppFriendsRequest(session, limit);
				Request.executeBatchAsync(request);
			}
		});
	}

	/**
	 * Unlike the three helpers above, runs its request with executeAsync instead of as a batch.
	 */
	private static void makeFriendsRequest(final Session session, final int type) {
		Log.d("FBUtil", "makeFriendsRequest: start app friend request");
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request request = createAppFriendsRequest(session, type);
				request.executeAsync();
			}
		});
	}

    /**
     * Opens the app requests dialog with the message and frictionless set to 1. When friends is
     * non-empty, a comma-separated to list of their ids is added; for example, friends with ids a
     * and b give to=a,b. An empty list omits the to parameter.
     */
    public static void sendFriendRequest(final ArrayList<FBFriendPoj> friends, final String msg) {
        GameContext.getActivityInstance().runOnUiThread(new Runnable() {
            public void run() {
                final Bundle params = new Bundle();
                params.putString("message", msg);
                params.putString("frictionless", "1");
                if (friends.size() > 0) {
                    List<String> ids = new ArrayList<String>();
                    for (int i = 0; i < friends.size(); i++) {
                        ids.add(friends.get(i).getUserid());
                    }
                    params.putString("to", TextUtils.join(",", ids));
                }
                // A failure to show the dialog is reported to native as an error.
                try {
                    showDialogWithoutNotificationBar("apprequests", params);
                } catch (Throwable t) {
                    nativeSetRequestResult(REQUEST_ERROR);
                }
            }
        });
    }

    /**
     * Builds and shows a requests dialog, so it must run on the UI thread, as sendFriendRequest
     * arranges. The listener maps the outcome to result codes: a
     * FacebookOperationCanceledException gives 3, any other error gives 2, a returned request id
     * gives 1, and no request id gives 3.
     */
    private static void showDialogWithoutNotificationBar(final String action, final Bundle params) {
        final WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(GameContext.getActivityInstance(), Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                nativeSetRequestResult(REQUEST_CANCEl);
                            } else {
                                nativeSetRequestResult(REQUEST_ERROR);
                            }
                        } else {
                            // a request id means the request was sent
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                nativeSetRequestResult(REQUEST_SUCESS);
                            } else {
                                nativeSetRequestResult(REQUEST_CANCEl);
                            }
                        }
                    }

                }).build();
        requestsDialog.show();
    }

    public static native void nativeSetRequestResult(int result);

    /**
     * Posted to the UI thread of Main.getInstance(), so the toast can be requested from any
     * thread.
     */
    public static void showToast(final String msg) {
        Main.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(Main.getInstance(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The string resource is resolved on the calling thread before posting; only the toast itself
     * is shown on the UI thread.
     */
    public static void showToast(final int resId) {
        final String msg = Main.getInstance().getString(resId);
        Main.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(Main.getInstance(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

	public static native void nativeCallCpp(String name, String data);

	/**
	 * Receives the caller's type string back, with 1 for a posted story and 0 otherwise; both
	 * publishStory and publishFeedDialog call it.
	 */
	public static native void nativeFeedSuccess(String type, int result);

	public static native void nativeShareSuccess(boolean success);

	/**
	 * Called from setUserLoginFail with false.
	 */
	public static native void nativeSetIsLogin(boolean isLogin);

	public static native void nativeSendHeadImgUrl(String headImgUrl);

}
