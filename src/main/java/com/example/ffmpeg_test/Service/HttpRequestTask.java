/*
 * Posts a request body to a URL and hands the outcome to a callback. run() calls the callback
 * directly, so it runs on whatever thread executes the task.
 */
package com.example.ffmpeg_test.Service;

import app.player.NetworkUtil;
import app.player.ReportApi;

import android.util.Log;

public final class HttpRequestTask implements Runnable{
    public final String url;
    public final String params;
    public final ReportApi.ResponseCallback callback;

    public HttpRequestTask(String url,  String params,  ReportApi.ResponseCallback callback){
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkUtil.HttpResult ret = NetworkUtil.post(this.url, this.params);
        // A result code of 0 counts as success; any other code goes to onError along with its
        // message.
        if(ret.code == 0){
            Log.d("mynetwork", "http request ret: "+ret.message);
            this.callback.onSuccess(ret.ret, ret.message);
        }else{
            this.callback.onError(ret.code, ret.message);
        }
    }
}
