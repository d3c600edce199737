/*
 * Tests the head-picture flow on AppEntry. A camera or gallery request comes first, then a crop
 * request, and then the cropped bitmap is saved as "<first>_<second>.jpg" with its path sent
 * through nativeSendHeadImgUrl. answer() pops the latest activity-for-result and feeds it a
 * result, so each call moves the flow on by one step. External storage is reported as mounted in
 * start(), because the last test shows that nothing is sent when it is unmounted.
 */
package air.com.elextech.happyfarm;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class PicturePickerTest {
	static final Uri PICKED = Uri.parse("content://media/7");
	AppEntry app;
	ShadowActivity sa;

	@Before
	public void start() {
		Engine.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = Robolectric.buildActivity(AppEntry.class).setup().get();
		sa = shadowOf(app);
	}

	/**
	 * The started intent is returned so its action, data and extras can be checked. If nothing was
	 * started, r is null and this throws a NullPointerException.
	 */
	Intent answer(int result, Intent data) {
		ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
		sa.receiveResult(r.intent, result, data);
		return r.intent;
	}

	Intent cropped() {
		// The 90 by 90 bitmap under "data" stands for what a crop screen returns.
		return new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
	}

	String sent() {
		// This reads the first path sent. If none was sent, get(0) throws.
		return (String) Engine.calls("nativeSendHeadImgUrl").get(0).arg(0);
	}

	@Test
	public void cameraPictureIsSaved() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		app.showPicturePicker1(12, 3);
		Intent shot = answer(RESULT_OK, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Intent crop = answer(RESULT_OK, cropped());
		// The crop request must work on the same URI the camera was told to write its shot to.
		assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		assertEquals(90, crop.getIntExtra("outputX", 0));
		// With arguments 12 and 3 the file name is 12_3.jpg, and it must really exist on disk.
		assertTrue(sent().endsWith("/12_3.jpg") && new File(sent()).exists());
	}

	@Test
	public void galleryPictureIsSaved() {
		app.showPicturePicker2(5, 1);
		answer(RESULT_OK, new Intent().setData(PICKED));
		// From the gallery, the crop must work on the picked URI itself.
		assertEquals(PICKED, answer(RESULT_OK, cropped()).getData());
		assertTrue(sent().endsWith("/5_1.jpg"));
	}

	@Test
	public void noCameraOpensGalleryCancelIgnored() {
		app.showPicturePicker1(5, 1); // no camera by default
		assertEquals(Intent.ACTION_GET_CONTENT, answer(RESULT_CANCELED, null).getAction());
		// Cancelling the gallery ends the flow, so no crop request follows.
		assertNull(sa.getNextStartedActivityForResult());
	}

	@Test
	public void unmountedStorageOrNoBitmapSendsNothing() {
		app.showPicturePicker2(5, 1);
		answer(RESULT_OK, new Intent().setData(PICKED));
		// This crop result has only a URI and a "crop" extra and no bitmap. Then saveImg is called
		// directly with storage unmounted. Neither path may send a picture.
		answer(RESULT_OK, new Intent().setData(PICKED).putExtra("crop", "true"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		app.saveImg(cropped());
		assertTrue(Engine.calls("nativeSendHeadImgUrl").isEmpty());
	}
}
