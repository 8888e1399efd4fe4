/*
 * Shared static helpers for the app's activities. Init reads stored preferences into static state
 * (font size, tools visibility and theme colors) and sets up NetConst and KTotal, and the getters
 * then serve that state to the rest of the app. Other helpers wrap Android services for network
 * checks, wake locks, brightness, orientation, sharing and broadcasts. Stream helpers copy bytes
 * to files and decompress gzip data into UTF-8 strings. Settings persist through SaveData
 * preferences, and SendComment checks its input and then queues a network event on SysEng instead
 * of sending it directly.
 */
package com.talravan.ksjoke.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.WindowManager;
import android.widget.Toast;

import com.talravan.ksjoke.Event.NetAddItemCommnetEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.total.KTotal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.GZIPInputStream;

public class KCommand {

	private static int TextFontSize;
	private static int ThemeMode;
	/**
	 * Theme colors are ARGB ints. These defaults hold only until ThemeMode runs, which recomputes
	 * both of them.
	 */
	private static int BackGroupColor = 0xffffffff;
	private static int TextColor = 0xff000000;

	private static String errorMsg = "";
	private static PowerManager.WakeLock mWakeLock = null;
	static public String AppPackageName = null;

	public static int getTextFontSize() {
		return KCommand.TextFontSize;
	}

	public static void setTextFontSize(int textFontSize) {
		TextFontSize = textFontSize;
	}

	public static int getTextColor() {
		return KCommand.TextColor;
	}

	public static int getBackGroupColor() {
		return KCommand.BackGroupColor;
	}

	public static int getThemeMode() {
		return KCommand.ThemeMode;
	}

	public static void setThemeMode(int themeMode) {
		KCommand.ThemeMode = themeMode;
		// The colors are derived, not stored, so every theme change must go through here to keep
		// the color getters in step with ThemeMode.
		KCommand.ThemeMode(KCommand.ThemeMode);
	}

	/**
	 * Resets to a white background and black text first, so each case only overrides what differs.
	 * For example, mode 1 ends with background 0xff000000 and text 0xffc6c3c6, while mode 3 keeps
	 * black text on 0xffc6dfc6. Any unknown mode behaves like mode 0.
	 */
	private static void ThemeMode(int ThemeMode) {
		BackGroupColor = 0xffffffff;
		TextColor = 0xff000000;
		switch (ThemeMode) {
		case 0:
			BackGroupColor = 0xfff0f0f0;
			break;
		case 1:
			TextColor = 0xffc6c3c6;
			BackGroupColor = 0xff000000;
			break;
		case 2:
			BackGroupColor = 0xffe7dfce;
			break;
		case 3:
			BackGroupColor = 0xffc6dfc6;
			break;
		case 4:
			BackGroupColor = 0xffefc7c6;
			break;
		case 5:
			BackGroupColor = 0xffefd79c;
			break;
		case 6:
			BackGroupColor = 0xffc6cfe7;
			break;
		case 7:
			BackGroupColor = 0xffe7ebd6;
			break;
		default:
			BackGroupColor = 0xfff0f0f0;
			break;
		}
	}

	/**
	 * Must run before the static getters are used, since until then TextFontSize is 0 and the
	 * colors are the field defaults. When the values are absent, font size defaults to 21 and
	 * theme to 1. KAdvertisementDay is reset to 0 on every call.
	 */
	public static void Init(Activity inActivity) {
		bToolsVisible = SaveData.readPreferencesBoolean(inActivity,
				"ToolsVisible", false);
		TextFontSize = SaveData
				.readPreferencesInt(inActivity, "HCFontSize", 21);

		SaveData.writePreferencesInt(inActivity, "KAdvertisementDay", 0);
		KCommand.setThemeMode(SaveData.readPreferencesInt(inActivity,
				"ThemeMode", 1));
		NetConst.SetContext(inActivity);
		KTotal.AddAllTotal(inActivity);
	}

