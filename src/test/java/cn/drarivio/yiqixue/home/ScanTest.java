/*
 * Checks that the scan buttons of MainActivity start CaptureActivity and that the decoded text
 * chooses the screen Home opens next. The scan helper encodes a text as a QR code with ZXing,
 * writes it into a camera preview frame, feeds the frame to the capture screen's camera callback
 * and hands the result back to Home. Codes for a jigou, a course and an activity open their
 * screens with the id as an extra; any other text shows a toast and opens nothing.
 */
package cn.drarivio.yiqixue.home;

import static cn.drarivio.yiqixue.home.HomeTabTest.answer;
import static cn.drarivio.yiqixue.home.HomeTabTest.expectStarted;
import static cn.drarivio.yiqixue.home.HomeTabTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.jigou.CourseDetailActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class ScanTest extends AppTestBase {

	/** Taps the scan button, holds a QR code with the text before the camera, and hands the scan back to Home. */
	private static void scan(MainActivity main, int button, String text) throws Exception {
		main.findViewById(button).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		CaptureActivity capture = launch(CaptureActivity.class, asked);
		// The camera is read from the capture screen's mCamera field so the frame can match its
		// preview size.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is a square whose side is the preview height; columns beyond it stay white.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// an NV21 preview frame: the luminance plane, then the colour
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma for the colour plane; every luminance byte is overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become 0 and everything else 255, giving a black code on white.
				frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A successful decode finishes the capture screen, and only then is its result handed
		// back.
		assertTrue(capture.isFinishing());
		answer(main, asked, capture);
	}

	@Test
	public void scanningAnOrganisationsCodeOpensIt() throws Exception {
		MainActivity main = home();
		scan(main, R.id.home_scan_imgbtn, "org_3");
		expectStarted(main, JigouMainActivity.class, "jigou_id", "3");
	}

	@Test
	public void aCourseOrActivityCodeOpensItAndAnyOtherFormIsRefused() throws Exception {
		MainActivity main = home();
		scan(main, R.id.home_scan_layout, "crs_5");
		expectStarted(main, CourseDetailActivity.class, "course_id", "5");
		scan(main, R.id.home_scan_layout, "atv_11");
		expectStarted(main, HuoDongDetailActivity.class, "huodong_id", "11");
		// A URL and an org_ code with an extra part are both refused: a toast, and no screen
		// started.
		for (String other : new String[] { "http://example.org/a", "org_3_1" }) {
			// Resetting first makes the toast checked the one from this scan.
			ShadowToast.reset();
			scan(main, R.id.home_scan_imgbtn, other);
			assertEquals("不能识别的类型", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}
}
