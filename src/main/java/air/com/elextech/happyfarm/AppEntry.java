/*
 * Main game activity. A static block loads the native farm library first, and the lifecycle
 * methods drive the Facebook UiLifecycleHelper, the Google Plus connection, the location listener
 * and local notifications. Facebook session changes go through callback to onSessionStateChange,
 * and share dialog results go through dialogCallback to the GL thread. The avatar photo flow
 * starts in showPicturePicker1 or showPicturePicker2, which store gameUid and index, then runs
 * through onActivityResult, onPhotoActivityResult, startPhotoZoom for cropping, and saveImg, which
 * writes the file and hands its path to FBUtil. A picker must be called first so the file name
 * uses the right target.
 */
package air.com.elextech.happyfarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import cocos2dx.ext.Jni;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.kenshoo.mobile.tracking.KSTrack;
import com.dorrano.happyfarm.Main;
import com.dorrano.happyfarm.util.AOEUtil;
import com.dorrano.happyfarm.util.DeviceUtil;
import com.dorrano.happyfarm.util.FBUtil;
import com.dorrano.happyfarm.util.GameContext;
import com.dorrano.happyfarm.util.LocationUtil;
import com.dorrano.happyfarm.util.MyGooglePlusUtil;
import com.dorrano.happyfarm.util.NotifyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppEntry extends Main {

	static {
		// Runs when the class loads, before any instance exists. On any load failure it logs
		// through AOEUtil and calls DeviceUtil.exitGame.
		try {
			Log.d("splashTread", "load so file start");
			System.loadLibrary("farm");
			Log.d("splashTread", "load so file end");
		} catch (Throwable t) {
			AOEUtil.logLoadLibFail();
			t.printStackTrace();
			DeviceUtil.exitGame();
		}
	}

	/**
	 * True only between onResume and onPause; onSessionStateChange ignores session changes while
	 * it is false.
	 */
	private boolean fbIsResumed = false;
	/**
	 * Public and static, and null until onCreate creates it; every lifecycle method below forwards
	 * to it.
	 */
	public static UiLifecycleHelper uiHelper;

	boolean isFBStateChange = false;
	LoginButton loginButton;
	SessionState state;
	private boolean gpIsResumed = false;
	/**
	 * Passed to uiHelper in onCreate and forwards each session change to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, final SessionState state, final Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * While resumed, an opened session triggers FBUtil.getMeAndAppFriendsList and any other state
	 * reports a login failure; changes arriving while paused are dropped.
	 */
	private void onSessionStateChange(final Session session,final SessionState state, final Exception exception) {
		Log.d("AppEntry", "onSessionStateChange fbIsResumed=" + fbIsResumed);
		if (fbIsResumed) {
			if (state.isOpened()) {
				FBUtil.getMeAndAppFriendsList();
			} else {
				FBUtil.setUserLoginFail();
			}
		}
	}

	/**
	 * Given to uiHelper.onActivityResult, so results from native share dialogs arrive here.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(final FacebookDialog.PendingCall pendingCall,
				final Exception error, final Bundle data) {
			Log.d("Facebook Share", String.format("Error: %s", error.toString()));
			Log.e("Facebook Share", String.format("Data: %s", data.toString()));
		}

		@Override
		public void onComplete(final FacebookDialog.PendingCall pendingCall, final Bundle data) {
			Log.d("Facebook Share", "Success!");
			final String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
			Log.i("Facebook Share gesture", String.valueOf(gesture));

			// Reports on the GL thread: only the gesture "post" counts as success, while "cancel",
			// any other gesture or a null gesture report false. Exceptions are printed, not
			// rethrown.
			Main.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (gesture != null) {
							if ("post".equals(gesture)) {
								Log.i("Facebook Share nativeShareSuccess", "Success!");
								FBUtil.nativeShareSuccess(true);
							} else if ("cancel".equals(gesture)) {
								Log.i("Facebook Share nativeShareSuccess", "Cancel");
								FBUtil.nativeShareSuccess(false);
							} else {
								FBUtil.nativeShareSuccess(false);
							}
						} else {
							FBUtil.nativeShareSuccess(false);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// use custom uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));

		super.onCreate(savedInstanceState);
		// Stores this activity in the inherited instance field before the helpers below run.
		instance = this;
		AOEUtil.doAppStartLog();

		// Must exist before uiHelper.onCreate and before any other lifecycle method uses it.
		uiHelper = new UiLifecycleHelper(this, callback);
		// init
		FBUtil.activeApp();
		MyGooglePlusUtil.activeApp();

		// Sends the "install" event on every onCreate, not just the first launch.
		KSTrack.track(getApplicationContext(), "install", null);
		uiHelper.onCreate(savedInstanceState);

		// parse upper ID after create game
		NotifyUtil.getParseNotifyToken();
		NotifyUtil.trackAppOpened(getIntent());

		LocationUtil.initListener();

		// Debug builds only: logs the Base64 SHA digest of each signing certificate. Lookup and
		// digest failures are ignored.
		if (Jni.isDebugMode) {
			try {
				PackageInfo info = getPackageManager().getPackageInfo(
						getApplication().getPackageName(),PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			} catch (PackageManager.NameNotFoundException e) {

			} catch (NoSuchAlgorithmException e) {

			}
		}
	}

	/**
	 * Photo target set by the picker methods and read by saveImg to name the file; -1 until a
	 * picker runs.
	 */
	private static int gameUid = -1;
	private static int index = -1;

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		FBUtil.activeApp();
		// Set after uiHelper.onResume, so session changes handled by the helper on resume may
		// still see it as false.
		fbIsResumed = true;
		Log.d("AppEntry", "onResume");
		LocationUtil.registerLocationUpdateListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
		fbIsResumed = false;
		LocationUtil.removeLocationListener();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Clears pending local notifications whenever the game becomes visible; onStop schedules
		// new ones.
		NotifyUtil.cancelAll();
		MyGooglePlusUtil.gpConnect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyGooglePlusUtil.gpDisconnect();

		// set local notify elem time
        try {
            // One reminder per entry, delay in seconds: 3 days gives 3 * 24 * 3600 = 259200. Each
            // gets the tag farm_leave_days_ plus its day count, for example farm_leave_days_7.
            int[] notify_after_day = { 3, 7, 14 };
            Context context = GameContext.getActivityInstance();
            String title = context.getString(R.string.app_name);
            String body = context.getString(R.string.com_facebook_tooltip_default);

            for (int i = 0; i < notify_after_day.length; i++) {
                NotifyUtil.sendNotify(title, body, "farm_leave_days_" + notify_after_day[i], "", "0", notify_after_day[i] * 24 * 3600);
            }
        } catch (Throwable e) {
			e.printStackTrace();
        }

		_isPaused = true;
	}

	private boolean _isPaused = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("AppEntry", "onActivityResult: requestcode=" + requestCode + " result code:" + resultCode);
		// Every result goes to the Facebook helper, Google Plus and the photo flow in turn;
		// onPhotoActivityResult ignores codes other than 100 to 103.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		MyGooglePlusUtil.onActivityResult(requestCode, resultCode, data);
		onPhotoActivityResult(requestCode,resultCode, data);
	}

	private boolean isApplicationBroughtToBackground() {
		android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Request codes of the photo flow: 100 and 101 start capture or gallery, and 102 and 103 mark
	 * the crop step that follows each.
	 */
	private static final int TAKE_PICTURE = 100;
	private static final int CHOOSE_PICTURE = 101;
	private static final int CLIP_TAKEN_PICTURE = 102;
	private static final int CLIP_CHOOSED_PICTURE = 103;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	protected void onPhotoActivityResult(int requestCode, int resultCode, Intent data){
    	// Cancelled or failed results are ignored at every step.
    	if (resultCode == RESULT_OK) {
    		switch (requestCode) {
    		case TAKE_PICTURE: // 当选择拍照时调用
    			// The camera was told to write to this fixed path, so the photo is read back from
    			// there rather than from data.
    			File picture = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
				Uri imguri = Uri.fromFile(picture);
				startPhotoZoom(imguri,CLIP_TAKEN_PICTURE);
    			break;
    		
    		case CHOOSE_PICTURE: // 当选择从本地获取图片时
    			//做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
    			if (data != null) {
    				Uri originalUri = data.getData();
    				if (originalUri != null) {
    					startPhotoZoom(originalUri,CLIP_CHOOSED_PICTURE);				
    				}
    			}
    			break;

    		// Both crop results end the same way: the cropped bitmap arrives in the intent extras
    		// and is saved.
    		case CLIP_TAKEN_PICTURE:
			case CLIP_CHOOSED_PICTURE:
				if (data != null) {
					saveImg(data);
				}
    			break;

			default:
				break;
			}
    	}
    }

	/**
	 * Falls back to the gallery picker when the device reports no camera. Both routes record
	 * gameUid and index before starting, so saveImg can name the file.
	 */
	public void showPicturePicker1(int gameUid,int index){
		if (checkCameraHardware()) {
			this.gameUid = gameUid;
			this.index = index;
			// 直接启动拍照程序，获取图片
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照片存储路径（sd卡），图片名:image.jpg

			Uri imguri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "image.jpg"));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					imguri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			
		} else {
			showPicturePicker2(gameUid,index);

		}	
	}
	
	public void showPicturePicker2(int gameUid,int index) {
		this.gameUid = gameUid;
		this.index = index;
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);// 直接开启相册
 
		openAlbumIntent.setType(IMAGE_UNSPECIFIED);
		startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
	}
 
	/**
	 * Requests a 1:1 crop scaled to 90x90 and returned inline (return-data), which saveImg reads
	 * from the "data" extra. If starting the crop activity throws, the error is swallowed and the
	 * flow ends silently.
	 */
	public void startPhotoZoom(Uri uri,int requestCode) {
		System.out.println(uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 90);
		intent.putExtra("outputY", 90);

		intent.putExtra("return-data", true);
		try {

			startActivityForResult(intent, requestCode);
		} catch (Throwable e) {

		}
	}

	/**
	 * Writes the cropped bitmap as gameUid_index.jpg, e.g. 12_3.jpg for uid 12 and index 3, then
	 * passes the absolute path to FBUtil.nativeSendHeadImgUrl only if the file exists. An empty
	 * path from savePhotoToSDCard fails the exists check, so nothing is sent.
	 */
	public void saveImg(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {

			Bitmap bmp = data.getParcelableExtra("data");
			if (bmp == null) {
				return;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);

			String name = savePhotoToSDCard(bmp, Environment
					.getExternalStorageDirectory().getAbsolutePath(),
					gameUid + "_" + index);

			if (new File(name).exists()) {
				FBUtil.nativeSendHeadImgUrl(name);
			}
		}
	}

	private boolean checkCameraHardware() {
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// 设备拥有相机
			return true;
		} else {
			// 设备没有相机
			return false;
		}
	}

	/**
	 * Returns the absolute path of the jpg, or an empty string when external storage is not
	 * mounted. The path is returned even if writing failed; a failed open or write deletes the
	 * file, which saveImg detects through exists.
	 */
	public String savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {

		String filename = "";
		if (checkSDCardAvailable()) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName + ".jpg");
			filename = photoFile.getAbsolutePath();
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// Writes at quality 100 and flushes only if compression succeeds.
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (FileNotFoundException e) {
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Throwable t) {
				}
			}
		}
		return filename;
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; read-only or removed
	 * media give false.
	 */
	public boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
