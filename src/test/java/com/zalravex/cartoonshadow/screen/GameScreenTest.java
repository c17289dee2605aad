package com.zalravex.cartoonshadow.screen;

import com.zalravex.cartoonshadow.MainGame;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GameScreenTest extends GameTestBase {

    private static final int[] LEFT_PADDING = {0, 220, 190, 170, 140, 120, 90, 70, 40, 20};

    private GameScreen openLevel(int level) throws Exception {
        preferences.putInteger("current_level", level);
        open(new GameScreen(level > 25 ? 2 : 1));
        return (GameScreen) screen();
    }

    private boolean[][] shownTiles() throws Exception {
        return (boolean[][]) field(screen(), "questionChars");
    }

    private String shownLetters() throws Exception {
        GameScreen game = (GameScreen) screen();
        boolean[][] shown = shownTiles();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            if (shown[i % 7][i / 7]) letters.append(game.charArray.get(i));
        }
        return sorted(letters.toString());
    }

    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    private void tapLetter(char letter) throws Exception {
        GameScreen game = (GameScreen) screen();
        boolean[][] shown = shownTiles();
        for (int i = 0; i < 14; i++) {
            if (game.charArray.get(i) == letter && shown[i % 7][i / 7]) {
                tap(48 + 64 * (i % 7), i < 7 ? 186 : 122);
                return;
            }
        }
        fail("no tile shows " + letter);
    }

    private void type(String word) throws Exception {
        for (char letter : word.toCharArray()) tapLetter(letter);
    }

    private void tapSlot(int slot) throws Exception {
        tap(LEFT_PADDING[((GameScreen) screen()).answerChars.length] + 50 * slot + 20, 266);
    }

    private String answer() {
        return new String(((GameScreen) screen()).answerChars).replace('\0', ' ');
    }

    @Test
    public void tilesFillTheFirstEmptySlotAndSlotsGiveThemBack() throws Exception {
        GameScreen game = openLevel(1);
        assertEquals("CAT", new String(game.charArrayTmp));
        assertEquals("It purrs and meows", field(game, "levelQuestion"));
        assertEquals("cat.png", field(game, "levelImage"));
        assertEquals(14, game.charArray.size);
        assertTrue(shownLetters().matches("[A-Z]{14}"));

        tapLetter('A');
        tapLetter('C');
        assertEquals("AC ", answer());
        assertEquals(12, shownLetters().length());
        tapSlot(0);
        assertEquals(" C ", answer());
        assertEquals(13, shownLetters().length());
        tapLetter('T');
        assertEquals("TC ", answer());

        preferences.remove("current_level");
        open(new GameScreen(1));
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void rightAnswerStoresTheLevelAndOpensTheNext() throws Exception {
        openLevel(1);
        int plays = soundPlays.get();
        type("CAT");
        assertEquals("success", field(screen(), "answerStatus"));
        assertEquals(plays + 4, soundPlays.get());
        letTimersRun(1);
        assertEquals(3, preferences.getInteger("level1"));
        assertEquals(2, preferences.getInteger("level2"));
        assertEquals(2, preferences.getInteger("current_level"));
        assertEquals("DOG", new String(((GameScreen) screen()).charArrayTmp));
        assertTrue(resolverCalls.isEmpty());
    }

    @Test
    public void winsMoveIntoPackTwoAndFromTheLastLevelToTheMenu() throws Exception {
        openLevel(25);
        type("BEAR");
        letTimersRun(1);
        assertEquals(26, preferences.getInteger("current_level"));
        assertEquals(2, preferences.getInteger("level26"));
        assertEquals(2, field(screen(), "levelPack"));

        openLevel(50);
        type("DOLPHIN");
        letTimersRun(1);
        assertTrue(screen() instanceof MenuScreen);
        assertEquals(3, preferences.getInteger("level50"));
    }

    @Test
    public void everyFourthWinAsksForTheAdsPopup() throws Exception {
        MainGame.bannerShowCounter = 2;
        openLevel(1);
        type("CAT");
        assertTrue(resolverCalls.isEmpty());
        letTimersRun(1);
        type("DOG");
        assertEquals(Collections.singletonList("showAdsPopup"), resolverCalls);
        assertEquals(0, MainGame.bannerShowCounter);
    }

    @Test
    public void wrongAnswerGivesBackTheLastLetterAfterOneSecond() throws Exception {
        openLevel(1);
        int plays = soundPlays.get();
        type("TAC");
        assertEquals("error", field(screen(), "answerStatus"));
        assertEquals(plays + 4, soundPlays.get());
        assertEquals(11, shownLetters().length());
        letTimersRun(1);
        assertEquals("TA ", answer());
        assertEquals(12, shownLetters().length());
        assertEquals("", field(screen(), "answerStatus"));
        assertEquals(2, preferences.getInteger("level1"));
        assertTrue(shownLetters().indexOf('C') >= 0);
    }

    @Test
    public void bombHidesTheDecoysOncePerScreen() throws Exception {
        preferences.putInteger("bomb_extra", 3);
        openLevel(4);
        tapLetter('E');
        tap(440, 625);
        assertEquals(2, preferences.getInteger("bomb_extra"));
        assertNear(86400, secondsUntil(preferences.getString("bomb_extra_counter")));
        assertEquals("    ", answer());
        assertEquals("EERT", shownLetters());

        tap(440, 625);
        assertEquals(2, preferences.getInteger("bomb_extra"));
        openLevel(4);
        tap(440, 625);
        assertEquals(1, preferences.getInteger("bomb_extra"));
    }

    @Test
    public void abcStopPutsTheRightLetterInTheMarkedSlot() throws Exception {
        preferences.putInteger("abc_extra", 5);
        GameScreen game = openLevel(18);
        tapLetter('E');
        tap(440, 505);
        assertEquals(4, preferences.getInteger("abc_extra"));
        assertNear(43200, secondsUntil(preferences.getString("abc_extra_counter")));
        assertEquals("        ", answer());
        assertTrue((Boolean) field(game, "abcButtonStatus"));
        letTimersRun(0.2f);
        tap(440, 365);
        assertFalse((Boolean) field(game, "abcButtonStatus"));
        int marked = (Integer) field(game, "redCharPosition");
        char[] expected = "        ".toCharArray();
        expected[marked] = "ELEPHANT".charAt(marked);
        assertEquals(new String(expected), answer());
        assertEquals(13, shownLetters().length());
    }

    @Test
    public void extrasAreCreditedOnTheGameScreenToo() throws Exception {
        String abcDeadline = secondsFromNow(-50000);
        preferences.putInteger("abc_extra", 0);
        preferences.putString("abc_extra_counter", abcDeadline);
        preferences.putInteger("bomb_extra", 9);
        openLevel(1);
        assertEquals(2, preferences.getInteger("abc_extra"));
        assertEquals(2 * 43200, secondsBetween(abcDeadline, preferences.getString("abc_extra_counter")), 1);
        assertEquals(3, preferences.getInteger("bomb_extra"));
    }

    @Test
    public void shareSendsTheLevelAndHintInTheChosenLanguage() throws Exception {
        openLevel(1);
        tap(40, 665);
        letTimersRun(0.1f);
        preferences.putString("lng", "rus");
        openLevel(3);
        tap(40, 665);
        letTimersRun(0.1f);
        assertEquals(java.util.Arrays.asList(
                "shareButton http://www.quiz-site.example/share/?lng=en&lvl=1&hint=It+purrs+and+meows"
                        + " | Help your friend to answer the question! What is shown in the picture?",
                "shareButton http://www.quiz-site.example/share/?lng=ru&lvl=3&hint=" + URLEncoder.encode("В нём живут люди", "UTF-8")
                        + " | Помоги другу ответить на вопрос! Что изображено на картинке?"), resolverCalls);
    }

    @Test
    public void starAsksForTheStoreAndBackReturnsToTheLevels() throws Exception {
        openLevel(27);
        tap(436, 759);
        letTimersRun(0.1f);
        assertEquals(Collections.singletonList("starButton"), resolverCalls);
        tap(44, 759);
        letTimersRun(0.1f);
        assertTrue(screen() instanceof LevelsScreen);
        assertEquals(2, field(screen(), "levelPack"));

        openLevel(3);
        pressBack();
        assertTrue(screen() instanceof LevelsScreen);
        assertEquals(1, field(screen(), "levelPack"));
    }
}
