/*
 * startTimer drops any pending tick first, so calling it twice never runs two clocks; stopTimer
 * and recycle both cancel the pending tick.
 */
package app.game.pintu.jigsaw.utils;

import android.os.Handler;
import android.os.Looper;

import app.game.pintu.jigsaw.event.TimeUpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a TimeUpdateEvent each second on the main thread.
 */
public class GameTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the event is posted, so a stopTimer run by a
            // subscriber during delivery on this thread cancels it.
            handler.postDelayed(this, 1000);
            EventBus.getDefault().post(new TimeUpdateEvent());
        }
    };

    public void startTimer() {
        stopTimer();
        handler.postDelayed(tick, 1000);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    public void recycle() {
        stopTimer();
    }
}
