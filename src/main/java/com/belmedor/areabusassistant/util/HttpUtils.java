/*
 * Sends a form-encoded POST on a new background thread for each call and reports the outcome
 * through ResultCallBack on the main looper. onStart runs synchronously on the caller's thread
 * before the thread starts. Afterwards, one of two callbacks is posted to the main thread:
 * onSuccess with the whole body as a UTF-8 String, or onFailure.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxParams;

/**
 * 网络请求: 后台线程 POST 表单, 结果回到主线程
 *
 */
public class HttpUtils {

	/**
	 * One shared instance; it holds no per-request state, so concurrent posts do not interfere.
	 */
	private static final HttpUtils sington = new HttpUtils();

	public interface ResultCallBack {
		void onStart();

		void onSuccess(Object t);

		void onFailure(Throwable t, int errorNo, String strMsg);
	}

	/**
	 * The context argument is unused; every call returns the same instance.
	 */
	public static HttpUtils getSington(Context context) {
		return sington;
	}

	public void post(final String url, final AjaxParams params, final ResultCallBack callBack) {
		// Bound to the main looper, so callbacks run on the UI thread whichever thread calls post.
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					// Null params send an empty body.
					out.write((params == null ? "" : params.getParamString()).getBytes("UTF-8"));
					out.close();
					// Any status other than 200, including other 2xx codes, becomes onFailure with
					// the status as errorNo and a null Throwable, e.g. 404 for an unserved path.
					final int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						handler.post(new Runnable() {
							public void run() {
								callBack.onFailure(null, code, "HTTP " + code);
							}
						});
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// Reads in 4096-byte chunks until read returns -1 at end of stream.
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					final String result = body.toString("UTF-8");
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.toString());
						}
					});
				}
			}
		}.start();
	}
}
