/*
 * onCreate launches the system picker, and onActivityResult handles the answer. The returned path
 * is whatever FileUtils.path holds after saveBitmap, which names the file after the current time
 * in milliseconds.
 */
package com.renbera.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.renbera.photo.util.Bimp;
import com.renbera.photo.util.FileUtils;
import com.renbera.photo.util.ImageItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从相册选一张图片：打开系统的图片选择器，选中后把图片加入 Bimp.tempSelectBitmap，
 * 存成文件，以 RESULT_OK 返回，extra "path" 为文件路径；取消则返回 RESULT_CANCELED。
 */
public class AlbumActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picker opens only on a fresh start; after recreation the pending result still
		// arrives, so opening it again would show a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE) {
			return;
		}
		// A cancelled pick, a missing Uri, an unreadable stream or undecodable data all end in
		// RESULT_CANCELED below.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap bitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				ImageItem item = new ImageItem();
				item.setBitmap(bitmap);
				Bimp.tempSelectBitmap.add(item);
				// Using the time in milliseconds as the file name keeps successive picks from
				// overwriting each other.
				FileUtils.saveBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
				Intent result = new Intent();
				result.putExtra("path", FileUtils.path);
				setResult(RESULT_OK, result);
				finish();
				return;
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}
}
