/*
 * Performs the asynchronous HTTP calls behind HttpAPI. Each call turns a "Module/action" string
 * into &m= and &a= parameters, appends them to HttpAPI.SERVER_API_URL, and sends a GET or POST
 * through a fresh AsyncHttpClient with a 10-second timeout. Success and failure callbacks both
 * feed httpResponse, which hands the status code and the body text, or null, to the listener.
 */
package cn.drarivio.yiqixue.net;

import cn.drarivio.yiqixue.util.CLog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class HttpRequestControl {

	private static final String TAG = "HttpRequestControl";

	public static String bufferUrl(String apiClass) {
		// replace changes every slash, so "Member/profile" becomes &m=Member&a=profile, while a
		// string without a slash yields only &m=.
		String url = "&m=" + apiClass;
		url = url.replace("/", "&a=");
		return url;
	}

	public static void httpGet(String apiUrl, RequestParams requestParams,
			final HttpRequestListener listener) {
		// A new client is made per request, so the timeout must be set on each one.
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(10000);
		String url = HttpAPI.SERVER_API_URL;
		url = url + bufferUrl(apiUrl);
		// null params choose the get overload without RequestParams; the logged URL never includes
		// the params.
		if (requestParams == null) {
			CLog.d(TAG, "apiUrl " + url);
			mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					httpResponse(statusCode, responseBody, listener);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					httpResponse(statusCode, responseBody, listener);
				}
			});

		} else {
			CLog.d(TAG, "apiUrl " + url);
			mAsyncHttpClient.get(url, requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							httpResponse(statusCode, responseBody, listener);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							httpResponse(statusCode, responseBody, listener);
						}
					});
		}
	}

	public static void httpPost(String apiUrl, RequestParams requestParams,
			final HttpRequestListener requestListener) {
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(10000);
		String url = HttpAPI.SERVER_API_URL;
		url = url + bufferUrl(apiUrl);
		CLog.d(TAG, "apiUrl " + url);
		mAsyncHttpClient.post(url, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						httpResponse(statusCode, responseBody, requestListener);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						httpResponse(statusCode, responseBody, requestListener);
					}
				});

	}

	private static void httpResponse(int httpStatusCode, byte[] responseBody,
			HttpRequestListener httpRequestListener) {
		if (responseBody != null) {
			// The bytes are decoded with the platform default charset. A missing body reaches the
			// listener as null, so listeners must handle null.
			httpRequestListener.onRequestFinish(httpStatusCode, new String(
					responseBody));
		} else {
			httpRequestListener.onRequestFinish(httpStatusCode, null);
		}
	}

}
