/*
 * A short-lived activity that launches the camera or the gallery picker, turns the returned image
 * into a PNG in the app's private files directory, and sends its absolute path to the Unity object
 * ClientMain. onCreate starts exactly one picker request. onActivityResult handles its answer and
 * always finishes, so the activity never stays on screen.
 */
package com.valrovan.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照接口：按type打开相机或相册，把选中的图片存为PNG，并把文件路径发给Unity
 */
public class PhotoTools extends Activity {
	public static final String TYPE_CAMERA = "0";  //0:拍照；1：相册
	public static final String TYPE_ALBUM = "1";

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the earlier picker request is still pending and its result will still
		// arrive, so launching again here would open a second picker.
		if (savedInstanceState != null) {
			return;
		}
		// Any type other than "0", including a missing extra, falls to the album branch.
		if (TYPE_CAMERA.equals(getIntent().getStringExtra("type"))) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	/**
	 * 相机返回data中的缩略图，相册返回图片的Uri；取消时什么也不发
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bitmap;
				if (requestCode == REQUEST_CAMERA) {
					// The camera answer carries only a small bitmap in the "data" extra, not a
					// full-size file.
					bitmap = (Bitmap) data.getExtras().get("data");
				} else {
					InputStream in = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
				// The millisecond timestamp gives each capture its own file, so paths already sent
				// stay valid.
				File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				UnityPlayer.UnitySendMessage("ClientMain", "photo_PhotoCallback", file.getAbsolutePath());
			} catch (Exception e) {
				// A null bitmap or an unreadable Uri ends here: the failure is only logged, and
				// Unity hears nothing.
				Log.d("error", e.toString());
			}
		}
		finish();
	}
}
