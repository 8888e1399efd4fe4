/*
 * Each instance runs one download. download starts a thread that calls save and then reports
 * completion or an error. save opens the connection, rejects any reply other than 200 and
 * announces the connection. It then copies the body to the path in 4 KB chunks, reporting progress
 * in percent as it goes.
 */
package com.talravan.ksjoke.net;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on its own thread. The listeners are called on that thread, and all
 * four must be set before download.
 */
public class DownloadManagerAsync {
	public interface OnDownloadConnectListener {
		void onDownloadConnect(DownloadManagerAsync downloadManagerAsync);
	}

	public interface OnDownloadUpdateListener {
		void onDownloadUpdate(DownloadManagerAsync downloadManagerAsync, int percent);
	}

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(DownloadManagerAsync downloadManagerAsync, Object result);
	}

	public interface OnDownloadErrorListener {
		void onDownloadError(DownloadManagerAsync downloadManagerAsync, Exception e);
	}

	private OnDownloadConnectListener m_connect;
	private OnDownloadUpdateListener m_update;
	private OnDownloadCompleteListener m_complete;
	private OnDownloadErrorListener m_error;

	public void setOnDownloadConnectListener(OnDownloadConnectListener l) {
		m_connect = l;
	}

	public void setOnDownloadUpdateListener(OnDownloadUpdateListener l) {
		m_update = l;
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener l) {
		m_complete = l;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener l) {
		m_error = l;
	}

	/**
	 * Returns at once. Connect is reported when the reply arrives, update each time the whole
	 * percentage changes (only when the length is known), complete with the path once the file is
	 * written, error on any failure.
	 */
	public void download(final String url, final String path) {
		new Thread(new Runnable() {
			public void run() {
				try {
					save(url, path);
					// Completion fires only after save returns, so both streams are closed by
					// then.
					m_complete.onDownloadComplete(DownloadManagerAsync.this, path);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception ends up here, including one thrown by a listener. A complete
					// listener that throws is therefore also reported as an error.
					m_error.onDownloadError(DownloadManagerAsync.this, e);
				}
			}
		}).start();
	}

	private void save(String url, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int code = conn.getResponseCode();
		// Redirects that HttpURLConnection does not follow, such as one from http to https, arrive
		// as 3xx and are treated as failures.
		if (code != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + code + " " + url);
		m_connect.onDownloadConnect(this);
		// This is -1 when the server sends no length; the check total > 0 then skips all progress
		// reports.
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		// The file is created only after a 200 reply, so a failed request leaves no empty file; an
		// existing file at path is overwritten.
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[4096];
			long done = 0;
			int percent = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Reports only whole-percent changes. For example, with a total of 1,000,000 bytes
				// and 4096-byte reads, the value stays 0 until 10,000 bytes, so update fires about
				// once per percent. done is a long, so done * 100 does not overflow on large
				// files.
				if (total > 0 && (int) (done * 100 / total) != percent) {
					percent = (int) (done * 100 / total);
					m_update.onDownloadUpdate(this, percent);
				}
			}
		} finally {
			// Both streams are closed even when a read or a write throws.
			out.close();
			in.close();
		}
	}
}
