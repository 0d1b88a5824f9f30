/*
 * Answers the platform's network statistics calls from an in-memory list of usage records.
 * install() registers a proxy service whose session routes both summary calls to query(), which
 * filters the list by network, subscriber id and time. The list is read at query time, so records
 * added after a screen starts show up in its next query, which the refresh tests rely on.
 * install() has to run before the code under test asks for the statistics service.
 */
package norrizo.dailydatausageapp;

import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the platform's network statistics service in tests: usage recorded here is what the
 * real NetworkStatsManager reads back as buckets, by network (Wi-Fi or a SIM's subscriber id),
 * uid, state (0 background, 1 foreground) and time.
 */
public class FakeNetworkStats {

    /**
     * Values compared with NetworkTemplate.getMatchRule() to tell a mobile template from a Wi-Fi
     * one.
     */
    private static final int MATCH_MOBILE = 1;
    private static final int MATCH_WIFI = 4;

    /**
     * Each record is {subscriberId, uid, state, rxBytes, txBytes, timeMillis}, the order add()
     * writes and query() reads by index.
     */
    private final List<Object[]> usages = new ArrayList<>();

    public static FakeNetworkStats install() {
        FakeNetworkStats fake = new FakeNetworkStats();
        final INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(
                INetworkStatsSession.class.getClassLoader(), new Class<?>[]{INetworkStatsSession.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDeviceSummaryForNetwork":
                        // Both summary calls take the template, start and end as their first three
                        // arguments; every other session call gets null.
                        case "getSummaryForAllUid":
                            return fake.query((NetworkTemplate) args[0], (long) args[1], (long) args[2]);
                        default:
                            return null;
                    }
                });
        INetworkStatsService service = (INetworkStatsService) Proxy.newProxyInstance(
                INetworkStatsService.class.getClassLoader(), new Class<?>[]{INetworkStatsService.class},
                (proxy, method, args) -> method.getName().startsWith("openSession") ? session : null);
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, service);
        return fake;
    }

    /** Usage on Wi-Fi (subscriberId null) or on the SIM with that subscriber id, at a time. */
    public FakeNetworkStats add(String subscriberId, int uid, int state, long rxBytes, long txBytes, long timeMillis) {
        usages.add(new Object[]{subscriberId, uid, state, rxBytes, txBytes, timeMillis});
        return this;
    }

    private NetworkStats query(NetworkTemplate template, long start, long end) {
        NetworkStats stats = new NetworkStats(0, usages.size());
        for (Object[] usage : usages) {
            String subscriberId = (String) usage[0];
            long time = (long) usage[5];
            // Wi-Fi records match only Wi-Fi templates; SIM records match only mobile templates
            // that list their subscriber id.
            boolean network = subscriberId == null
                    ? template.getMatchRule() == MATCH_WIFI
                    : template.getMatchRule() == MATCH_MOBILE && template.getSubscriberIds().contains(subscriberId);
            // The window is half-open: a record at exactly end falls outside it.
            if (network && time >= start && time < end) {
                // Each matching record becomes its own entry with one packet each way; records
                // sharing a uid and state are not merged here.
                stats.insertEntry(subscriberId == null ? "wlan0" : "rmnet0", (int) usage[1], (int) usage[2], 0,
                        (long) usage[3], 1, (long) usage[4], 1, 0);
            }
        }
        return stats;
    }
}
