/*
 * Holds four public static string values that are not final, so any code can reassign them at
 * runtime.
 */
package norrizo.dailydatausageapp;

public class MainAds {
    public static String PrivacyPolicy =  "https://apps.example/privacy-policy";
    public static String BannerAds3 =  "com.example.firstapp";
    public static String NativeAds4 =  "com.example.secondapp";
    public static String MoreApps = "Example+Studio";



}
