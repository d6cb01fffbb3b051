/*
 * Opens the system camera once, takes back the small bitmap it returns and tries to read a barcode
 * or QR code from it with ZXing. The outcome goes back to the caller as the activity result, and
 * the screen closes at once. The caller tells success from failure by the result_type extra, not
 * by the result code.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renbera.app.MyApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 扫描物流单号
 * Takes a picture with the system camera and decodes the bar or QR code in it. Returns
 * result_type 1 with result_string, or 2 when no code is found; back returns nothing.
 */
public class ScanOrderNoActivity extends Activity
{
	// 拍照请求码
	private static final int TAKE_PICTURE = 0x000001;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// 只在第一次创建时打开相机
		if (savedInstanceState == null)
		{
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// No output file is given, so the camera returns only a small thumbnail in the "data"
			// extra, and decoding works on that image.
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for other request codes are ignored, and the activity stays open.
		if (requestCode != TAKE_PICTURE)
		{
			return;
		}
		// 取消拍照，不返回结果
		if (resultCode != RESULT_OK)
		{
			finish();
			return;
		}
		Bitmap bm = null;
		if (null != data && null != data.getExtras())
		{
			bm = (Bitmap) data.getExtras().get("data");
		}
		// A missing bitmap is treated like a picture with no code, so the caller gets result_type
		// 2.
		String text = null == bm ? null : decode(bm);
		Intent intent = new Intent();
		// 1: 扫描成功, 2: 解析失败
		if (null != text)
		{
			intent.putExtra("result_type", 1);
			intent.putExtra("result_string", text);
		} else
		{
			intent.putExtra("result_type", 2);
		}
		// RESULT_OK is sent for both outcomes. Only a cancelled photo finishes without a result.
		setResult(RESULT_OK, intent);
		finish();
	}

	// 解析图片中的条形码或二维码，没有找到时返回null
	private String decode(Bitmap bm)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Holds one ARGB int per pixel, e.g. a 160×120 thumbnail needs 19200 entries.
		int[] pixels = new int[width * height];
		// The stride equals the width, so rows are packed one after another.
		bm.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// TRY_HARDER makes the reader spend more time looking, which helps with small or blurry
		// thumbnails.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try
		{
			// MultiFormatReader tries every format it supports. When none matches it throws
			// NotFoundException, which maps to null here.
			Result result = new MultiFormatReader().decode(binaryBitmap, hints);
			return result.getText();
		} catch (NotFoundException e)
		{
			return null;
		}
	}
}
