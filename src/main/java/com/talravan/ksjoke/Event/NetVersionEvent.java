/*
 * Checks a server for a newer app version and, if one exists, offers to download and install it.
 * ok() calls checkUpdate only when T.checkSDCard passes. checkUpdate compares the server's
 * VersionBean against the installed version code and, if the server's is higher, posts
 * showUpdataDialog through the Handler. Confirming the dialog calls downLoadApk, which starts
 * DownloadManagerAsync with this object registered as every listener. Progress callbacks refresh
 * one notification keyed by R.string.km530, and completion opens the package installer on the
 * saved file and cancels that notification.
 */
package com.talravan.ksjoke.Event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Parser.VersionParser;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.VersionBean;
import com.talravan.ksjoke.net.DownloadManagerAsync;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.P;
import com.talravan.ksjoke.util.T;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

import java.io.File;
import java.io.InputStream;

public class NetVersionEvent extends AbsEvent implements DownloadManagerAsync.OnDownloadCompleteListener,DownloadManagerAsync.OnDownloadConnectListener,DownloadManagerAsync.OnDownloadErrorListener,DownloadManagerAsync.OnDownloadUpdateListener{
	private Activity m_cx=null;
	public String url;
	/**
	 * Written by checkUpdate, then read by the dialog, downLoadApk and apkFilePath, so checkUpdate
	 * must have succeeded before any download starts.
	 */
	private VersionBean verBean=new VersionBean();
	/**
	 * Installed version code, read once at construction; the server's code must be strictly
	 * greater to offer an update.
	 */
	private int VerCode = 0;
	private String path;
	private final String TAG="version";
	/**
	 * Bound to the looper of the thread that builds this event, so the update dialog is shown on
	 * that thread even if checkUpdate runs elsewhere.
	 */
	private Handler handler=new Handler();
	
	
	public NetVersionEvent(Activity context) {
		super(context);
		m_cx=context;
		url=NetConst.WebSide();
		VerCode=T.GetAppVerCode(m_cx);
		
		// Downloads go to <external storage>/km530/apk/. The result of mkdirs is ignored, so an
		// existing directory is fine.
		String sdroot=Environment.getExternalStorageDirectory().getAbsolutePath();
		path=sdroot+"/km530/apk/";
		File file=new File(path);
		file.mkdirs();
	}

	@Override
	public void ok() {
		if(T.checkSDCard())
		{
			checkUpdate();
		}
		
	}
	
	public void checkUpdate(){
		
		try {
		
			VersionParser checkParser=new VersionParser();
			
			// Query string that asks the server for the Version data item; the same server address
			// is used for the request.
			String param="?code=1&uid=0&key="+KeyDefine.ItemData+"&value="+DataType.Version;
			InputStream is=KHttpPost.doPost(NetConst.WebSide(),param);
			verBean=checkParser.parseXmlByStream(m_cx,is);
			
			// Equal or lower server versions do nothing; for example, server 5 against installed 4
			// shows the dialog. A null version code throws, and the catch below handles it.
			if(verBean.getVersionCode().intValue()>VerCode){
				//网络上的版本高，则弹出对从框
				
				 //弹出对话框通知用户更新程序
				handler.post(new Runnable(){

					public void run() {
						showUpdataDialog();					
					}});
				
			}
		} catch (Exception e) {
			
			// Any network or parse failure is only logged, and no dialog appears.
			e.printStackTrace();
		}
	}
	
	
	protected void showUpdataDialog() {
		
		
		AlertDialog.Builder builer = new AlertDialog.Builder(m_cx) ;
		builer.setTitle("版本升级");
		builer.setMessage(verBean.getDescription());
		//当确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				P.v(TAG, "下载apk,更新");
				downLoadApk();
			}			
		});
		//当取消按钮时关闭对话框
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	protected void downLoadApk() {
		// nm must be set here before the first ShowNotification, because that method calls
		// nm.notify without a null check.
		nm=(NotificationManager)m_cx.getSystemService(Context.NOTIFICATION_SERVICE);
		ShowNotification(R.string.km530,"软件更新","正在下载更新...0%");
		DownloadManagerAsync down=new DownloadManagerAsync();
		down.setOnDownloadCompleteListener(this);
		down.setOnDownloadConnectListener(this);
		down.setOnDownloadErrorListener(this);
		down.setOnDownloadUpdateListener(this);
		// The same apkFilePath is rebuilt in onDownloadComplete, so both refer to one file.
		down.download(verBean.getUrl() , apkFilePath());
	}

	private String apkFilePath() {
		// Keeps only the last name segment of getFileName; for example, "dir/app.apk" becomes path
		// + "app.apk".
		return path + new File(verBean.getFileName()).getName();
	}
	  /**
     * 安装apk
     * @param file
     */
	protected void installApk(File file) {
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		m_cx.startActivity(intent);
		
	}
	@Override
	public void onDownloadComplete(DownloadManagerAsync downloadManagerAsync,
			Object result) {
		// The installer is launched first, and then the progress notification is removed if nm was
		// ever set.
		installApk(new File(apkFilePath()));
		
		if(nm!=null)
			nm.cancel(R.string.km530);
		
	}
	@Override
	public void onDownloadConnect(DownloadManagerAsync downloadManagerAsync) {
		
	}
	@Override
	public void onDownloadError(DownloadManagerAsync downloadManagerAsync,
			Exception e) {
		
	}
	/**
	 * Each progress report reposts under the same id and replaces the text; for example, 42 shows
	 * "...42%".
	 */
	@Override
	public void onDownloadUpdate(DownloadManagerAsync downloadManagerAsync,
			int progress) {
		//检查当前下载进度
		ShowNotification(R.string.km530,"软件更新","正在下载更新..."+progress+"%");
	}
	
	private NotificationManager nm = null;
	/**
	 * @param mString 信息
	 */
	private void ShowNotification(int moodId, String mTitle,final String mString) {
		Notification notification = new Notification(R.drawable.km530, // 图标ID
				mString, // 在状态栏中显示的信息
				System.currentTimeMillis()); // 要显示该消息的时间
		// Tapping the notification opens Main.
		PendingIntent contentIntent = PendingIntent.getActivity(m_cx, 0,new Intent(m_cx, Main.class), 0);
		// 设置消息标题及内容
		notification.setLatestEventInfo(m_cx, mTitle, mString, contentIntent);
			
		// Uses the same id that onDownloadComplete cancels, so every update replaces one
		// notification.
		nm.notify(R.string.km530, notification);

	}
}
