/*
 * Asserts nothing, so the run passes unless startup or the looper work that follows throws.
 */
package com.minelor.spartanwar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the launcher would: GameActivity created, started and resumed, then a few
 * seconds of its main looper. Run with
 * mvn -q test -Dtest=GameRun -Drobolectric.logging=stdout (its name keeps it out of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    @Test
    public void run() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Pumps in real time so threads started during startup can post work that then runs.
        Engine.idleFor(3000);
    }
}
