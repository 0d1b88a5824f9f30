/*
 * Application subclass whose only added behaviour is giving the framework the context returned by
 * LocaleHelper.setLocale for "en" in place of the original base context.
 */
package norrizo.dailydatausageapp;

import android.app.Application;
import android.content.Context;

import norrizo.dailydatausageapp.data_folder.LocaleHelper;

public class MainApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, "en"));
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
