package norrizo.dailydatausageapp.data_folder;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources resolve in a fixed language.
 */
public class LocaleHelper {

    /**
     * Makes the language the default locale and returns a context built on the given one whose
     * configuration carries that locale. Pass the result to attachBaseContext.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }
}
