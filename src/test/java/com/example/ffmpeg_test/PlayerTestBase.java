/*
 * Before each test the three singletons are dropped so the next getInstance builds them anew;
 * after each test the service threads recorded by PlayerStartTest are ended.
 */
package com.example.ffmpeg_test;

import app.player.PlayDataManager;
import app.player.PlayerNotification;

import org.junit.After;
import org.junit.Before;

/** Player screen tests start from fresh singletons and end the player services' threads. */
public abstract class PlayerTestBase {

    @Before
    public void fresh() {
        PlayDataManager.instance = null;
        PlayerNotification.instance = null;
        PlayerController.instance = null;
    }

    @After
    public void stop() {
        PlayerStartTest.stopServices();
    }
}
