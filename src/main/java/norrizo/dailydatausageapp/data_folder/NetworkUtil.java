/*
 * Reports whether the active network exists and is connected, as seen through ConnectivityManager.
 */
package norrizo.dailydatausageapp.data_folder;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {

    private static ConnectivityManager connectivityManager;
    private static boolean connected;

    public static boolean isNetworkConnected(Context context) {

        try {

            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                connected = true;
                return connected;
            } else {
                connected = false;
            }
        } catch (Exception exp) {

        }
        // Reached on the disconnected path or after an exception; in the second case the static
        // flag still holds the previous call's result, or false if no call has set it.
        return connected;

    }

}
