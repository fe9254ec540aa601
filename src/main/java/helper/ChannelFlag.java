/*
 * Chooses which stored flag an update such as updateFlag sets or clears.
 */
package helper;

/**
 * The flags kept per id and type.
 */
public enum ChannelFlag {
    FAVORITE,
    LOCK
}
