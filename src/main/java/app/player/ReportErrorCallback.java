/*
 * Callback for the crash-report upload: a success is ignored and an error is only logged under tag
 * "12345".
 */
package app.player;

import android.util.Log;

// 错误日志回调
public final class ReportErrorCallback implements ReportApi.ResponseCallback {
	
	@Override
	public void onSuccess(int code, String response) {

	}
	
	@Override
	public void onError(int errCode, String err) {
		Log.e("12345", "httpRequest report bug err:" + err);
	}
}
