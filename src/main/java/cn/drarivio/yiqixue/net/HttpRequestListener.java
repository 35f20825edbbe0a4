/*
 * Single callback receiving each request's status code and body text, null if absent.
 */
package cn.drarivio.yiqixue.net;

public interface HttpRequestListener {
	public void onRequestFinish(int httpStatusCode, String responseString);

}
