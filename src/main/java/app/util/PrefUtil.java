/*
 * Stores preference objects as JSON in one private SharedPreferences file, keyed by each object's
 * class name, and reads them back by class through Gson.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.ToolsApplication;

import com.google.gson.Gson;

public class PrefUtil {
    private static SharedPreferences prefs() {
        return ToolsApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static <T> T loadPref(Class<T> type) {
        String json = prefs().getString(type.getName(), null);
        if (json != null) {
            return new Gson().fromJson(json, type);
        }
        // When nothing is stored under the class name, a fresh instance comes from the no-argument
        // constructor, so the type needs an accessible one; reflection failures surface as
        // IllegalArgumentException.
        try {
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void savePref(Object pref) {
        // The key is the runtime class name, so loadPref finds this value only when it is asked
        // for that exact class; apply() writes asynchronously.
        prefs().edit().putString(pref.getClass().getName(), new Gson().toJson(pref)).apply();
    }
}
