/*
 * Static helpers with no state of their own. Text goes through UTF-8 byte arrays and images
 * through PNG bytes, all handed to StorageTools. The image and logo caches share one naming rule:
 * a prefix plus the last path segment of the URL.
 */
package com.talravan.ksjoke.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talravan.ksjoke.util.T;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files on external storage, the app's private files, and the image and logo caches on
 * external storage, all through StorageTools. Text is UTF-8; a missing file reads as null.
 */
public class SDFile {

	public static boolean WriteSDFile(String buffer, String szFileName) {
		// buffer must not be null, because getBytes on null throws.
		return StorageTools.saveFileToSd(szFileName, buffer.getBytes(StandardCharsets.UTF_8));
	}

	public static String ReadSDFile(String szFileName) {
		byte[] data = StorageTools.readFileForSd(szFileName);
		return (data == null) ? null : new String(data, StandardCharsets.UTF_8);
	}

	public static boolean WriteRAMFile(Context context, String buffer, String szFileName) {
		return WriteRAMFile(context, buffer, szFileName, Context.MODE_PRIVATE);
	}

	/**
	 * MODE_APPEND adds to the file; any other mode replaces it. True when the file is there
	 * afterwards.
	 */
	public static boolean WriteRAMFile(Context context, String buffer, String szFileName,
			int mode) {
		// The text is encoded before writing, so the file holds UTF-8 whatever the platform's
		// default charset is.
		byte[] data = buffer.getBytes(StandardCharsets.UTF_8);
		if (mode == Context.MODE_APPEND)
			StorageTools.writeappend(context, szFileName, data);
		else
			StorageTools.wirteoverwrite(context, szFileName, data);
		// The result is whether the file exists, not what the write returned. A file left from an
		// earlier write also counts as success.
		return CheckRAMFile(context, szFileName);
	}

	public static String ReadRAMFile(Context context, String szFileName) {
		DataInputStream in = StorageTools.read(context, szFileName);
		return (in == null) ? null : T.StreamToString(in);
	}

	/**
	 * The mode matters only for writing; reading is the same for every mode.
	 */
	public static String ReadRAMFile(Context context, String szFileName, int mode) {
		return ReadRAMFile(context, szFileName);
	}

	public static boolean CheckRAMFile(Context context, String szFileName) {
		// getFileStreamPath resolves the name inside the app's private files directory. A name
		// that contains a path separator throws IllegalArgumentException.
		return context.getFileStreamPath(szFileName).exists();
	}

	public static Drawable ReadImageFile(String url) {
		return ReadBitmap("img" + URL2FileName(url));
	}

	public static boolean WriteImageFile(String url, Bitmap bitmap) {
		return WriteBitmap("img" + URL2FileName(url), bitmap);
	}

	public static Drawable ReadSDLogoFile(Context context, String url) {
		return ReadBitmap("logo" + URL2FileName(url));
	}

	public static boolean WriteSDLogoFile(Context context, String url, Bitmap bitmap) {
		return WriteBitmap("logo" + URL2FileName(url), bitmap);
	}

	private static String URL2FileName(String url) {
		// For example, a URL ending in /pics/b.png gives b.png, cached as imgb.png or logob.png.
		// With no slash, lastIndexOf gives -1 and the whole URL is kept. Two URLs with the same
		// last segment share one file.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private static Drawable ReadBitmap(String szFileName) {
		byte[] data = StorageTools.readFileForSd(szFileName);
		if (data == null)
			return null;
		// decodeByteArray returns null for bytes it cannot decode, so a corrupt cache file reads
		// as null, just like a missing one.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return (bitmap == null) ? null : new BitmapDrawable(bitmap);
	}

	private static boolean WriteBitmap(String szFileName, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored; cached images are stored as PNG
		// whatever their source format.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return StorageTools.saveFileToSd(szFileName, out.toByteArray());
	}
}
