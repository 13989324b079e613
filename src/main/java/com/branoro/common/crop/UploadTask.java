/*
 * Uploads one file as a multipart HTTP POST on a background thread, then reports the outcome on
 * the UI thread. doInBackground runs upload, which returns the response body as text or throws;
 * any exception is kept in mError. onPostExecute checks mError first, then parses a non-empty body
 * as a BaseResult JSON reply. A successful reply passes its "content" string to onSuccess, and
 * every failure path shows a toast instead.
 */
package com.branoro.common.crop;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.branoro.CoreInjectApplication;
import com.branoro.common.http.HttpMessage;
import com.branoro.common.util.PropertiesUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.core.R;
import com.branoro.rest.result.BaseResult;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * File upload task
 * 
 * 
 */
public class UploadTask extends AsyncTask<Object, Object, Object> {
	private static final String TAG = UploadTask.class.getSimpleName();
	private static final String KEY_USERNAME = "username";
	private static final String KEY_SESSION = "sessionKey";
	private static final String KEY_USERFILE = "userfile";
	private Context mContext;
	private AndroidHttpClient mClient;
	private String mUrl;
	private String mUsername;
	private String mSessionKey;
	private String mPath;
	private Throwable mError;
	private CoreInjectApplication mAppApplication;

	/**
	 * Only stores the arguments; the cast of the application context to CoreInjectApplication
	 * throws ClassCastException if the app uses another Application class.
	 */
	public UploadTask(Context context, String url, String username,
			String sessionKey, String path) {
		mContext = context;
		mUrl = url;
		mUsername = username;
		mSessionKey = sessionKey;
		mPath = path;
		mAppApplication = (CoreInjectApplication) context
				.getApplicationContext();
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result = null;
		try {
			result = upload();
		} catch (Exception e) {
			mError = e;
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private String upload() throws Exception {
		Log.d(TAG, "executing request prepare");
		// Being offline fails fast, before any client is built, and ends in the same error toast
		// as a failed request.
		if (!SystemUtil.isNetworkConected(mContext)) {
			throw new NetworkErrorException();
		}
		String result = null;
		try {
			// A new client is created on each call, and the finally block closes it and clears the
			// field.
			mClient = AndroidHttpClient.newInstance("UploadTask");
			HttpParams params = mClient.getParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(mUrl);
			// The username and session key travel as request headers, and the file is the only
			// multipart part, under the name "userfile".
			httppost.addHeader(KEY_USERNAME, mUsername);
			httppost.addHeader(KEY_SESSION, mSessionKey);
			File file = new File(mPath);
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart(KEY_USERFILE, cbFile); 
			httppost.setEntity(mpEntity);
			Log.d(TAG, "executing request " + httppost.getRequestLine());

			HttpResponse response = mClient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (response == null) {
				throw new NetworkErrorException();
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity, "utf-8");
					Log.d(TAG, "result = " + result);
				}
			} else {
				throw new NetworkErrorException();
			}
			if (resEntity != null) {
				// Consuming the entity releases the connection before the client is closed.
				resEntity.consumeContent();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (mClient != null) {
				mClient.close();
				mClient = null;
			}
		}
		return result;
	}

	private void showToast(String msg) {
		if (mContext != null) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}
	private void showToast(int resId) {
		if (mContext != null) {
			Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
		}
	}
	private String getErrorMessage(BaseResult info) {
		String msg = "";
		PropertiesUtil properties = HttpMessage.getInstance(mContext)
				.getHttpProperties();
		// A null or empty error code becomes the "" key. If the properties file has no text for
		// the code, the server's message code is shown instead; for example, a code with no entry
		// displays getMsgCode().
		String key = TextUtils.isEmpty(info.getErorrCode()) ? "" : info
				.getErorrCode();
		msg = properties.getString(key, "");
		if (TextUtils.isEmpty(msg)) {
			msg = info.getMsgCode();
		}
		return msg;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The error is checked before the result, because a failed upload leaves result null.
		if (mError != null) {
		    showToast(R.string.tips_upload_head_image_error);
		} else if (result != null && !TextUtils.isEmpty(result.toString())) {
			parseJson(result.toString());
		} else {
		    showToast(R.string.tips_upload_head_image_error);
		}
	}

	/**
	 * The JSON is read twice: Gson gives the status fields, and JSONObject reads the raw "content"
	 * string. A null BaseResult shows nothing, while malformed JSON lands in the catch and shows
	 * the error toast.
	 */
	private void parseJson(String json) {
		try {
			Gson gson = new Gson();
			BaseResult info = gson.fromJson(json, BaseResult.class);
			JSONObject object = new JSONObject(json);
			if (info != null) {
				if (info.isResult()) {
					String headicon = object.optString("content");
					onSuccess(headicon);
				} else {
					showToast(getErrorMessage(info));
				}
			}
		} catch (Exception e) {
			if (mContext != null) {
			    showToast(R.string.tips_upload_head_image_error);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing by default; subclasses override it to receive the returned content on the UI
	 * thread, since it is called from onPostExecute.
	 */
	public void onSuccess(String headicon) {
	}
}
