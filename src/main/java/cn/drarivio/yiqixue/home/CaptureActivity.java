/*
 * Scans a QR code with the camera. The preview surface and the camera become ready independently,
 * and whichever is ready second starts the preview; mHasSurface and a non-null mCamera track the
 * two halves. Each preview frame goes to onPreviewFrame, which decodes its luminance plane with
 * zxing's QR reader; a failed frame simply waits for the next one. The first success detaches the
 * frame callback, beeps, and finishes with RESULT_OK and the text under RESULT_CODE. The camera is
 * opened in onResume and released in onPause, so it is held only while the screen is in the
 * foreground.
 */
package cn.drarivio.yiqixue.home;

import java.io.IOException;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码: 相机预览的每一帧交给 zxing 解码, 解出后响一声, 以 "result" 返回文字
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String RESULT_CODE = "result";

	private SurfaceView mPreviewView;
	private Camera mCamera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether the
	 * preview can start at once.
	 */
	private boolean mHasSurface = false;
	/**
	 * Reused for every frame, which is why decode is always followed by reset.
	 */
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void setContentView() {
		setContentView(R.layout.capture_activity);
	}

	@Override
	protected void initWidget() {
		mPreviewView = (SurfaceView) findViewById(R.id.capture_preview);
		mPreviewView.getHolder().addCallback(this);
		findViewById(R.id.capture_back_btn).setOnClickListener(this);
		// 扫描线在取景框内上下移动
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		// Y goes from 0 to 0.9 of the parent's height, so each 2000 ms pass carries the line from
		// the top to 90% of the way down. INFINITE repeats with the default restart mode, so the
		// line jumps back to the top each time.
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		findViewById(R.id.capture_scan_line).startAnimation(animation);
	}

	@Override
	protected void startInvoke() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable, and
			// returns null when there is no back-facing camera, so both cases end up as null.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			showShortToast("无法打开相机");
			finish();
			return;
		}
		// Rotates only what is shown on screen; the frame bytes handed to onPreviewFrame keep the
		// sensor's orientation.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(this);
		// If the surface is not ready yet, surfaceCreated starts the preview later instead.
		if (mHasSurface) {
			startPreview(mPreviewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no frame is delivered for
			// a camera that is being released; the field is nulled so surfaceCreated will not
			// touch it.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	/**
	 * Requires a non-null mCamera; both callers check this before calling.
	 */
	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			showShortToast("无法打开相机");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 预览帧为 NV21, 前 width*height 个字节就是亮度
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop rectangle covers the whole frame, from (0, 0) at full width and height, and
		// false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有可识别的二维码, 等下一帧
			return;
		} finally {
			// Runs on both success and failure, before the early return, so the next frame starts
			// with a clean reader.
			mReader.reset();
		}
		// Detaching at once stops later frames from decoding again and finishing a second time
		// while the activity closes.
		camera.setPreviewCallback(null);
		playBeep();
		Intent intent = new Intent();
		intent.putExtra(RESULT_CODE, result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void playBeep() {
		// MediaPlayer.create returns null when the sound cannot be prepared; the beep is then
		// skipped and the result is still returned.
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Frees the player once the sound ends, since no field keeps a reference to
					// it.
					mp.release();
				}
			});
			player.start();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.capture_back_btn) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

}
