/*
 * Runs one level of a picture quiz. create reads the stored level number, loads that level's
 * question, image and answer from an XML file in the chosen language, and builds 14 letter tiles
 * from the answer letters plus random filler letters. render draws the screen each frame and also
 * refreshes two time-regenerated hint counters kept in Preferences. touchUp moves tiles into
 * answer slots and back, starts the two hints and checks the answer after every touch. render and
 * touchUp rely on fields set in create: questionChars marks visible tiles, answerChars and
 * answerCharsPositions hold each slot's letter and source tile, and touchStatus blocks input while
 * a timed action is pending.
 */
package com.zalravex.cartoonshadow.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.CharArray;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.XmlReader;
import com.zalravex.cartoonshadow.MainGame;
import com.zalravex.cartoonshadow.Translate;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Game Screen.
 */
public class GameScreen extends Screen {

    public static final String TAG = GameScreen.class.getName();

    /**
     * Vertical offsets added to both tile rows, in drawing and in touch hit-testing alike;
     * together they lift row 0 by 75 px, from y 85 to 160.
     */
    public static final int UP_PX = 30;
    public static final int UP_FOOTER_BLOCKPX = 45;
    public static final int DOWN_CHARS_PX = 15;
    /**
     * Cap on stored ABC hints; at or above it getExtrasTime reports MAX and stops regenerating.
     */
    private static final int MAX_EXTRA_ABC = 5;
    /**
     * Seconds for one ABC hint to regenerate: 43200 s is 12 hours.
     */
    private static final int ABC_UPDATE_TIME_SEC = 43200;
    /**
     * Seconds for one bomb to regenerate: 86400 s is 24 hours.
     */
    private static final int BOMB_UPDATE_TIME_SEC = 86400;
    private static final int MAX_EXTRA_BOMB = 3;
    /**
     * True while the ABC marker is spinning; tile taps, the bomb and a new ABC hint are ignored
     * until the stop button clears it.
     */
    private boolean abcButtonStatus = false;
    /**
     * Set once the bomb has hidden the filler tiles and reset only in create, so a bomb works once
     * per screen; abcExtra reads it to hide the fillers again after its reset.
     */
    private boolean bombUsed;
    private int abcExtraRepeat;
    /**
     * Answer slot under the red marker, derived each frame from redCharPositionExact, which grows
     * by 20 per second of frame time.
     */
    private int redCharPosition = 0;
    private double redCharPositionExact = 0;
    private String _level_ = "";
    /**
     * Passed on to LevelsScreen and to the next GameScreen; set to 2 when moving on to a level
     * from 26 to 50.
     */
    private int levelPack;

    private  TextureRegion gRateBg;
    private  TextureRegion topLine;
    private  TextureRegion gameBg;
    private TextureRegion backButton;
    private TextureRegion starButton;
    private TextureRegion shareButton;
    private TextureRegion bombButton;
    private TextureRegion abcButton;
    private TextureRegion abcStopButton;
    private TextureRegion abcDisableButton;
    private TextureRegion abcArrow;

    private TextureRegion questionBg;
    private TextureRegion answerBg;
    private TextureRegion answerErrorBg;
    private TextureRegion answerSuccessBg;
    private TextureRegion answerCharOff;
    private TextureRegion answerCharOn;
    private TextureRegion answerCharRed;

    private TextureRegion listOfCharsBg;
    private TextureRegion questionChar;
    private BitmapFont font24;
    private BitmapFont font40;
    private Texture questionTexture;
    private Texture fontTexture40;
    private Texture fontTexture24;
    private Sprite questionSprite;
    /**
     * Letters on the 14 tiles, indexed y*7+x: the answer letters plus filler letters, shuffled.
     */
    CharArray charArray;
    /**
     * Shuffled alphabet of the current language.
     */
    CharArray charArrayABC;
    /**
     * Alphabet letters that do not occur in the answer; its first entries pad charArray, and the
     * bomb hides every tile whose letter is in it.
     */
    CharArray charArrayABCUniq;
    /**
     * Answer letters in their order, the reference each slot is compared with.
     */
    char[] charArrayTmp;

    private int currentLevel;
    private XmlReader.Element rootXml;
    private String currentLng = "";
    private String levelQuestion;
    private String levelImage;
    private String levelAnswer;
    private String answerStatus;
    public OrthographicCamera camera;
    private int bombAmount;
    private int abcAmount;
    private TextureAtlas atlas;
    /**
     * When false, touchUp ignores all input; cleared while a result is shown and during the share
     * delay.
     */
    private boolean touchStatus;
    private boolean renderBoolean;
    /**
     * Indexed [x][y] over 7 columns and 2 rows; true means the tile is shown and can be tapped,
     * false means its letter is in a slot or the bomb hid it.
     */
    private boolean[][] questionChars;
    /**
     * One letter per answer slot; a blank char marks an empty slot.
     */
    char[] answerChars;
    /**
     * For each filled slot, its source tile as "x:y", used to show that tile again when the slot
     * is emptied.
     */
    String[] answerCharsPositions;
    private Sound clickSound;
    private Sound errorSound;
    private Sound explosionSound;
    private Sound winSound;
    private Sound spinSound;
    private Preferences preferences;

    /**
     * Keeps only the pack; every other field is set in create.
     */
    public GameScreen(int levelPack) {
        this.levelPack = levelPack;
    }


