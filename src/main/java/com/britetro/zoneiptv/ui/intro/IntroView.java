/*
 * IntroActivity implements it and registers itself as the navigator in onCreate.
 */
package com.britetro.zoneiptv.ui.intro;

/**
 * What IntroViewModel asks of the start screen.
 */
public interface IntroView {

    void showMessage(int messageId);

    void showEntries();

    void openLive(String playerId);

    void openTrends();

    void openSettings();
}