	/**
	 * Follows the AutoSensor preference: true lets the screen rotate with the device, and
	 * otherwise the orientation is fixed.
	 */
	public static void SetSensor(Activity inActivity) {
		boolean autoSensor = SaveData.readPreferencesBoolean(inActivity,
				"AutoSensor");
		if (autoSensor)
			inActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			inActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * The package name is cached on first use, so both filters share one lookup. For example,
	 * package a.b gives a.b.web here and a.b.net below.
	 */
	public static String getReaderFilter(Context context) {
		if (AppPackageName == null)
			AppPackageName = context.getPackageName();
		return AppPackageName + ".web";
	}

	public static String getNetFilter(Context context) {
		if (AppPackageName == null)
			AppPackageName = context.getPackageName();
		return AppPackageName + ".net";
	}

	/**
	 * The device id is read once and cached in preferences. Later calls return the stored value as
	 * long as it is non-empty.
	 */
	public static String GetIMEI(Context context) {
		String IMEI = SaveData.readPreferencesString(context, "IMEI");
		if (IMEI.equals("")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = tm.getDeviceId();
			SaveData.writePreferencesString(context, "IMEI", IMEI);

		}

		return IMEI;
	}

	/*
	 * 获取版本号
	 */
	public static String GetVersionName(Context context) {
		// Stays empty when the package lookup throws NameNotFoundException.
		String versionname = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionname = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionname;
	}

	/**
	 * Overwrites the stored settings with defaults (theme 1, font 21, brightness 5, auto-rotate
	 * and light mode on). It then calls T.ResourceAssetsFile for two file names and runs
	 * DataPersist.oldSrcDBToSDDB, and returns true whenever it finishes.
	 */
	public static boolean RestorationInit(Context context) {
		SaveData.writePreferencesInt(context, "ThemeMode", 1);
		SaveData.writePreferencesInt(context, "HCFontSize", 21);

		SaveData.writePreferencesInt(context, "RankingDay", 0);
		SaveData.writePreferencesInt(context, "rankingpackcount", 10);
		SaveData.writePreferencesBoolean(context, "AutoSensor", true);
		SaveData.writePreferencesInt(context, "ScreenBrightValue", 5);
		SaveData.writePreferencesBoolean(context, "LightMode", true);

		T.ResourceAssetsFile(context, "MessageBoard.html");
		T.ResourceAssetsFile(context,
				context.getString(com.talravan.ksjoke.M8.R.string.MyFileName));
		DataPersist.oldSrcDBToSDDB(context);

		return true;
	}

	public static void FullScreen(Activity context) {

		context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Copies the whole stream to newPath in 1444-byte chunks, overwriting any existing file, and
	 * closes both streams once the copy completes. The running byte count is only printed.
	 */
	public static void copyFile(InputStream inStream, String newPath)
			throws IOException {
		int bytesum = 0;
		int byteread = 0;
		FileOutputStream fs = new FileOutputStream(newPath);
		byte[] buffer = new byte[1444];
		while ((byteread = inStream.read(buffer)) != -1) {
			bytesum += byteread; // 字节数 文件大小
			System.out.println(bytesum);
			fs.write(buffer, 0, byteread);
		}
		inStream.close();
		fs.close();
	}

	/**
	 * Writes into the app's files directory under /data/data, replacing any existing file of that
	 * name. On any exception the partial file is deleted and false is returned.
	 */
	private static boolean ResourceRAWFile(Context context,
			String szFileName, int ResourceID) {
		boolean bRet = false;
		String path = "/data/data/" + context.getPackageName()
				+ "/files/";
		try {
			new File(path).mkdirs(); // 创建文件夹
			path += szFileName;

			File fileName = new File(path); // 新建文件
			if (fileName.exists()) {
				fileName.delete();
			}
			fileName.createNewFile();
			InputStream inputStream = context.getResources().openRawResource(
					ResourceID);


			KCommand.copyFile(inputStream, path);
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			File fileName = new File(path);
			fileName.delete(); // 删除不完整文件
		}
		return bRet;
	}

	public static String GetLastError() {
		return errorMsg;
	}

	/**
	 * Title and Body are concatenated with an empty string, so null arguments become the text
	 * "null". The NEW_TASK flag lets a non-Activity context start the activity.
	 */
	public static void SendShare(Context context, String Title, String Body) {
		Intent it = new Intent(Intent.ACTION_SEND);
		String[] tos = { "" };
		it.putExtra(Intent.EXTRA_EMAIL, tos);
		it.putExtra(Intent.EXTRA_SUBJECT, "看到一个很有意思的发给你");
		it.putExtra(Intent.EXTRA_TITLE, (Title + ""));
		it.putExtra(Intent.EXTRA_TEXT, Body + "");
		it.setType("text/plain");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/**
	 * Creates and acquires a lock only when none is held, so repeated calls keep a single
	 * screen-bright lock until PowerClose.
	 */
	public static void PowerStart(Context context) {
		if (KCommand.mWakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			KCommand.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"KREAD");
			KCommand.mWakeLock.acquire();
		}
	}

	/**
	 * Expects the lock acquired by PowerStart. Clearing the field lets the next PowerStart acquire
	 * a fresh one.
	 */
	public static void PowerClose() {
		KCommand.mWakeLock.release();
		KCommand.mWakeLock = null;
	}

	/*
	 * 帮助
	 */
	public static void ShowHelp(Context context) {
		StartHelp(context);
	}

	/**
	 * A stored webside preference overrides the string resource. Because help.aspx is appended
	 * directly, the base URL must end with a slash.
	 */
	protected static void StartHelp(Context context) {
		String url = SaveData.readPreferencesString(context, "webside");
		if (url.equals("")) {
			url = context.getString(com.talravan.ksjoke.M8.R.string.webside);
		}
		Uri uri = Uri.parse(url + "help.aspx");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	public static final boolean bDefToolsVisible = true;
	/**
	 * Mirrors the ToolsVisible preference and is refreshed by Init, GetToolsVisible and
	 * SetToolsVisible.
	 */
	private static boolean bToolsVisible = false;

	/**
	 * Writes to the app's private storage with MODE_PRIVATE, which replaces any earlier content of
	 * filename. The streams are closed only after a complete copy.
	 */
	public static void KWriteString(Context context, InputStream inStream,
			String filename) throws IOException {
		int bytesum = 0;
		int byteread = 0;

		FileOutputStream fs = context
				.openFileOutput(filename, Context.MODE_PRIVATE);
		byte[] buffer = new byte[1444];
		while ((byteread = inStream.read(buffer)) != -1) {
			bytesum += byteread; /* 字节数 文件大小 */
			System.out.println(bytesum);
			fs.write(buffer, 0, byteread);
		}

		fs.flush();
		fs.close();
		inStream.close();
	}

	/**
	 * If parsing throws, the empty list created first is returned, so the caller cannot tell an
	 * error from an empty file.
	 */
	public static ArrayList<KJHData> KJokeFileData(Context context, String FileName) {
		ArrayList<KJHData> HomeItemList = new ArrayList<KJHData>();
		KItemParser parser = new KItemParser();
		try {

			HomeItemList = parser.parseJokeByFile(context, FileName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return HomeItemList;
	}

	/**
	 * The input must be gzip data. The decompressed bytes are decoded as UTF-8.
	 */
	public static String GZipStreamToString(InputStream in, int requesttype)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		KCommand.copyStream(new GZIPInputStream(in), baos, requesttype);
		return baos.toString("UTF-8");
	}

	public static String GZipStreamToString(String str, int requesttype)
			throws IOException {
		// str is turned into bytes with the platform default charset before it is decompressed.
		return GZipStreamToString(new ByteArrayInputStream(str.getBytes()), requesttype);
	}

	public static String GZipStreamToString(byte[] data, int requesttype)
			throws IOException {
		return GZipStreamToString(new ByteArrayInputStream(data), requesttype);
	}

	/**
	 * Neither stream is closed here, so the callers keep ownership of both.
	 */
	private static void copyStream(InputStream in, OutputStream out,
			int requesttype) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(in);
		BufferedOutputStream bout = new BufferedOutputStream(out);
		byte[] buffer = new byte[2048];
		int doneLength = 0;
		while ((doneLength = bin.read(buffer)) != -1) {
			bout.write(buffer, 0, doneLength);
		}
		// Without this flush the last buffered bytes would never reach out, and the string built
		// in GZipStreamToString would be cut short.
		bout.flush();
	}

	public static void sendMsg(Context context, int msg, int arg1, int arg2) {
		// Uses the getNetFilter action, so the receivers registered for <package>.net get msg,
		// arg1 and arg2.
		Intent intent = new Intent(KCommand.getNetFilter(context));
		intent.putExtra("msg", msg);
		intent.putExtra("arg1", arg1);
		intent.putExtra("arg2", arg2);
		context.sendBroadcast(intent);
	}

	public static String NetConnect(String urlString) throws IOException {
		// Reads the whole response and expects it to be gzip-compressed. An uncompressed body
		// makes GZipStreamToString throw an IOException.
		URL url = new URL(urlString);
		InputStream in = url.openStream();
		final String htmlcontent = KCommand.GZipStreamToString(in, 0);
		in.close();
		return htmlcontent;
	}

	/**
	 * 检查网络函数
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetConnectNoMsg(Context context) {
		// Silent check: returns true only for an active network that is connected. It returns
		// false, with no toast, when there is no network or any exception occurs.
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tests isAvailable rather than isConnected. A mobile network whose extra info is cmwap gets a
	 * toast and false, and so does having no network.
	 */
	private boolean checkNet(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
		if (netWrokInfo != null && netWrokInfo.isAvailable()) {
			if (netWrokInfo.getTypeName().equals("MOBILE")
					& "cmwap".equals(netWrokInfo.getExtraInfo())) {
				Toast.makeText(context, "cmwap网络不可用，请选择cmnet网络",
						Toast.LENGTH_LONG).show();
			} else if (netWrokInfo.getTypeName().equals("MOBILE")
					& "cmwap".equals(netWrokInfo.getExtraInfo())) {
				Toast.makeText(context, "cmwap网络不可用，请选择cmnet网络",
						Toast.LENGTH_LONG).show();
			} else {
				flag = true;
			}
		} else {
			Toast.makeText(context, "当前的网络不可用，请开启\n网络", Toast.LENGTH_LONG)
					.show();
		}
		return flag;
	}
	
	public static boolean isNetConnect(Context context) {
		boolean flag = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				// A cmwap mobile connection counts as unusable. It shows its own toast and returns
				// false here, so the generic toast below is skipped.
				if (netInfo.getTypeName().equals("MOBILE")
						&& "cmwap".equals(netInfo.getExtraInfo())) {
					Toast.makeText(context, "cmwap网络不可用，请选择cmnet网络",
							Toast.LENGTH_LONG).show();
					return flag;
				} else {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reached with flag false when there is no connected network or when the check threw.
		if (!flag) {
			Toast.makeText(context, "未找到网络,请检查连接", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	public static boolean isWiFiActive(Context inContext) {
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Scans every network, not just the active one, so a connected Wi-Fi network is
			// reported even when another network is active.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void SetScreenBrightness(Activity inActivity) {
		int value = SaveData.readPreferencesInt(inActivity,
				"ScreenBrightValue");
		// A negative stored value is replaced with 5 and written back before it is applied.
		if (value < 0) {
			value = 5;
			SaveData.writePreferencesInt(inActivity, "ScreenBrightValue",
					value);
		}
		KCommand.ScreenBrightness(inActivity, value);
	}

	public static void ScreenBrightness(Activity inActivity, int value) {
		// Clamps the value to 1..10 and maps it to window brightness value/10. For example, 5
		// gives 0.5, 0 becomes 1 and gives 0.1, and 15 becomes 10 and gives 1.0.
		if (value < 1)
			value = 1;
		else if (value > 10)
			value = 10;
		WindowManager.LayoutParams lp = inActivity.getWindow()
				.getAttributes();
		lp.screenBrightness = (value / (10f));
		inActivity.getWindow().setAttributes(lp);
	}

	public static boolean GetToolsVisible(Activity inActivity) {
		bToolsVisible = SaveData.readPreferencesBoolean(inActivity,
				"ToolsVisible", false);
		return bToolsVisible;
	}

	public static boolean SetToolsVisible(Activity inActivity) {
		// Rereads the preference before flipping it, so the toggle follows the stored value even
		// if the static copy is stale. The new state is then saved.
		bToolsVisible = SaveData.readPreferencesBoolean(inActivity,
				"ToolsVisible", false);
		bToolsVisible = !bToolsVisible;
		SaveData.writePreferencesBoolean(inActivity, "ToolsVisible",
				bToolsVisible);
		return bToolsVisible;
	}

	public static boolean GetLightMode(Activity inActivity) {
		return SaveData.readPreferencesBoolean(inActivity, "LightMode", true);
	}

	/**
	 * Linear search that returns the title of the first group whose ID matches. Returns an empty
	 * string when the list is null or nothing matches.
	 */
	public static String KGroupName(Context ctx, int id) {
		MyGroupBean bean;
		ArrayList<MyGroupBean> JokeHome = KGroupManage.GetHandler().Get();
		if (JokeHome != null) {
			for (int i = 0; i < JokeHome.size(); i++) {
				bean = JokeHome.get(i);
				if (id == bean.getID()) {
					return bean.getTitle();
				}
			}
		} else
			return "";
		return "";
	}

	public static String now() {
		// The time is taken in the Asia/Hong_Kong zone whatever the device zone is, and formatted
		// as year-month-day hour:minute:second.
		Time localTime = new Time("Asia/Hong_Kong");
		localTime.setToNow();
		return localTime.format("%Y-%m-%d %H:%M:%S");
	}

	private static String UserName = null;

	/**
	 * Reads the preference only on the first call, then keeps that value for the life of the
	 * process.
	 */
	public static String GetUserName(Context context) {
		if (UserName == null) {
			UserName = SaveData.readPreferencesString(context, "UserName");
		}
		return UserName;
	}

	public static boolean SendComment(Context context, int itemid,
			String comment, INotifyDataSetChanged notify) {
		try {
			boolean bRet = false;
			String UserName = SaveData.readPreferencesString(context,
					"UserName");
			// When no name is stored, one is built from the device model plus a random number from
			// 0 to 8999, such as MODEL@42, and saved for later calls.
			if (UserName.length() <= 0) {
				UserName = android.os.Build.MODEL + "@"
						+ (new Random()).nextInt(9000);
				SaveData.writePreferencesString(context, "UserName",
						UserName);

			}
			if (comment.length() == 0) {
				String msg = "您并没有提交任何内容.请填写内容在提交";
				Toast.makeText(context, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The comment is URL-encoded with the platform default encoding before it is
				// queued.
				String s = URLEncoder.encode(comment);
				SysEng.getInstance().addEvent(
						new NetAddItemCommnetEvent(context, itemid, UserName,
								s, notify));
				// True means the event was queued on SysEng, not that the server accepted the
				// comment.
				bRet = true;
			}
			return bRet;

		} catch (Exception e) {
			// Any exception shows a failure toast and returns false.
			e.printStackTrace();
			Toast.makeText(context, "发送失败，请重新尝试", Toast.LENGTH_SHORT).show();
			return false;
		}

	}

}
