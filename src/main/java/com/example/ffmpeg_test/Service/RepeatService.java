/*
 * Bound service whose binder carries the state of a repeat-check loop: a stop flag, the thread
 * running it, the broadcast intent it sends and the service as its context. onBind records the
 * file path from the binding intent. onDestroy sets the flag and interrupts the thread so that a
 * sleeping or waiting loop wakes and sees the flag.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

//复读检查服务: RepeatCheckTask 定时发送 PlayerRepeatCheckAction
public class RepeatService extends Service {
    public RepeatServiceBinder binder = new RepeatServiceBinder(this);

    public String filePath;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind overwrites the path, and a bind without the extra stores null.
        filePath = intent.getStringExtra("file_path");
        return binder;
    }

    @Override
    public void onDestroy() {
        // Ends the check thread with the service.
        binder.stopped = true;
        if (binder.checkThread != null) {
            binder.checkThread.interrupt();
        }
        super.onDestroy();
    }

    public static final class RepeatServiceBinder extends Binder {
        /**
         * RepeatCheckTask polls while this is false.
         */
        public boolean stopped = false;
        public Thread checkThread;
        /**
         * One intent instance is reused for every broadcast the check sends.
         */
        public final Intent checkIntent = new Intent("PlayerRepeatCheckAction");
        public Context context;

        public RepeatServiceBinder(Context context) {
            this.context = context;
        }
    }
}
