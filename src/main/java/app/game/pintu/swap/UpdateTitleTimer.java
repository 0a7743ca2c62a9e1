/*
 * One shared second counter driven by a handler on the main looper. startTimer cancels any earlier
 * run, zeroes the count, posts 0 at once and schedules tick, which adds one, posts the count and
 * reschedules itself. cancelTimer stops it and returns the seconds counted. pause removes only the
 * pending tick and keeps running set, so continueTimer resumes only a timer that was started and
 * not cancelled, waiting a full second again.
 */
package app.game.pintu.swap;

import android.os.Handler;
import android.os.Looper;

import app.game.pintu.swap.event.TimeUpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the seconds of a game and posts each one as a TimeUpdateEvent.
 */
public class UpdateTitleTimer {
    private static final UpdateTitleTimer INSTANCE = new UpdateTitleTimer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int usedTime;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            usedTime++;
            EventBus.getDefault().post(new TimeUpdateEvent(usedTime));
            handler.postDelayed(this, 1000);
        }
    };

    public static UpdateTitleTimer getInstance() {
        return INSTANCE;
    }

    public void startTimer() {
        cancelTimer();
        usedTime = 0;
        running = true;
        EventBus.getDefault().post(new TimeUpdateEvent(0));
        handler.postDelayed(tick, 1000);
    }

    public int cancelTimer() {
        running = false;
        handler.removeCallbacks(tick);
        return usedTime;
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void continueTimer() {
        if (running) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }
}
