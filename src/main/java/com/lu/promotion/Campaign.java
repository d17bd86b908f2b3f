/*
 * Holds a list of recommended apps and keeps each app's display count in a SharedPreferences file
 * named after the package plus .promotion, under the key id-displayCount.
 * synchronizeWithPreferences loads the stored counts into the apps, and increaseDisplayCount adds
 * one to a single app's count and writes it back.
 */
package com.lu.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Campaign {

    List<RecApp> apps = new ArrayList<RecApp>();

    public void addApp(RecApp app) {
        apps.add(app);
    }

    public List<RecApp> getApps() {
        return apps;
    }

    public void synchronizeWithPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getPackageName() + ".promotion", Context.MODE_PRIVATE);
        for (RecApp app : apps) {
            // An app that has never been counted gets 0.
            app.setDisplayCount(pref.getInt(app.getId() + "-displayCount", 0));
        }
    }

    public void increaseDisplayCount(Context context, RecApp app) {
        app.setDisplayCount(app.getDisplayCount() + 1);
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getPackageName() + ".promotion", Context.MODE_PRIVATE).edit();
        editor.putInt(app.getId() + "-displayCount", app.getDisplayCount());
        // commit writes synchronously, so the new count is stored before the method returns.
        editor.commit();
    }
}
