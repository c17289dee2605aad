package com.zalravex.cartoonshadow.screen;

import com.zalravex.cartoonshadow.MainGame;
import org.junit.Test;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuScreenTest extends GameTestBase {

    private String extrasTime(final String extra) throws Exception {
        final String[] result = new String[1];
        onApp(new Runnable() {
            public void run() {
                try {
                    Method method = MenuScreen.class.getDeclaredMethod("getExtrasTime", String.class);
                    method.setAccessible(true);
                    result[0] = (String) method.invoke(screen(), extra);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return result[0];
    }

    private boolean ratePopupShown() throws Exception {
        return (Boolean) field(screen(), "ratePopupZone");
    }

    @Test
    public void firstStartSeedsTheStoreAndShowsTheMenu() throws Exception {
        assertTrue(screen() instanceof MenuScreen);
        assertEquals("eng", preferences.getString("lng"));
        assertEquals("on", preferences.getString("sound"));
        assertEquals(4, preferences.getInteger("abc_extra"));
        assertEquals(2, preferences.getInteger("bomb_extra"));
        assertEquals(2, preferences.getInteger("level1"));
        for (int level = 2; level <= 50; level++) {
            assertEquals("level" + level, 1, preferences.getInteger("level" + level));
        }
        assertNear(43200, secondsUntil(preferences.getString("abc_extra_counter")));
        assertNear(86400, secondsUntil(preferences.getString("bomb_extra_counter")));
        assertTrue(extrasTime("abc").matches("1[12]:[05]\\d:\\d\\d"));
        assertEquals(0, field(screen(), "packOneCompletePercent"));
        assertFalse(ratePopupShown());
    }

    @Test
    public void soundButtonTogglesTheStoredSoundAndSilencesClicks() throws Exception {
        tap(436, 759);
        assertEquals("off", preferences.getString("sound"));
        int plays = soundPlays.get();
        tap(44, 751);
        assertEquals(plays, soundPlays.get());
        tap(436, 759);
        assertEquals("on", preferences.getString("sound"));
        tap(44, 751);
        assertEquals(plays + 1, soundPlays.get());
    }

    @Test
    public void flagSwitchesTheLanguageOfTheLevels() throws Exception {
        preferences.putString("rate_popup_status", "rated");
        tap(44, 751);
        letTimersRun(0.1f);
        assertEquals("rus", preferences.getString("lng"));

        preferences.putInteger("current_level", 1);
        open(new GameScreen(1));
        GameScreen game = (GameScreen) screen();
        assertEquals("КОТ", new String(game.charArrayTmp));
        assertEquals("Мурлычет и мяукает", field(game, "levelQuestion"));
        for (int i = 0; i < game.charArray.size; i++) {
            assertTrue(Character.UnicodeBlock.of(game.charArray.get(i)) == Character.UnicodeBlock.CYRILLIC);
        }

        open(new MenuScreen());
        tap(44, 751);
        letTimersRun(0.1f);
        assertEquals("eng", preferences.getString("lng"));
    }

    @Test
    public void packOneAsksForAdsAndOpensItsLevels() throws Exception {
        MainGame.bannerShowCounter = 3;
        tap(240, 515);
        assertEquals(Collections.singletonList("showAdsPopup"), resolverCalls);
        assertEquals(0, MainGame.bannerShowCounter);
        letTimersRun(0.1f);
        assertTrue(screen() instanceof LevelsScreen);
        assertEquals(1, field(screen(), "levelPack"));
    }

    @Test
    public void packTwoOpensOnlyWhenPackOneIsComplete() throws Exception {
        preferences.putString("rate_popup_status", "rated");
        for (int level = 1; level <= 24; level++) {
            preferences.putInteger("level" + level, 3);
        }
        open(new MenuScreen());
        assertEquals(96, field(screen(), "packOneCompletePercent"));
        tap(240, 360);
        letTimersRun(0.1f);
        assertTrue(screen() instanceof MenuScreen);
        assertTrue(resolverCalls.isEmpty());

        preferences.putInteger("level25", 3);
        open(new MenuScreen());
        tap(240, 360);
        letTimersRun(0.1f);
        assertEquals(Collections.singletonList("showAdsPopup"), resolverCalls);
        assertTrue(screen() instanceof LevelsScreen);
        assertEquals(2, field(screen(), "levelPack"));
    }

    @Test
    public void ratePopupFollowsItsStoredState() throws Exception {
        assertEquals("first_run", preferences.getString("rate_popup_status"));
        assertFalse(ratePopupShown());

        open(new MenuScreen());
        assertTrue(ratePopupShown());
        tap(240, 515);
        assertTrue(resolverCalls.isEmpty());
        tap(410, 640);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, preferences.getString("rate_popup_status"));
        assertFalse(ratePopupShown());

        open(new MenuScreen());
        assertFalse(ratePopupShown());

        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        preferences.putString("rate_popup_status", yesterday);
        open(new MenuScreen());
        assertTrue(ratePopupShown());
        tap(240, 220);
        letTimersRun(0.1f);
        assertEquals("rated", preferences.getString("rate_popup_status"));
        assertEquals(Collections.singletonList("starButton"), resolverCalls);

        open(new MenuScreen());
        assertFalse(ratePopupShown());
    }

    @Test
    public void overdueExtrasAreCreditedWithTheNextDeadline() throws Exception {
        String abcDeadline = secondsFromNow(-50000);
        preferences.putInteger("abc_extra", 2);
        preferences.putString("abc_extra_counter", abcDeadline);
        preferences.putInteger("bomb_extra", 1);
        preferences.putString("bomb_extra_counter", secondsFromNow(-100000));
        open(new MenuScreen());
        assertEquals(4, preferences.getInteger("abc_extra"));
        assertEquals(2 * 43200, secondsBetween(abcDeadline, preferences.getString("abc_extra_counter")), 1);
        assertEquals(3, preferences.getInteger("bomb_extra"));
        assertEquals("MAX", extrasTime("bomb"));
    }

    @Test
    public void refillShowsCountdownAndKeepsTheCap() throws Exception {
        preferences.putInteger("abc_extra", 3);
        preferences.putString("abc_extra_counter", secondsFromNow(3723));
        preferences.putInteger("bomb_extra", 0);
        preferences.putString("bomb_extra_counter", secondsFromNow(-5 * 86400));
        open(new MenuScreen());
        assertTrue(extrasTime("abc").matches("01:0[0-2]:\\d\\d"));
        assertEquals(3, preferences.getInteger("bomb_extra"));

        preferences.putString("abc_extra_counter", secondsFromNow(-4 * 43200));
        extrasTime("abc");
        assertEquals(5, preferences.getInteger("abc_extra"));

        preferences.putInteger("abc_extra", 7);
        assertEquals("MAX", extrasTime("abc"));
        assertEquals(5, preferences.getInteger("abc_extra"));
        assertEquals("MAX", extrasTime("abc"));
    }

    @Test
    public void backKeyOnTheMenuExitsTheGame() throws Exception {
        pressBack();
        assertTrue(disposed.await(30, TimeUnit.SECONDS));
    }
}