    @Override
    public void create() {
        // Fresh per-screen state, so a bomb used on an earlier level does not carry over to this
        // one.
        touchStatus = true;
        answerStatus = "";
        bombUsed = false;
        abcExtraRepeat = 0;
        // 7 columns by 2 rows, with every tile visible at start.
        questionChars = new boolean[7][2];
        for (int a = 0; a < questionChars.length; a++) {
            for (int b = 0; b < questionChars[0].length; b++) {
                questionChars[a][b] = true;
            }
        }
        this.camera = new OrthographicCamera();
        this.camera.setToOrtho(false, MainGame.WIDTH, MainGame.HEIGHT);

        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/type.wav"));
        errorSound = Gdx.audio.newSound(Gdx.files.internal("sounds/error.wav"));
        explosionSound = Gdx.audio.newSound(Gdx.files.internal("sounds/explosion.wav"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("sounds/win.wav"));
        spinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/spin.wav"));

        charArray = new CharArray();
        charArrayABC = new CharArray();
        charArrayABCUniq = new CharArray();

        preferences = Gdx.app.getPreferences("preferences");
        currentLevel = preferences.getInteger("current_level", 0);
        currentLng = getCurrentLng();

        // Levels are numbered from 1; a stored 0 means there is no level to load, so the menu
        // takes over and the rest of create is skipped.
        if(currentLevel == 0) {
            ScreenManager.setScreen(new MenuScreen());
            return;
        }

        XmlReader reader = new XmlReader();
        try {
            this.rootXml = reader.parse(Gdx.files.internal("questions/data.xml"));
            // XML children are indexed from 0, so level 1 is the first child.
            XmlReader.Element child = rootXml.getChild(currentLevel - 1);

            // Any language other than "eng" reads the Russian attributes.
            if(currentLng.equals("eng")){
                levelQuestion = child.getAttribute("question_eng");
            } else {
                levelQuestion = child.getAttribute("question_rus");
            }
            levelImage = child.getAttribute("image");
            if(currentLng.equals("eng")){
                levelAnswer = child.getAttribute("answer_eng");
            } else {
                levelAnswer = child.getAttribute("answer_rus");
            }

            // charArrayTmp keeps the answer in order for checking, while charArray starts with the
            // same letters and is padded and shuffled next.
            charArrayTmp = levelAnswer.toCharArray();
            charArray.addAll(charArrayTmp);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // One slot per answer letter; a new char array holds '\0', which the trim checks treat as
        // empty just like ' '.
        answerChars = new char[levelAnswer.length()];
        answerCharsPositions = new String[levelAnswer.length()];

        // Must run after charArray holds the answer letters, since it picks fillers by comparing
        // against them.
        getAbcCharsArray();

        renderBoolean = true;

        // Starting counts; render reloads both from preferences each frame after refilling them.
        bombAmount = preferences.getInteger("bomb_extra");

        abcAmount = preferences.getInteger("abc_extra");

        questionTexture = new Texture(Gdx.files.internal("questions/" + levelImage));
        questionTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.questionSprite = new Sprite(questionTexture);
        this.questionSprite.setPosition(80.0f, 375.0f);


        // Mipmapped font textures keep glyphs smooth when drawn at other scales.
        fontTexture24 = new Texture(Gdx.files.internal("fonts/tahoma_24.png"), true);
        fontTexture24.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

        fontTexture40 = new Texture(Gdx.files.internal("fonts/tahoma_40.png"), true);
        fontTexture40.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

        font24 = new BitmapFont(Gdx.files.internal("fonts/tahoma_24.fnt"), new TextureRegion(fontTexture24));
        font40 = new BitmapFont(Gdx.files.internal("fonts/tahoma_40.fnt"), new TextureRegion(fontTexture40));
        font24.setMarkupEnabled(true);

        atlas = new TextureAtlas(Gdx.files.internal("data/game.atlas"));
        gRateBg = atlas.findRegion("g_bg");
        topLine = atlas.findRegion("top_line_bg");
        gameBg = atlas.findRegion("bg");
        backButton = atlas.findRegion("back_button");
        starButton = atlas.findRegion("star_button");
        shareButton = atlas.findRegion("share_button");
        bombButton = atlas.findRegion("bomb_block");
        abcButton = atlas.findRegion("abc_block");
        abcStopButton = atlas.findRegion("abc_stop_block");
        abcDisableButton = atlas.findRegion("abc_disable");
        abcArrow = atlas.findRegion("abc_arrow");
        questionBg = atlas.findRegion("question_bg");
        answerBg = atlas.findRegion("answer_bg");
        answerErrorBg = atlas.findRegion("answer_error_bg");
        answerSuccessBg = atlas.findRegion("answer_success_bg");
        answerCharRed = atlas.findRegion("answer_char_red");
        answerCharOff = atlas.findRegion("answer_char_off");
        answerCharOn = atlas.findRegion("answer_char_on");
        listOfCharsBg = atlas.findRegion("list_of_chars_bg");
        questionChar = atlas.findRegion("question_char_on");
    }

    /**
     * Builds the 14 tile letters. It collects every alphabet letter that does not occur in the
     * answer, pads charArray with the first of these until it holds 14 letters, then shuffles it.
     * As the alphabet was shuffled first, the fillers differ from run to run. Example: a 4-letter
     * answer gets 10 filler letters. An answer of 14 letters or more gets no filler.
     */
    private void getAbcCharsArray() {
        if (currentLng.equals("eng")) {
            charArrayABC = getCharsEng();
        } else {
            charArrayABC = getCharsRus();
        }

        // An alphabet letter matching any answer letter is left out, so filler tiles never repeat
        // an answer letter.
        boolean notUniq;
        for (int a = 0; a < charArrayABC.size; a++) {
            notUniq = false;
            for (int b = 0; b < charArray.size; b++) {
                if (charArray.get(b) == charArrayABC.get(a)) {
                    notUniq = true;
                }
            }
            if (!notUniq) {
                charArrayABCUniq.add(charArrayABC.get(a));
            }
        }

        // 14 is the 7 x 2 tile grid.
        if (charArray.size < 14) {
            int startPoint = charArray.size;
            for (int i = 0; i < 14 - startPoint; i++) {
                charArray.add(charArrayABCUniq.get(i));
            }
        }
        charArray.shuffle();
    }

    /**
     * Sounds play only when this reads "on", which is also the default.
     */
    private String getSoundStatus() {
        return preferences.getString("sound", "on");
    }

    /**
     * Appends the 26 Latin capitals to charArrayABC and shuffles it; it adds to the existing list,
     * so it relies on create having made an empty one.
     */
    private CharArray getCharsEng() {
        charArrayABC.add('A');
        charArrayABC.add('B');
        charArrayABC.add('C');
        charArrayABC.add('D');
        charArrayABC.add('E');
        charArrayABC.add('F');
        charArrayABC.add('G');
        charArrayABC.add('H');
        charArrayABC.add('I');
        charArrayABC.add('J');
        charArrayABC.add('K');
        charArrayABC.add('L');
        charArrayABC.add('M');
        charArrayABC.add('N');
        charArrayABC.add('O');
        charArrayABC.add('P');
        charArrayABC.add('Q');
        charArrayABC.add('R');
        charArrayABC.add('S');
        charArrayABC.add('T');
        charArrayABC.add('U');
        charArrayABC.add('V');
        charArrayABC.add('W');
        charArrayABC.add('X');
        charArrayABC.add('Y');
        charArrayABC.add('Z');
        charArrayABC.shuffle();
        return charArrayABC;
    }

    /**
     * Same as getCharsEng, with the 33 Russian capitals.
     */
    private CharArray getCharsRus() {
        charArrayABC.add('А');
        charArrayABC.add('Б');
        charArrayABC.add('В');
        charArrayABC.add('Г');
        charArrayABC.add('Д');
        charArrayABC.add('Е');
        charArrayABC.add('Ё');
        charArrayABC.add('Ж');
        charArrayABC.add('З');
        charArrayABC.add('И');
        charArrayABC.add('Й');
        charArrayABC.add('К');
        charArrayABC.add('Л');
        charArrayABC.add('М');
        charArrayABC.add('Н');
        charArrayABC.add('О');
        charArrayABC.add('П');
        charArrayABC.add('Р');
        charArrayABC.add('С');
        charArrayABC.add('Т');
        charArrayABC.add('У');
        charArrayABC.add('Ф');
        charArrayABC.add('Х');
        charArrayABC.add('Ц');
        charArrayABC.add('Ч');
        charArrayABC.add('Ш');
        charArrayABC.add('Щ');
        charArrayABC.add('Ъ');
        charArrayABC.add('Ы');
        charArrayABC.add('Ь');
        charArrayABC.add('Э');
        charArrayABC.add('Ю');
        charArrayABC.add('Я');
        charArrayABC.shuffle();
        return charArrayABC;
    }


    /**
     * Recomputes the camera's combined matrix that render sets on the batch.
     */
    @Override
    public void update() {
        camera.update();
    }

    /**
     * Regenerates one hint type over time and returns its display text. The stored counter string
     * is the moment the next item arrives; while that moment lies ahead, the result is an HH:MM:SS
     * countdown. Once it has passed, the count grows by one plus one per full period elapsed
     * since, and the counter moves to the time left in the current period. At or above the cap the
     * result is "MAX". render calls it every frame for both types and ignores the text.
     */
    private String getExtrasTime(String extra) {
        String dateToExtra = "";
        Date d1;

        if(extra.equals("abc")){
            String dateStop = preferences.getString("abc_extra_counter");
            Integer abcExtraCount = preferences.getInteger("abc_extra");
            // A count above the cap is clamped and the counter restarted from now; a count equal
            // to the cap only reports MAX.
            if(abcExtraCount >= MAX_EXTRA_ABC){
                if(abcExtraCount > MAX_EXTRA_ABC){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStart = format.format(new Date());
                    preferences.putInteger("abc_extra", MAX_EXTRA_ABC);
                    preferences.putString("abc_extra_counter", dateStart);
                    preferences.flush();
                }
                dateToExtra = "MAX";
            } else {
                // Both times pass through the same format, so the difference has whole-second
                // precision.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStart = format.format(new Date());
                try {
                    d1 = format.parse(dateStart);
                    Date d2 = format.parse(dateStop);
                    // Positive while the next item is still pending.
                    long diff = d2.getTime() - d1.getTime();
                    long diffSeconds = diff / 1000 % 60;
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long diffHours = diff / (60 * 60 * 1000) % 24;
                    String diffHoursStr = "";
                    String diffMinutesStr = "";
                    String diffSecondsStr = "";
                    long diff_sec = diff / 1000;
                    // Example: 3725 s left gives 01:02:05.
                    if (diff_sec >= 0) {
                        if(diffHours < 10){
                            diffHoursStr = "0";
                        }
                        if(diffMinutes < 10){
                            diffMinutesStr = "0";
                        }
                        if(diffSeconds < 10){
                            diffSecondsStr = "0";
                        }
                        dateToExtra = diffHoursStr + diffHours + ":" + diffMinutesStr + diffMinutes + ":" +  diffSecondsStr + diffSeconds;
                    } else {
                        // Division truncates toward zero, so a negative diff gives a negative
                        // count of full periods, flipped below; the +1 is the item due at dateStop
                        // itself. Example: 50000 s past gives 50000 / 43200 = 1, plus 1 = 2 items.
                        int extra_abc_add_amount = (int) (diff_sec / ABC_UPDATE_TIME_SEC);
                        if(extra_abc_add_amount < 0){
                            extra_abc_add_amount = extra_abc_add_amount * (-1);
                        }
                        extra_abc_add_amount = extra_abc_add_amount + 1;
                        
                        // Enough items to reach the cap: store the cap and restart the counter
                        // from now.
                        if(extra_abc_add_amount >= MAX_EXTRA_ABC){
                            preferences.putInteger("abc_extra", MAX_EXTRA_ABC);
                            preferences.putString("abc_extra_counter", dateStart);
                            preferences.flush();
                        } else if(extra_abc_add_amount < MAX_EXTRA_ABC){
                            SimpleDateFormat extrasCounter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String abcDateTime = extrasCounter.format(new Date());

                            Calendar cAbc = Calendar.getInstance();
                            try {
                                cAbc.setTime(extrasCounter.parse(abcDateTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            int upSeconds = (int) diff_sec;
                            if(upSeconds < 0){
                                upSeconds = upSeconds * (-1);
                            }
                            // Time left in the current period. Example: 50000 s past with 2 items
                            // gives |50000 - 86400| = 36400 s, so the next item arrives 36400 s
                            // from now.
                            int extraTime = upSeconds - (ABC_UPDATE_TIME_SEC * extra_abc_add_amount);

                            if(extraTime < 0){
                                extraTime = extraTime * (-1);
                            }
                            cAbc.add(Calendar.SECOND, extraTime);
                            abcDateTime = extrasCounter.format(cAbc.getTime());
                            // A total above MAX_EXTRA_ABC is brought back to the cap on the next
                            // call, by the branch above.
                            preferences.putInteger("abc_extra", abcExtraCount + extra_abc_add_amount);
                            preferences.putString("abc_extra_counter", abcDateTime);
                            preferences.flush();
                        }
                    }

                } catch (Exception e) {
                    // A counter string that fails to parse leaves the stored count and counter as
                    // they were.
                    e.printStackTrace();
                }

            }

        } else if(extra.equals("bomb")){
            String dateStop = preferences.getString("bomb_extra_counter");
            Integer bombExtraCount = preferences.getInteger("bomb_extra");
            // Same rules as the abc branch, using the bomb keys, MAX_EXTRA_BOMB and a 24-hour
            // period. Hours do not wrap here, so a full period reads 24:00:00.
            if(bombExtraCount >= MAX_EXTRA_BOMB){
                if(bombExtraCount > MAX_EXTRA_BOMB){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStart = format.format(new Date());
                    preferences.putInteger("bomb_extra", MAX_EXTRA_BOMB);
                    preferences.putString("bomb_extra_counter", dateStart);
                    preferences.flush();
                }
                dateToExtra = "MAX";
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStart = format.format(new Date());

                try {
                    d1 = format.parse(dateStart);
                    Date d2 = format.parse(dateStop);
                    long diff = d2.getTime() - d1.getTime();
                    long diffSeconds = diff / 1000 % 60;
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long diffHours = diff / (60 * 60 * 1000);
                    String diffHoursStr = "";
                    String diffMinutesStr = "";
                    String diffSecondsStr = "";
                    long diff_sec = diff / 1000;
                    if (diff_sec >= 0) {
                        if(diffHours < 10){
                            diffHoursStr = "0";
                        }
                        if(diffMinutes < 10){
                            diffMinutesStr = "0";
                        }
                        if(diffSeconds < 10){
                            diffSecondsStr = "0";
                        }
                        dateToExtra = diffHoursStr + diffHours + ":" + diffMinutesStr + diffMinutes + ":" +  diffSecondsStr + diffSeconds;
                    } else {
                        // Same arithmetic with 86400 s: 100000 s past gives 1 + 1 = 2 bombs and a
                        // next arrival in |100000 - 172800| = 72800 s.
                        int extra_bomb_add_amount = (int) (diff_sec / BOMB_UPDATE_TIME_SEC);
                        if(extra_bomb_add_amount < 0){
                            extra_bomb_add_amount = extra_bomb_add_amount * (-1);
                        }
                        extra_bomb_add_amount = extra_bomb_add_amount + 1;

                        if(extra_bomb_add_amount >= MAX_EXTRA_BOMB){
                            preferences.putInteger("bomb_extra", MAX_EXTRA_BOMB);
                            preferences.putString("bomb_extra_counter", dateStart);
                            preferences.flush();
                        } else if(extra_bomb_add_amount < MAX_EXTRA_BOMB){
                            SimpleDateFormat extrasCounter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String bombDateTime = extrasCounter.format(new Date());

                            Calendar cBomb = Calendar.getInstance();
                            try {
                                cBomb.setTime(extrasCounter.parse(bombDateTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            int upSeconds = (int) diff_sec;
                            if(upSeconds < 0){
                                upSeconds = upSeconds * (-1);
                            }
                            int extraTime = upSeconds - (BOMB_UPDATE_TIME_SEC * extra_bomb_add_amount);

                            if(extraTime < 0){
                                extraTime = extraTime * (-1);
                            }
                            cBomb.add(Calendar.SECOND, extraTime);
                            bombDateTime = extrasCounter.format(cBomb.getTime());
                            preferences.putInteger("bomb_extra", bombExtraCount + extra_bomb_add_amount);
                            preferences.putString("bomb_extra_counter", bombDateTime);
                            preferences.flush();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return dateToExtra;
    }

    /**
     * Draws the whole screen each frame in a fixed order, background first and the spinning marker
     * last, so later layers cover earlier ones. Before drawing the counters it runs getExtrasTime
     * for both hints and re-reads their counts, so refills over time show up without leaving the
     * screen.
     */
    @Override
    public void render(SpriteBatch batch) {
        translate();

        if (renderBoolean) {
            renderBoolean = false;
        }
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        batch.draw(gameBg, 0.0f, 0.0f);
        // Refill first, so the number drawn below matches what getExtrasTime has just stored.
        getExtrasTime("abc");
        abcAmount = preferences.getInteger("abc_extra");

        getExtrasTime("bomb");
        bombAmount = preferences.getInteger("bomb_extra");

        batch.draw(topLine, 0.0f, 715.0f);
        batch.draw(backButton, 20.0f, 735.0f);
        batch.draw(starButton, 412.0f, 735.0f);
        // Title centred on x 240 by subtracting half its measured width.
        font40.draw(batch, _level_ + " " + currentLevel, 240.0f - font40.getBounds(_level_ + " " + currentLevel).width / 2, 775.0f);
        batch.draw(shareButton, 10.0f, 635.0f);
        batch.draw(bombButton, 410.0f, 595.0f);
        batch.draw(abcButton, 410.0f, 475.0f);
        questionSprite.draw(batch);
        batch.draw(questionBg, 80.0f, 335.0f);
        font24.draw(batch, "[#ffffff]" + levelQuestion, MainGame.WIDTH / 2 - font24.getBounds(levelQuestion).width / 2, 365.0f);

        // Two-digit counts start 7 px further left so they stay centred in the block.
        if (bombAmount < 10) {
            font24.draw(batch, "[#000000]" + bombAmount, 436.0f, 625.0f);
        } else {
            font24.draw(batch, "[#000000]" + bombAmount, 429.0f, 625.0f);
        }

        if (abcAmount < 10) {
            font24.draw(batch, "[#000000]" + abcAmount, 436.0f, 505.0f);
        } else {
            font24.draw(batch, "[#000000]" + abcAmount, 429.0f, 505.0f);
        }

        // answerStatus is set by checkForLevelComplete and reset by its timer tasks after one
        // second.
        if (answerStatus.equals("")) {
            batch.draw(answerBg, 0.0f, 231.0f, MainGame.WIDTH, 70.0f);
        } else if (answerStatus.equals("error")) {
            batch.draw(answerErrorBg, 0.0f, 231.0f, MainGame.WIDTH, 70.0f);
        } else if (answerStatus.equals("success")) {
            batch.draw(answerSuccessBg, 0.0f, 231.0f, MainGame.WIDTH, 70.0f);
        }

        // Empty slot frames go underneath; the filled slots are drawn later, from
        // createListOfChars.
        createAnswerCharsBase(batch, levelAnswer.length());

        batch.draw(listOfCharsBg, 0.0f, 0.0f, MainGame.WIDTH, 231.0f);
        createListOfChars(batch);
        // Drawn last so the red marker sits on top of the slot it marks.
        abcStopButton(batch, levelAnswer.length());
        batch.end();
    }

    /**
     * Picks the localized title label every frame, so a language change in preferences shows at
     * once in the title.
     */
    private void translate() {
        if(getCurrentLng().equals("eng")){
            _level_ = Translate._LEVEL_ENG_;
        } else {
            _level_ = Translate._LEVEL_RUS_;
        }
    }

    private String getCurrentLng() {
        return preferences.getString("lng", "eng");
    }

    /**
     * While the ABC hint is active, draws the stop button and its arrow, greys out the ABC block
     * and moves a red marker along the answer slots. The marker advances 20 slots per second of
     * frame time and wraps with the modulo; example: 5 slots and an accumulated 6.4 give slot 1.
     * The slot under it when stop is pressed is the one abcStopButtonClicked fills.
     */
    private void abcStopButton(SpriteBatch batch, int levelAnswerAmount) {
        float deltaTime = Gdx.graphics.getDeltaTime();
        if (abcButtonStatus) {
            batch.draw(abcStopButton, 410.0f, 335.0f);
            batch.draw(abcArrow, 429.0f, 440.0f);

            batch.draw(abcDisableButton, 410.0f, 475.0f);

            int  leftPadding = 20;
            // Left offset that centres the slot row for answers of 1 to 9 letters; longer answers
            // keep 20. The same table appears in createAnswerChars, checkAnswerCharsClick and
            // createAnswerCharsBase, and all four must match for taps and drawing to line up.
            switch (levelAnswerAmount){
                case 1 :
                    leftPadding = 220;
                    break;
                case 2 :
                    leftPadding = 190;
                    break;
                case 3 :
                    leftPadding = 170;
                    break;
                case 4 :
                    leftPadding = 140;
                    break;
                case 5 :
                    leftPadding = 120;
                    break;
                case 6 :
                    leftPadding = 90;
                    break;
                case 7 :
                    leftPadding = 70;
                    break;
                case 8 :
                    leftPadding = 40;
                    break;
                case 9 :
                    leftPadding = 20;
                    break;
            }

            if (redCharPosition < levelAnswerAmount) {
                // Slot a starts at a * (slot width + 10) + leftPadding, leaving a 10 px gap
                // between slots.
                batch.draw(answerCharRed, redCharPosition * answerCharOff.getRegionWidth() + redCharPosition * 10 + leftPadding, 246.0f);
                redCharPositionExact += 20 * deltaTime;
                redCharPosition = (int) redCharPositionExact;
                redCharPosition = redCharPosition % levelAnswerAmount;
            }
        }
    }

    /**
     * Walks the 14 tiles row by row. questionCharNum = y*7 + x, which is the same index the touch
     * and extra code use into charArray.
     */
    private void createListOfChars(SpriteBatch batch) {
        int questionCharNum = 0;
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 7; x++) {
                createOneCharsLine(batch, x, y, questionCharNum);
                questionCharNum++;
            }
        }
    }

    /**
     * Draws tile (x, y) with its letter centred, or, when the tile is hidden, draws the filled
     * answer slots instead. Columns start at x 22 and sit 12 px apart; row 1 lies one tile height
     * plus 12 px below row 0. The tile loop in touchUp repeats this geometry for hit-testing.
     */
    private void createOneCharsLine(SpriteBatch batch, int x, int y,
                                    int questionCharNum) {

        float w = questionChar.getRegionWidth();
        float h = questionChar.getRegionHeight();
        float posY = 85.0f;
        float posX;
        // The x == 0 case gives the same value as the general formula.
        if (x == 0)
            posX = 22.0f + (x * w);
        else
            posX = 22.0f + (x * w) + (x * 12);

        if (y > 0) {
            posY = 85.0f - (y * h + y * 12);
        }

        if (questionChars[x][y]) {
            batch.draw(questionChar, posX, posY + UP_PX + UP_FOOTER_BLOCKPX);
            font40.draw(batch, "" + charArray.get(questionCharNum), posX + (w / 2) - font40.getBounds("" + charArray.get(questionCharNum)).width / 2, posY + 42 + UP_PX + UP_FOOTER_BLOCKPX);
        } else {
            // Filled slots are drawn from here, once per hidden tile and at the same spots each
            // time; every filled slot comes from a hidden tile, so each one is drawn.
            createAnswerChars(batch, levelAnswer.length());
        }
    }

    /**
     * Draws each filled slot's tile image with its letter centred in white; blank slots are
     * skipped.
     */
    private void createAnswerChars(SpriteBatch batch, int amount) {
        int  leftPadding = 20;
        switch (amount){
            case 1 :
                leftPadding = 220;
                break;
            case 2:
                leftPadding = 190;
                break;
            case 3 :
                leftPadding = 170;
                break;
            case 4 :
                leftPadding = 140;
                break;
            case 5 :
                leftPadding = 120;
                break;
            case 6 :
                leftPadding = 90;
                break;
            case 7 :
                leftPadding = 70;
                break;
            case 8 :
                leftPadding = 40;
                break;
            case 9 :
                leftPadding = 20;
                break;
        }

        for (int a = 0; a < amount; a++) {
            String tmpCharString = "" + answerChars[a];
            // trim drops every char up to the space, so both ' ' and the '\0' of a new array count
            // as empty.
            if (!tmpCharString.trim().equals("")) {
                batch.draw(answerCharOn, a * answerCharOn.getRegionWidth() + a * 10 + leftPadding, 246.0f);
                font24.draw(batch, "[#ffffff]" + answerChars[a], a * answerCharOn.getRegionWidth() + a * 10 + leftPadding + (answerCharOn.getRegionWidth() / 2 - font24.getBounds("[#ffffff]" + answerChars[a]).width / 2), 277.0f);
            }
        }
    }

    /**
     * Empties any filled slot under the touch, giving its letter back to the tile recorded in
     * answerCharsPositions, then checks the answer. touchUp calls it after placing a tile, so the
     * check runs once per touch, including the touch that fills the last slot.
     */
    private void checkAnswerCharsClick(int amount, Vector3 tmp, MainGame.ActionResolver actionResolver) {
        int  leftPadding = 20;
        switch (amount){
            case 1 :
                leftPadding = 220;
                break;
            case 2 :
                leftPadding = 190;
                break;
            case 3 :
                leftPadding = 170;
                break;
            case 4 :
                leftPadding = 140;
                break;
            case 5 :
                leftPadding = 120;
                break;
            case 6 :
                leftPadding = 90;
                break;
            case 7 :
                leftPadding = 70;
                break;
            case 8 :
                leftPadding = 40;
                break;
            case 9 :
                leftPadding = 20;
                break;
        }

        for (int a = 0; a < amount; a++) {
            String tmpCharString = "" + answerChars[a];
            if (!tmpCharString.trim().equals("")) {
                // Hit box uses the tile size at the slot's drawn position.
                Rectangle textureBounds = new Rectangle(a * answerCharOn.getRegionWidth() + a * 10 + leftPadding, 246.0f, questionChar.getRegionWidth(), questionChar.getRegionHeight());
                if (textureBounds.contains(tmp.x, tmp.y)) {
                    if(getSoundStatus().equals("on")) {
                        clickSound.play();
                    }
                    // "x:y" is split back into the column and row of questionChars.
                    String[] answerCharsSplit = answerCharsPositions[a].split(":");
                    answerChars[a] = ' ';
                    questionChars[Integer.parseInt(answerCharsSplit[0])][Integer.parseInt(answerCharsSplit[1])] = true;
                }
            }
        }

        checkForLevelComplete(amount, actionResolver);

    }

    /**
     * Acts only when every slot is filled. It locks input, then either records the win and moves
     * on after one second, or flags an error and, after one second, unlocks input and empties the
     * last slot so the player can change it. Slot a is correct when it equals answer letter a, so
     * a repeated letter may come from any of its tiles.
     */
    private void checkForLevelComplete(int amount, final MainGame.ActionResolver actionResolver) {
        int correctNum = 0;
        int countOfChars = 0;
        for (int a = 0; a < amount; a++) {
            String tmpCharString = "" + answerChars[a];
            if (!tmpCharString.trim().equals(""))
                countOfChars++;
            if (answerChars[a] == charArrayTmp[a]) {
                correctNum++;
            }
        }

        if (countOfChars == amount) {
            touchStatus = false;
            if (amount == correctNum) {
                if(getSoundStatus().equals("on")) {
                    winSound.play();
                }
                answerStatus = "success";
                bannerCounterInc(actionResolver);
                // Not flushed here; the timer task flushes it together with the next level's
                // values.
                preferences.putInteger("level" + currentLevel, 3);
                // Levels below 50 advance to the next level; level 50 returns to the menu.
                if(currentLevel < 50) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            answerStatus = "";
                            currentLevel++;
                            // Gives the next level the value 2 unless it already holds 3, so an
                            // existing 3 is never lowered.
                            if (preferences.getInteger("level" + currentLevel) != 3) {
                                preferences.putInteger("level" + currentLevel, 2);
                            }

                            preferences.putInteger("current_level", currentLevel);
                            preferences.flush();

                            // Levels 26 to 50 use pack 2, which the new screen carries for its
                            // back action.
                            if(currentLevel > 25 && currentLevel <= 50) {
                                levelPack = 2;
                            }
                            touchStatus = true;
                            // The new screen runs create again, which reads the updated
                            // current_level.
                            ScreenManager.setScreen(new GameScreen(levelPack));
                        }

                    }, 1.0f);
                } else if(currentLevel == 50) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            answerStatus = "";
                            preferences.putInteger("level" + currentLevel, 3);
                            preferences.putInteger("current_level", currentLevel);
                            preferences.flush();
                            touchStatus = true;
                            ScreenManager.setScreen(new MenuScreen());
                        }
                    }, 1.0f);
                    touchStatus = false;
                }
            } else {
                if(getSoundStatus().equals("on")) {
                    errorSound.play();
                }
                answerStatus = "error";
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        touchStatus = true;
                        answerStatus = "";
                        // Only the last slot is emptied and its tile shown again, which leaves one
                        // slot open; the next tap that fills it runs the check again.
                        String[] answerCharsSplit = answerCharsPositions[answerChars.length - 1].split(":");
                        answerChars[answerChars.length - 1] = ' ';
                        questionChars[Integer.parseInt(answerCharsSplit[0])][Integer.parseInt(answerCharsSplit[1])] = true;
                    }
                }, 1.0f);
            }
        }
    }

