/*
 * Counts down a fixed duration by posting one self-renewing message to a Handler, calling onTick
 * about once per interval and onFinish when the time is up. start fixes an end time on the
 * elapsed-realtime clock, so each tick is measured against that end rather than summed from
 * delays. cancel raises a flag and removes the pending message, and all state is read and written
 * under the instance's lock.
 */
package com.seldatix.ghigliottina.eredita.b;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    /**
     * Total duration of the countdown in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countdownInterval;

    /**
     * Absolute end on SystemClock.elapsedRealtime(), which keeps counting in deep sleep; it is set
     * anew on each start.
     */
    private long stopTimeInMillis;


    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    private boolean stopped = false;
    private boolean cancelled = false;


    public synchronized final CountdownTimer start() {
        // A zero or negative duration finishes at once, without queuing a message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        timerHandler.sendMessage(timerHandler.obtainMessage(1));

        stopped = false;
        cancelled = false;
        return this;
    }

    /**
     * Stops the countdown: no onTick or onFinish follows.
     */
    public synchronized final void cancel() {
        cancelled = true;
        timerHandler.removeMessages(1);
    }

    /**
     * Created with the object on the constructing thread's looper, so the timer must be built on a
     * thread that has one; handleMessage locks the same monitor as start, so the first message is
     * handled only after start returns.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Subtracts the time onTick took: with a 1000 ms interval and a 1300 ms
                    // onTick, delay is -300 and the loop below raises it to 700, skipping the
                    // missed tick.
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += countdownInterval;

                    if (!stopped) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };
}
