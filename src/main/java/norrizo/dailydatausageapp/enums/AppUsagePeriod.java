package norrizo.dailydatausageapp.enums;

/**
 * The periods app usage can be loaded for.
 */
public enum AppUsagePeriod {
    Today,
    Yesterday,
    Week,
    Month
}
