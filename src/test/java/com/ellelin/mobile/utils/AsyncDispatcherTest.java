package com.ellelin.mobile.utils;

import com.fenvavel.klondike.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task the engine submits runs on the worker pool and reaches the engine. */
@RunWith(RobolectricTestRunner.class)
public class AsyncDispatcherTest {

    @Test
    public void submittedTasksRun() {
        TestApp.start();

        AsyncDispatcher.submit(77);
        AsyncDispatcher.submit(78);

        TestApp.awaitLine("vizornative: AsyncDispatcher.execute(77)");
        TestApp.awaitLine("vizornative: AsyncDispatcher.execute(78)");
    }
}