    /**
     * Draws one empty frame per answer letter, at the same x positions the filled slots use.
     */
    private void createAnswerCharsBase(SpriteBatch batch, int amount) {
        int  leftPadding = 20;

        switch (amount){
            case 1 :
                leftPadding = 220;
                break;
            case 2:
                leftPadding = 190;
                break;
            case 3 :
                leftPadding = 170;
                break;
            case 4 :
                leftPadding = 140;
                break;
            case 5 :
                leftPadding = 120;
                break;
            case 6 :
                leftPadding = 90;
                break;
            case 7 :
                leftPadding = 70;
                break;
            case 8 :
                leftPadding = 40;
                break;
            case 9 :
                leftPadding = 20;
                break;
        }

        for (int a = 0; a < amount; a++) {
            batch.draw(answerCharOff, a * answerCharOff.getRegionWidth() + a * 10 + leftPadding, 246.0f);
        }
    }

    /**
     * Keeps the fixed virtual size, so the hard-coded coordinates stay valid at any window size;
     * unproject in touchUp maps touches into the same space.
     */
    @Override
    public void resize(int width, int height) {
        this.camera.setToOrtho(false, MainGame.WIDTH, MainGame.HEIGHT);
    }

    @Override
    public void dispose() {
        // Stops the looping spin sound before the sounds are freed below.
        spinSound.stop();
        // A screen that went back to the menu from create, with no level stored, has no level
        // textures to free.
        if (questionTexture != null) {
            questionTexture.dispose();
            atlas.dispose();
            font40.dispose();
            font24.dispose();
            fontTexture40.dispose();
            fontTexture24.dispose();
        }

        clickSound.dispose();
        errorSound.dispose();
        explosionSound.dispose();
        winSound.dispose();
        spinSound.dispose();
    }

