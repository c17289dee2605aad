package com.zalravex.cartoonshadow.screen;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelsScreenTest extends GameTestBase {

    /** Taps the centre of the n-th block (1 to 25) of the grid. */
    private void tapBlock(int n) throws Exception {
        tap(60 + 90 * ((n - 1) % 5), 655 - 90 * ((n - 1) / 5));
    }

    @Test
    public void openLevelsOpenTheGameAndLockedOnesDoNot() throws Exception {
        preferences.putInteger("level1", 3);
        preferences.putInteger("level7", 2);
        open(new LevelsScreen(1));
        tapBlock(2);
        tap(60, 600);
        letTimersRun(0.1f);
        assertTrue(screen() instanceof LevelsScreen);
        assertEquals(0, preferences.getInteger("current_level"));

        tapBlock(7);
        assertEquals(7, preferences.getInteger("current_level"));
        letTimersRun(0.1f);
        assertTrue(screen() instanceof GameScreen);
        assertEquals("FISH", new String(((GameScreen) screen()).charArrayTmp));

        preferences.putInteger("level28", 3);
        open(new LevelsScreen(2));
        tapBlock(3);
        letTimersRun(0.1f);
        assertEquals(28, preferences.getInteger("current_level"));
        assertEquals(2, field(screen(), "levelPack"));
    }

    @Test
    public void starAsksForTheStoreAndBackReturnsToTheMenu() throws Exception {
        open(new LevelsScreen(1));
        tap(436, 759);
        letTimersRun(0.1f);
        assertEquals(Collections.singletonList("starButton"), resolverCalls);
        tap(44, 759);
        letTimersRun(0.1f);
        assertTrue(screen() instanceof MenuScreen);

        open(new LevelsScreen(2));
        pressBack();
        assertTrue(screen() instanceof MenuScreen);
    }
}
