/*
 * Stateless helpers; the stream ones read whole and report failure by printing the exception and
 * returning null or false, never by throwing.
 */
package com.talravan.ksjoke.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Small static helpers: storage state, version code, asset files, streams and bitmaps.
 */
public class T {

	public static boolean checkSDCard() {
		// True only when external storage is mounted for reading and writing; a read-only mount
		// gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 0 when the package cannot be read.
	 */
	public static int GetAppVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Copies the asset to the app's private file of the same name, replacing it.
	 */
	public static boolean ResourceAssetsFile(Context context, String szFileName) {
		try {
			// Returns false when the asset is missing or the write throws.
			KCommand.KWriteString(context, context.getAssets().open(szFileName),
					szFileName);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Null when the asset is missing.
	 */
	public static InputStream getAssetFile(Context context, String path) {
		try {
			return context.getAssets().open(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it. Null on a read error.
	 */
	public static String StreamToString(InputStream in) {
		try {
			// When copy returns null the String constructor throws, and the catch turns that into
			// null as well.
			return new String(copy(in), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the stream to its end and closes it. Null on a read error.
	 */
	public static byte[] copy(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int n;
			// Reads up to 1024 bytes per pass until read returns -1, so a 2500-byte stream takes
			// three passes.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5, where a plain cast would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// The scale factors are target over source per axis, e.g. 200x100 to 100x100 gives 0.5 and
		// 1.0; createBitmap applies them with filtering, so the result is w by h up to rounding.
		matrix.postScale((float) w / bitmap.getWidth(),
				(float) h / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	public static Drawable bitmap2drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