    @Override
    public void pause() {
        // Stops the loop that abcExtra starts, so it does not keep playing while paused.
        spinSound.stop();
    }

    @Override
    public void resume() {

    }

    /**
     * Counts empty slots; touchUp places a tile only when this is above zero.
     */
    private int checkAnswerCharsAmount() {
        int tmp = 0;
        for (int a = 0; a < answerChars.length; a++) {
            String tmpCharString = "" + answerChars[a];
            if (tmpCharString.trim().equals(""))
                tmp++;
        }

        return tmp;
    }

    /**
     * Handles one released touch in world coordinates. Each button area is tested in turn rather
     * than stopping at the first match, then the tile grid, then the answer slots. All of it is
     * skipped while touchStatus is false.
     */
    @Override
    public void touchUp(int screenX, int screenY, int pointer, int button, final MainGame.ActionResolver actionResolver) {
        if (touchStatus) {
            Vector3 tmp = new Vector3(screenX, screenY, 0);
            // Converts screen pixels, whose y grows downward, into the camera's world space that
            // all drawing uses.
            camera.unproject(tmp);

            // The share hit box takes its size from the bomb block region.
            Rectangle shareButtonBounds = new Rectangle(10.0f, 635.0f, bombButton.getRegionWidth(), bombButton.getRegionHeight());
            if (shareButtonBounds.contains(tmp.x, tmp.y)) {
                // Input stays locked until the share task runs 0.1 s later and unlocks it.
                touchStatus = false;
                if(getSoundStatus().equals("on")) {
                    clickSound.play();
                }

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if(getCurrentLng().equals("eng")) {
                            // The level number and the URL-encoded question are put into the
                            // shared link, with a prompt text in the current language.
                            actionResolver.shareButton("http://www.quiz-site.example/share/?lng=en&lvl=" + currentLevel + "&hint=" + URLEncoder.encode(levelQuestion), "Help your friend to answer the question! What is shown in the picture?");
                        } else {
                            actionResolver.shareButton("http://www.quiz-site.example/share/?lng=ru&lvl=" + currentLevel + "&hint=" + URLEncoder.encode(levelQuestion), "Помоги другу ответить на вопрос! Что изображено на картинке?");
                        }
                        touchStatus = true;
                    }
                }, .1f);
            }
            // Double-size box starting 20 px left of and below the star drawn at 412, 735, giving
            // a larger target.
            Rectangle starButtonBounds = new Rectangle(392.0f, 715.0f, starButton.getRegionWidth() * 2, starButton.getRegionHeight() * 2);
            if (starButtonBounds.contains(tmp.x, tmp.y)) {
                if(getSoundStatus().equals("on")) {
                    clickSound.play();
                }
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        actionResolver.starButton();
                    }
                }, .1f);
            }
            Rectangle bombButtonBounds = new Rectangle(410.0f, 595.0f,
                    bombButton.getRegionWidth(), bombButton.getRegionHeight());
            if (bombButtonBounds.contains(tmp.x, tmp.y)) {
                // Ignored while the ABC marker spins.
                if(!abcButtonStatus) {
                    bombExtra();
                }
            }
            Rectangle abcButtonBounds = new Rectangle(410.0f, 475.0f, abcButton.getRegionWidth(), abcButton.getRegionHeight());
            if (abcButtonBounds.contains(tmp.x, tmp.y)) {
                if(getSoundStatus().equals("on")) {
                    clickSound.play();
                }
                if(!abcButtonStatus) {
                    abcExtra();
                }
            }
            Rectangle abcStopButtonBounds = new Rectangle(410.0f, 335.0f, abcStopButton.getRegionWidth(), abcStopButton.getRegionHeight());
            if (abcStopButtonBounds.contains(tmp.x, tmp.y)) {
                // Counts only while the marker spins; abcStopButtonClicked reads redCharPosition
                // before the flag is cleared.
                if (abcButtonStatus) {
                    if(getSoundStatus().equals("on")) {
                        clickSound.play();
                    }
                    abcStopButtonClicked();
                    abcButtonStatus = false;
                }
            }

            // Same enlarged box as the star button, here starting at the screen's left edge.
            Rectangle backButtonBounds = new Rectangle(0.0f, 715.0f, backButton.getRegionWidth() * 2, backButton.getRegionHeight() * 2);
            if (backButtonBounds.contains(tmp.x, tmp.y)) {
                if(getSoundStatus().equals("on")) {
                    clickSound.play();
                }
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        ScreenManager.setScreen(new LevelsScreen(levelPack));
                    }
                }, .1f);
            }

            // Repeats the geometry of createOneCharsLine, so both must change together.
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 7; x++) {
                    float posY = 85.0f;
                    float posX;
                    int questionCharNum = 0;
                    float w = questionChar.getRegionWidth();
                    float h = questionChar.getRegionHeight();
                    if (x == 0)
                        posX = 22.0f + (x * w);
                    else
                        posX = 22.0f + (x * w) + (x * 12);
                    if (y > 0) {
                        posY = 85.0f - (y * h + y * 12);
                    }

                    posY = posY + UP_PX + UP_FOOTER_BLOCKPX;
                    Rectangle textureBounds = new Rectangle(posX, posY, questionChar.getRegionWidth(), questionChar.getRegionHeight());
                    if (!abcButtonStatus) {
                        if (textureBounds.contains(tmp.x, tmp.y)) {
                            // Same index y*7+x that drawing uses to take the tile's letter from
                            // charArray.
                            if(y > 0) {
                                questionCharNum = 7;
                            }
                            questionCharNum = questionCharNum + x;
                            if (questionChars[x][y]) {
                                if (getSoundStatus().equals("on")) {
                                    clickSound.play();
                                }
                                // With all slots full, the tap only plays the sound.
                                int emptyChars = checkAnswerCharsAmount();
                                if (emptyChars > 0) {
                                    questionChars[x][y] = false;
                                    // Fills the first empty slot from the left and records the
                                    // tile as "x:y".
                                    for (int a = 0; a < answerChars.length; a++) {
                                        String tmpCharString = "" + answerChars[a];
                                        if (tmpCharString.trim().equals("")) {
                                            answerChars[a] = charArray.get(questionCharNum);
                                            answerCharsPositions[a] = "" + x + ":" + y;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs for every touch, so the answer is checked after a tile has been placed or the
            // stop button pressed.
            checkAnswerCharsClick(levelAnswer.length(), tmp, actionResolver);
        }
    }

    /**
     * Puts the correct letter into the slot under the red marker: scans tiles row by row for the
     * first visible one holding that answer letter, hides it and fills the slot. If no visible
     * tile holds the letter, nothing is placed. The completion check comes later in the same
     * touchUp, through checkAnswerCharsClick.
     */
    private void abcStopButtonClicked() {
        spinSound.stop();
        int breakStatus = 0;
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 7; x++) {
                int questionCharNum = 0;
                if(y > 0) {
                    questionCharNum = 7;
                }
                questionCharNum = questionCharNum + x;

                if (charArrayTmp[redCharPosition] == charArray.get(questionCharNum)) {
                    if (questionChars[x][y]) {
                        questionChars[x][y] = false;
                        answerChars[redCharPosition] = charArrayTmp[redCharPosition];
                        answerCharsPositions[redCharPosition] = "" + x + ":" + y;
                        breakStatus++;
                        break;
                    }
                }
            }
            // The counter also ends the outer loop, so at most one tile is used.
            if (breakStatus > 0) {
                break;
            }
        }
    }

    /**
     * Starts the ABC hint if one is left: spends it, empties every slot, shows every tile and sets
     * the marker spinning. When the count was at the cap, the 12-hour counter starts now, since
     * getExtrasTime only counts down below the cap. With the bomb already used, the filler tiles
     * are hidden again so its effect survives the reset. With no hint left nothing changes.
     */
    private void abcExtra() {
        if (abcAmount > 0) {
            if(getSoundStatus().equals("on")) {
                spinSound.loop();
            }
            abcButtonStatus = true;
            // Marker starts at slot 0 for this frame; afterwards render derives it from
            // redCharPositionExact.
            redCharPosition = 0;
            if (abcAmount == MAX_EXTRA_ABC) {
                SimpleDateFormat extrasCounter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String abcDateTime = extrasCounter.format(new Date());

                Calendar cAbc = Calendar.getInstance();
                try {
                    cAbc.setTime(extrasCounter.parse(abcDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cAbc.add(Calendar.SECOND, ABC_UPDATE_TIME_SEC);
                abcDateTime = extrasCounter.format(cAbc.getTime());

                preferences.putString("abc_extra_counter", "" + abcDateTime);
                preferences.flush();
            }
            abcAmount--;
            abcExtraRepeat++;
            preferences.putInteger("abc_extra", abcAmount);
            preferences.flush();
            for (int a = 0; a < answerChars.length; a++) {
                answerChars[a] = ' ';
                answerCharsPositions[a] = "";
            }
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 7; x++) {
                    questionChars[x][y] = true;
                }
            }

            if(bombUsed){
                for (int y = 0; y < 2; y++) {
                    for (int x = 0; x < 7; x++) {
                        int questionCharNum = 0;
                        if (y > 0) {
                            questionCharNum = 7;
                        }
                        questionCharNum = questionCharNum + x;
                        for (int i = 0; i < charArrayABCUniq.size; i++) {
                            if (charArrayABCUniq.get(i) == charArray.get(questionCharNum)) {
                                questionChars[x][y] = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the bomb once per screen: spends one, empties all slots, shows all tiles, then hides
     * each tile whose letter is not in the answer, leaving only answer letters. Example: a
     * 4-letter answer leaves 4 of the 14 tiles shown.
     */
    private void bombExtra() {

        // Runs before the checks below, whenever the stored count equals the cap, and starts the
        // 24-hour counter from now.
        if (bombAmount == MAX_EXTRA_BOMB) {
            SimpleDateFormat extrasCounter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String abcDateTime = extrasCounter.format(new Date());

            Calendar cBomb = Calendar.getInstance();
            try {
                cBomb.setTime(extrasCounter.parse(abcDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cBomb.add(Calendar.SECOND, BOMB_UPDATE_TIME_SEC);
            String bombDateTime = extrasCounter.format(cBomb.getTime());

            preferences.putString("bomb_extra_counter", "" + bombDateTime);
            preferences.flush();
        }

        if (bombAmount > 0 && !bombUsed) {
            if(getSoundStatus().equals("on")) {
                explosionSound.play();
            }
            bombUsed = true;
            bombAmount--;
            preferences.putInteger("bomb_extra", bombAmount);
            preferences.flush();
            for (int a = 0; a < answerChars.length; a++) {
                answerChars[a] = ' ';
                answerCharsPositions[a] = "";
            }
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 7; x++) {
                    questionChars[x][y] = true;
                }
            }

            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 7; x++) {
                    int questionCharNum = 0;
                    if (y > 0) {
                        questionCharNum = 7;
                    }
                    questionCharNum = questionCharNum + x;

                    for (int i = 0; i < charArrayABCUniq.size; i++) {
                        if (charArrayABCUniq.get(i) == charArray.get(questionCharNum)) {
                            questionChars[x][y] = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void keyDown(int keycode) {
        // Reads the BACK key from the input state rather than from keycode, then returns to the
        // level list of the current pack.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.setScreen(new LevelsScreen(levelPack));
        }
    }

    private void bannerTmp(SpriteBatch batch){
        // Stretches the gRateBg region across the full width in a 50 px band at the bottom.
        batch.draw(gRateBg, 0, 0, MainGame.WIDTH, 50);
    }

    /**
     * Counts wins in the static MainGame.bannerShowCounter, which outlives this screen; the fourth
     * win resets it to 0 and asks the resolver for the ads popup. Example: 3 becomes 4, is reset
     * to 0 and the popup shows.
     */
    private void bannerCounterInc(MainGame.ActionResolver actionResolver){
        MainGame.bannerShowCounter = MainGame.bannerShowCounter + 1;
        if(MainGame.bannerShowCounter >= 4){
            MainGame.bannerShowCounter = 0;
            actionResolver.showAdsPopup();
        }
    }
}
