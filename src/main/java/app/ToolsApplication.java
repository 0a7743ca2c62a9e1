package app;

import android.app.Application;
import android.util.Log;

public class ToolsApplication extends Application {
    private static ToolsApplication instance;

    public static ToolsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Stand-in: the ad service is not rebuilt, so this only logs that an ad would show.
     */
    public void displayAd() {
        Log.i("ToolsApplication", "an ad would show here");
    }
}
