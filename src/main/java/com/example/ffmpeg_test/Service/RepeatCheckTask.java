/*
 * Sends the binder's check intent every 100 ms until the binder is marked stopped, adding a
 * repeat-check extra on every third tick.
 */
package com.example.ffmpeg_test.Service;

public final class RepeatCheckTask implements Runnable {
    public final RepeatService.RepeatServiceBinder repeatBinder;
    public RepeatCheckTask(RepeatService.RepeatServiceBinder b){
        repeatBinder = b;
    }

    @Override
    public void run() {
        int count = 0;
        while (!repeatBinder.stopped) {
            try {
                Thread.sleep(100);
                ++count;
                // Only the put is guarded; the broadcast runs on every tick. The extra is never
                // removed, so each broadcast from the third tick on carries it.
                if (count % 3 == 0)
                    repeatBinder.checkIntent.putExtra("intent_extra_repeat_check", 1);
                repeatBinder.context.sendBroadcast(repeatBinder.checkIntent);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
