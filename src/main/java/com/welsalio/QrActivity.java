/*
 * Reads QR codes from the camera preview and returns a note id to the caller. The camera is opened
 * in onResume and released in onPause. The preview surface arrives separately through the
 * SurfaceHolder callbacks. The preview starts in whichever of onResume and surfaceCreated comes
 * second, once both camera and holder exist. Each frame goes to onPreviewFrame, which finishes
 * with RESULT_OK and the note_topic_id extra as soon as one code yields a number.
 */
package com.welsalio;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welsalio.util.AppLogger;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * QRコードを読み取る画面です。カメラのプレビューを1枚ずつ解読し、読み取ったノートのIDを返します。
 */
public class QrActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr);
		((SurfaceView) findViewById(R.id.qrPreview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The largest preview size gives the finest frames to decode.
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			Collections.sort(sizes, new CameraSizeComparator(this));
			// After sorting, the first entry is taken as the preview size, and the parameters are
			// only written back when the camera reports sizes.
			parameters.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
			camera.setParameters(parameters);
		}
		// The frame callback is registered before the preview can start, so the first frames
		// already reach onPreviewFrame.
		camera.setPreviewCallback(this);
		if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before the camera is stopped and released, so no frame
			// arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Nulling the field keeps surfaceCreated from starting a preview while the activity is
			// paused.
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			AppLogger.logError("QrActivity.startPreview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clearing the holder keeps onResume from starting a preview on a destroyed surface.
		holder = null;
	}

	/**
	 * Decodes one NV21 frame; a frame without a readable code waits for the next one. The note id
	 * is the last number in the code's text, e.g. 12 for ".../note/12".
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		try {
			// The Y plane at the start of NV21 data is used as the luminance, over the full frame
			// with no crop and no mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// The digits may be followed only by non-digits up to the end, so "a7b12x" yields 12.
			Matcher matcher = Pattern.compile("(\\d+)\\D*$").matcher(text);
			if (matcher.find()) {
				Intent result = new Intent();
				result.putExtra("note_topic_id", Integer.parseInt(matcher.group(1)));
				setResult(RESULT_OK, result);
				finish();
			}
		} catch (ReaderException e) {
			// no code in this frame
		} catch (IllegalArgumentException e) {
			// frame smaller than the preview size
		}
	}
}
