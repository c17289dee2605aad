/*
 * Runs the game's main menu: two level-pack panels with completion bars, language and sound
 * toggles, refill countdowns for the abc and bomb extras, and an optional rate popup. Nearly all
 * state lives in one libGDX Preferences store. create() seeds that store on first run, then reads
 * level progress and loads the atlas and fonts. Each frame, render() re-reads the language and
 * sound settings and calls getExtrasTime, which formats the countdown and, once a stored deadline
 * has passed, grants extras and writes a new deadline. touchUp() sends taps either to the popup
 * alone or to the menu controls, and delays screen changes and language switches by 0.1 s on the
 * libGDX Timer.
 */
package com.zalravex.cartoonshadow.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.zalravex.cartoonshadow.MainGame;
import com.zalravex.cartoonshadow.Translate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * create() must run before render(), touchUp() or keyDown(), since they all use the camera,
 * preferences, atlas regions, fonts and sound it sets up.
 */
public class MenuScreen extends Screen {

    public static final String TAG = MenuScreen.class.getName();

    private OrthographicCamera camera;
    private TextureRegion gameBg;
    private TextureRegion topLine;
    private TextureRegion flagRusButton;
    private TextureRegion flagEngButton;
    private TextureRegion soundOnButton;
    private TextureRegion soundOffButton;
    private TextureRegion levelPack1;
    private TextureRegion levelPack2;
    private TextureRegion bigLock1;
    private TextureRegion bigLock2;
    private TextureRegion percentBase1;
    private TextureRegion percentBase2;
    private TextureRegion percentProgress1;
    private TextureRegion percentProgress2;
    private TextureRegion abcCounter;
    private TextureRegion bombCounter;
    private BitmapFont font40;
    private BitmapFont font24;
    private BitmapFont fontCounter;
    private Texture fontTexture40;
    private Texture fontTexture24;
    private Texture fontCounterTexture;
    /**
     * Completion percent of each pack, from 0 to 100 in steps of 4; computed once in create() and
     * not refreshed while this screen lives.
     */
    private int packOneCompletePercent;
    private int packTwoCompletePercent;
    /**
     * Pixel width of the progress bar, percent times 4, so 100 percent gives 400 pixels and 40
     * percent gives 160.
     */
    private int packOneCompletePercentWidth;
    private int packTwoCompletePercentWidth;
    /**
     * Localized title and pack caption, reassigned from Translate on every frame by translate().
     */
    private String _quiz_ ="";
    private String _question_="";
    private boolean renderBoolean;
    private Preferences preferences;
    /**
     * Pack picked by the last tap; the delayed Timer tasks in touchUp read it when they fire.
     */
    private int levelPack;
    private Sound clickSound;
    private TextureAtlas atlas;
    /**
     * When true, the rate popup covers the menu and touchUp handles only its close and rate
     * buttons.
     */
    private boolean ratePopupZone;

    // RATE POPUP
    private TextureRegion gRateBg;
    private TextureRegion gRateMessageEng;
    private TextureRegion gRateButtonEng;
    private TextureRegion gRateMessageRus;
    private TextureRegion gRateButtonRus;
    private TextureRegion gRateCloseButton;

    // ABC - 43200 | 5 ; BOMB = 86400 | 3
    private final static int ABC_UPDATE_TIME_SEC = 43200;
    /**
     * Refill periods are in seconds: 43200 is 12 hours and 86400 is one day. The MAX values are
     * the counts at which the countdowns stop and getExtrasTime returns MAX.
     */
    private final static int BOMB_UPDATE_TIME_SEC = 86400;
    private final static int MAX_EXTRA_ABC = 5;
    private final static int MAX_EXTRA_BOMB = 3;
    public static final int UP_PX = 10;




    @Override
    public void create () {
        camera = new OrthographicCamera();
        // Fixed virtual viewport of MainGame.WIDTH by MainGame.HEIGHT with y pointing up, so every
        // draw coordinate and hit rectangle below is in these units.
        camera.setToOrtho(false, MainGame.WIDTH, MainGame.HEIGHT);
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/type.wav"));
        // This store holds language, sound, level states, extras counts, refill deadlines and
        // popup status.
        preferences = Gdx.app.getPreferences("preferences");

        // Order matters: preferences are seeded before the percentages read level states, and
        // createRatePopUp runs after createTopMenu because it takes its regions from the atlas
        // loaded there.
        createRatePopupPreferences();
        createLevelPacksPreferences();
        createBombAndAbcPreferences();
        createBombAndAbcCounterPreferences();
        packOneCompletePercent = getLevelPackOneCompletePercent();
        packOneCompletePercentWidth = packOneCompletePercent * 4;
        packTwoCompletePercent = getLevelPackTwoCompletePercent();
        packTwoCompletePercentWidth = packTwoCompletePercent * 4;
        createTopMenu();
        createRatePopUp();
        renderBoolean = true;
    }

    /**
     * Stores a first refill deadline for each extra when none exists: now plus ABC_UPDATE_TIME_SEC
     * for abc and now plus BOMB_UPDATE_TIME_SEC for bomb, as yyyy-MM-dd HH:mm:ss text. Existing
     * deadlines are left untouched, so this acts only when the keys are absent.
     */
    private void createBombAndAbcCounterPreferences() {
        String abcExtraCounter = preferences.getString("abc_extra_counter","");
        SimpleDateFormat extrasCounter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(abcExtraCounter.equals("")){
            String abcDateTime = extrasCounter.format(new Date());
            Calendar cAbc = Calendar.getInstance();
            try {
                // Formatting and then parsing the current time drops its milliseconds. If parsing
                // fails, the exception is only printed and the calendar keeps the current time
                // that Calendar.getInstance() gave it.
                cAbc.setTime(extrasCounter.parse(abcDateTime));
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            // Example: a current time of 09:30:15 stores an abc deadline of 21:30:15 on the same
            // day.
            cAbc.add(Calendar.SECOND, ABC_UPDATE_TIME_SEC);
            abcDateTime = extrasCounter.format(cAbc.getTime());
            preferences.putString("abc_extra_counter",abcDateTime+"");
            preferences.flush();
        }

        String bombExtraCounter = preferences.getString("bomb_extra_counter","");
        if(bombExtraCounter.equals("")){
            String bombDateTime = extrasCounter.format(new Date());
            Calendar cBomb = Calendar.getInstance();
            try {
                cBomb.setTime(extrasCounter.parse(bombDateTime));
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            cBomb.add(Calendar.SECOND, BOMB_UPDATE_TIME_SEC);
            bombDateTime = extrasCounter.format(cBomb.getTime());
            preferences.putString("bomb_extra_counter",bombDateTime+"");
            preferences.flush();
        }
    }

    private void clearPrefs() {
        preferences.remove("abc_extra_counter");
        preferences.remove("bomb_extra_counter");
        preferences.flush();
    }

    /**
     * Returns the countdown text for extra "abc" or "bomb" and, as a side effect, refills the
     * stored count when its deadline has passed. The result is MAX when the count is at or above
     * its cap, and HH:mm:ss while the deadline lies ahead. It is empty when the deadline has
     * passed, after the refill is written, or when the stored deadline cannot be parsed. Any other
     * argument returns the empty string and changes nothing. render() calls this every frame
     * through counters(), so a refill is written on the first frame after the deadline.
     */
    private String getExtrasTime(String extra) {
        String dateToExtra= "";
        SimpleDateFormat sdf;
        String dateStop;
        String dateStart;
        Date d1=null;
        Date d2=null;

        if(extra.equals("abc")){
             dateStop = preferences.getString("abc_extra_counter");
            Integer abcExtraCount = preferences.getInteger("abc_extra");
            // At or above the cap no countdown runs. A count above the cap is clamped back to
            // MAX_EXTRA_ABC and the deadline reset to the current time. A count equal to the cap
            // leaves the stored deadline as it is.
            if(abcExtraCount>=MAX_EXTRA_ABC){
                if(abcExtraCount>MAX_EXTRA_ABC){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateStart = format.format(new Date());
                    preferences.putInteger("abc_extra",MAX_EXTRA_ABC);
                    preferences.putString("abc_extra_counter",dateStart+"");
                    preferences.flush();
                }
                dateToExtra= "MAX";
            }
            else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateStart = sdf.format(new Date());
                try {
                    // Both times go through the same pattern, so the difference is in whole
                    // seconds; it is positive while the deadline lies ahead.
                    d1 = sdf.parse(dateStart);
                    d2 = sdf.parse(dateStop);
                    long diff = d2.getTime() - d1.getTime();
                    long diff_sec = diff/1000;
                    if(diff_sec>=0){
                        // Example: a diff of 3725000 ms gives 1 hour, 2 minutes and 5 seconds,
                        // shown as 01:02:05 after the zero padding below.
                        long diffSeconds = diff / 1000 % 60;
                        long diffMinutes = diff / (60 * 1000) % 60;
                        // Hours wrap at 24, and days are not shown. An abc deadline is at most
                        // ABC_UPDATE_TIME_SEC, 12 hours, ahead.
                        long diffHours = diff / (60 * 60 * 1000) % 24;
                        String diffHoursStr = "";
                        String diffMinutesStr = "";
                        String diffSecondsStr = "";
                        if(diffHours<10){
                            diffHoursStr = "0";
                        }
                        if(diffMinutes<10){
                            diffMinutesStr = "0";
                        }
                        if(diffSeconds<10){
                            diffSecondsStr = "0";
                        }
                        dateToExtra = diffHoursStr+diffHours+":"+diffMinutesStr+diffMinutes+":"+diffSecondsStr+diffSeconds;
                    }else{
                        // The deadline has passed. Integer division truncates toward zero, so the
                        // absolute value plus one counts the periods that have fully or partly
                        // elapsed: 100 seconds late gives 0 + 1 = 1 extra, and 50000 seconds late
                        // gives 1 + 1 = 2.
                        int extra_abc_add_amount=(int)(diff_sec/ABC_UPDATE_TIME_SEC);
                        if(extra_abc_add_amount<0){
                            extra_abc_add_amount = extra_abc_add_amount*(-1);
                        }
                        extra_abc_add_amount = extra_abc_add_amount+1;
                        // If that many extras reach the cap, the count is set straight to
                        // MAX_EXTRA_ABC and the deadline to now, so the next call returns MAX.
                        if(extra_abc_add_amount>=MAX_EXTRA_ABC){
                            preferences.putInteger("abc_extra",MAX_EXTRA_ABC);
                            preferences.putString("abc_extra_counter",dateStart+"");
                            preferences.flush();
                        }else if(extra_abc_add_amount<MAX_EXTRA_ABC)    {
                            String abcDateTime;
                            SimpleDateFormat extrasCounter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            abcDateTime = extrasCounter.format(new Date());
                            Calendar cAbc = Calendar.getInstance();
                            try {
                                // Same round trip as in createBombAndAbcCounterPreferences: the
                                // calendar starts at the current time without milliseconds.
                                cAbc.setTime(extrasCounter.parse(abcDateTime));
                            } catch (ParseException e2) {
                                e2.printStackTrace();
                            }
                            int upSeconds = (int)diff_sec;
                            if(upSeconds<0){
                                upSeconds = upSeconds * (-1);
                            }

                            // extraTime is the time from now until the old deadline plus the
                            // granted number of whole periods; after the sign flip it is positive.
                            // Example: 50000 seconds late with an amount of 2 gives 50000 - 86400
                            // = -36400, so the new deadline is now plus 36400 seconds, exactly 24
                            // hours after the old one.
                            int extraTime = upSeconds-(ABC_UPDATE_TIME_SEC*extra_abc_add_amount);
                            if(extraTime<0){
                                extraTime = extraTime * (-1);
                            }

                            cAbc.add(Calendar.SECOND,extraTime );
                            abcDateTime = extrasCounter.format(cAbc.getTime());
                            // The count grows by the computed amount. A total above the cap, for
                            // example 4 + 2 = 6, is brought back to MAX_EXTRA_ABC by the clamp
                            // branch on the next call.
                            preferences.putInteger("abc_extra",abcExtraCount+extra_abc_add_amount);
                            preferences.putString("abc_extra_counter",abcDateTime+"");
                            preferences.flush();
                        }
                    }
                } catch (Exception e) {
                    // A stored deadline that fails to parse ends up here, before any preference is
                    // written, and the result stays empty.
                    e.printStackTrace();
                }
            }

        }
        else if(extra.equals("bomb")){
            dateStop = preferences.getString("bomb_extra_counter");
            Integer bombExtraCount = preferences.getInteger("bomb_extra");
            // The cap check works as in the abc branch, with MAX_EXTRA_BOMB: a count above it is
            // clamped and the deadline reset to now, and a count at it returns MAX.
            if(bombExtraCount>=MAX_EXTRA_BOMB){
                if(bombExtraCount>MAX_EXTRA_BOMB){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateStart = format.format(new Date());
                    preferences.putInteger("bomb_extra",MAX_EXTRA_BOMB);
                    preferences.putString("bomb_extra_counter",dateStart+"");
                    preferences.flush();
                }
                dateToExtra= "MAX";
            }
            else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateStart = sdf.format(new Date());
                try {
                    d1 = sdf.parse(dateStart);
                    d2 = sdf.parse(dateStop);
                    long diff = d2.getTime() - d1.getTime();
                    long diff_sec = diff/1000;
                    // Same scheme as the abc branch, using BOMB_UPDATE_TIME_SEC (86400) and
                    // MAX_EXTRA_BOMB (3). Hours do not wrap, so a full day reads 24:00:00.
                    if(diff_sec>=0){
                        long diffSeconds = diff / 1000 % 60;
                        long diffMinutes = diff / (60 * 1000) % 60;
                        long diffHours = diff / (60 * 60 * 1000);
                        String diffHoursStr = "";
                        String diffMinutesStr = "";
                        String diffSecondsStr = "";
                        if(diffHours<10){
                            diffHoursStr = "0";
                        }
                        if(diffMinutes<10){
                            diffMinutesStr = "0";
                        }
                        if(diffSeconds<10){
                            diffSecondsStr = "0";
                        }
                        dateToExtra = diffHoursStr+diffHours+":"+diffMinutesStr+diffMinutes+":"+diffSecondsStr+diffSeconds;
                    }else{
                        // Example: 100000 seconds past the deadline gives 100000 / 86400 = 1, plus
                        // one makes 2, below the cap of 3. So two bombs are added, and the new
                        // deadline lands 172800 - 100000 = 72800 seconds from now.
                        int extra_bomb_add_amount=(int)(diff_sec/BOMB_UPDATE_TIME_SEC);
                        if(extra_bomb_add_amount<0){
                            extra_bomb_add_amount = extra_bomb_add_amount*(-1);
                        }
                        extra_bomb_add_amount = 1+extra_bomb_add_amount;
                        // Three or more elapsed periods fill the count to MAX_EXTRA_BOMB at once
                        // and restart the deadline from now.
                        if(extra_bomb_add_amount>=MAX_EXTRA_BOMB){
                            preferences.putInteger("bomb_extra",MAX_EXTRA_BOMB);
                            preferences.putString("bomb_extra_counter",dateStart+"");
                            preferences.flush();
                        }else if(extra_bomb_add_amount<MAX_EXTRA_BOMB)    {
                            String bombDateTime;
                            SimpleDateFormat extrasCounter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            bombDateTime = extrasCounter.format(new Date());
                            Calendar cBomb = Calendar.getInstance();
                            try {
                                cBomb.setTime(extrasCounter.parse(bombDateTime));
                            } catch (ParseException e2) {
                                e2.printStackTrace();
                            }
                            int upSeconds = (int)diff_sec;
                            if(upSeconds<0){
                                upSeconds = upSeconds * (-1);
                            }

                            int extraTime = upSeconds-(BOMB_UPDATE_TIME_SEC*extra_bomb_add_amount);
                            if(extraTime<0){
                                extraTime = extraTime * (-1);
                            }
                            cBomb.add(Calendar.SECOND,extraTime );
                            bombDateTime = extrasCounter.format(cBomb.getTime());
                            preferences.putInteger("bomb_extra",bombExtraCount+extra_bomb_add_amount);
                            preferences.putString("bomb_extra_counter",bombDateTime+"");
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
     * Decides from rate_popup_status whether the rate popup shows for this screen. rated never
     * shows it. A missing value becomes first_run and shows nothing yet. first_run shows it. A
     * value equal to today's yyyy-MM-dd date hides it, and any other stored date shows it. Closing
     * the popup stores today's date, so it comes back at most once per calendar day until the rate
     * button is tapped.
     */
    private void createRatePopupPreferences() {
        ratePopupZone = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = sdf.format(new Date());
        String ratePopupStatus = preferences.getString("rate_popup_status","no");
        if(ratePopupStatus.equals("rated")){
            ratePopupZone = false;
        }else if(ratePopupStatus.equals("no")){
            // A fresh install only records first_run here, so the popup first appears on a later
            // create().
            preferences.putString("rate_popup_status","first_run");
            preferences.flush();
        }else if(ratePopupStatus.equals("first_run")){
            ratePopupZone = true;
        }else if(ratePopupStatus.equals(todayDate)){
            ratePopupZone = false;
        }else if(!ratePopupStatus.equals(todayDate)){
            ratePopupZone = true;
        }

    }

    /**
     * On first run, marked by extra_status still being 0, this sets English, sound on, 4 abc and 2
     * bomb extras. It then sets extra_status to 1 so later runs keep the player's values.
     */
    private void createBombAndAbcPreferences() {

        int extraStatus = preferences.getInteger("extra_status",0);
        if(extraStatus==0){
            preferences.putString("lng","eng");
            preferences.putString("sound","on");
            preferences.putInteger("extra_status",1);
            preferences.putInteger("bomb_extra",2);
            preferences.putInteger("abc_extra",4);
            preferences.flush();
        }
    }

    /**
     * Seeds level states when the first level of a pack reads 0, the value getInteger returns for
     * a missing key. Level 1 gets 2 and levels 2 through 25 get 1. The second pack is checked
     * separately through level26, and each of levels 26 to 50 gets 1.
     */
    private void createLevelPacksPreferences() {
        int firstLevel = preferences.getInteger("level1");
        if(firstLevel==0){
            for(int i = 1; i<=25; i++){
                if(i==1){
                    preferences.putInteger("level"+i, 2);
                }else{
                    preferences.putInteger("level"+i, 1);
                }
            }
            preferences.flush();
        }

        firstLevel = preferences.getInteger("level26");
        if(firstLevel==0){
            for(int i = 26; i<=50; i++){
                if(i==1){
                    preferences.putInteger("level"+i, 2);
                }else{
                    preferences.putInteger("level"+i, 1);
                }
            }
            preferences.flush();
        }
    }

    /**
     * Counts levels 1 to 25 whose stored state is 3 and multiplies by 4, since each of the 25
     * levels is worth 4 percent: 25 complete gives 100, and 7 complete gives 28.
     */
    private int getLevelPackOneCompletePercent() {
        int completeLevels = 0;
        for(int i = 1; i<=25; i++){
            int completeLevel = preferences.getInteger("level"+i);
            if(completeLevel == 3){
                completeLevels++;
            }
        }
        int percent = completeLevels*4;
        return percent;
    }

    /**
     * Same count for levels 26 to 50; twoLevelPack shows this value only once pack one reads 100.
     */
    private int getLevelPackTwoCompletePercent() {
        int completeLevels = 0;
        for(int i = 26; i<=50; i++){
            int completeLevel = preferences.getInteger("level"+i);
            if(completeLevel == 3){
                completeLevels++;
            }
        }
        int percent = completeLevels*4;
        return percent;
    }

    /**
     * Loads three bitmap fonts, each from a mipmapped texture with linear filtering, and the game
     * atlas whose regions every draw call uses. Markup is enabled so the [#rrggbb] prefixes in the
     * draw strings set the text color.
     */
    private void createTopMenu() {
        fontTexture24 = new Texture(Gdx.files.internal("fonts/tahoma_24.png"), true);
        fontTexture24.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        fontTexture40 = new Texture(Gdx.files.internal("fonts/tahoma_40.png"), true);
        fontTexture40.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        fontCounterTexture = new Texture(Gdx.files.internal("fonts/counter.png"), true);
        fontCounterTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

        font24 = new BitmapFont(Gdx.files.internal("fonts/tahoma_24.fnt"), new TextureRegion(fontTexture24));
        font24.setMarkupEnabled(true);
        font40 = new BitmapFont(Gdx.files.internal("fonts/tahoma_40.fnt"), new TextureRegion(fontTexture40));
        font40.setMarkupEnabled(true);
        fontCounter = new BitmapFont(Gdx.files.internal("fonts/counter.fnt"), new TextureRegion(fontCounterTexture));
        fontCounter.setMarkupEnabled(true);


        atlas = new TextureAtlas(Gdx.files.internal("data/game.atlas"));

        gameBg =  atlas.findRegion("bg");
        topLine =  atlas.findRegion("top_line_bg");
        flagRusButton =  atlas.findRegion("rus");
        flagEngButton =  atlas.findRegion("eng");
        soundOnButton =  atlas.findRegion("sound_on_button");
        soundOffButton =  atlas.findRegion("sound_off_button");
        // Each pair of pack panels, locks, bar bases and bars is looked up by one region name. The
        // bars are cropped every frame with setRegionWidth in the pack drawing methods.
        levelPack1 =  atlas.findRegion("level_pack");
        levelPack2 =  atlas.findRegion("level_pack");
        bigLock1 =  atlas.findRegion("big_lock");
        bigLock2 =  atlas.findRegion("big_lock");
        percentBase1 =  atlas.findRegion("percent_base");
        percentBase2 =  atlas.findRegion("percent_base");
        percentProgress1 =  atlas.findRegion("percent_progress");
        percentProgress2 =  atlas.findRegion("percent_progress");
        abcCounter =  atlas.findRegion("abc_counter");
        bombCounter =  atlas.findRegion("bomb_counter");
    }

    @Override
    public void update () {
        camera.update();
    }

    /**
     * Draws one frame in layer order: background, extras counters, both pack panels, then the top
     * bar with its flag, sound button and title. The rate popup is drawn last so it covers
     * everything else when shown. translate() runs first, so the title and captions follow a
     * language switch on the next frame.
     */
    @Override
    public void render (SpriteBatch batch) {
        translate();
        if(renderBoolean){
            renderBoolean = false;
        }

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(gameBg, 0,0);
        counters(batch);
        oneLevelPack(batch);
        twoLevelPack(batch);
        batch.draw(topLine, 0,715);
        createLngFlag(batch);
        createSoundButtons(batch);
        // The title is centered on x 240 by subtracting half its measured width.
        font40.draw(batch, "[#ffffff]"+_quiz_, 240-font40.getBounds(_quiz_).width/2, 775);
        renderRatePopUp(batch);
        batch.end();

    }

    /**
     * Draws the icon for the current sound setting at the top right; touchUp uses a larger hit box
     * around it.
     */
    private void createSoundButtons(SpriteBatch batch) {
        if(getSoundStatus().equals("on")){
            batch.draw(soundOnButton, 412,735);
        }else{
            batch.draw(soundOffButton, 412,735);
        }
    }

    private void translate() {
        if(getCurrentLng().equals("eng")){
            _quiz_= Translate._QUIZ_ENG_;
            _question_ = Translate._QUESTION_ENG_;
        }else{
            _quiz_= Translate._QUIZ_RUS_;
            _question_ = Translate._QUESTION_RUS_;
        }
    }

    /**
     * Defaults to eng when unset, matching the first-run value written by
     * createBombAndAbcPreferences.
     */
    private String getCurrentLng() {
        return preferences.getString("lng","eng");
    }

    /**
     * Defaults to on when unset; every click sound in this screen is played only when this reads
     * on.
     */
    private String getSoundStatus() {
        return preferences.getString("sound","on");
    }

    /**
     * Shows the flag of the language a tap would switch to: the Russian flag while English is
     * active, and the English flag otherwise.
     */
    private void createLngFlag(SpriteBatch batch) {
        if(getCurrentLng().equals("eng")){
            batch.draw(flagRusButton, 20,735);
        }else{
            batch.draw(flagEngButton, 20,735);
        }
    }

    /**
     * Draws both extras panels: the countdown or MAX from getExtrasTime, with MAX placed further
     * right than the longer HH:mm:ss text, and the stored count centered on x 40 for abc and x 268
     * for bomb. getExtrasTime runs before the counts are read, so a refill written this frame
     * already shows in the count.
     */
    private void counters(SpriteBatch batch) {
        String abcExtraTime = getExtrasTime("abc");
        batch.draw(abcCounter, 17,624);

        if(abcExtraTime.equals("MAX")){
            fontCounter.draw(batch, "[#f2eeec]"+abcExtraTime, 105,676);
        }else{
            fontCounter.draw(batch, "[#f2eeec]"+abcExtraTime, 86,676);
        }

        String bombExtraTime = getExtrasTime("bomb");
        batch.draw(bombCounter, 245,624);
        if(bombExtraTime.equals("MAX")){
            fontCounter.draw(batch, "[#f2eeec]"+bombExtraTime, 329,676);
        }else{
            fontCounter.draw(batch, "[#f2eeec]"+bombExtraTime, 310,676);
        }

        int abcExtraAmount = preferences.getInteger("abc_extra");
        font24.draw(batch, "[#000000]"+abcExtraAmount, 40-font24.getBounds(abcExtraAmount+"").width/2, 648);

        int bombExtraAmount = preferences.getInteger("bomb_extra");
        font24.draw(batch, "[#000000]"+bombExtraAmount, 268-font24.getBounds(bombExtraAmount+"").width/2, 649);
    }

    /**
     * Looks up the popup regions in the atlas, which createTopMenu must already have loaded.
     */
    private void createRatePopUp() {
        gRateBg = atlas.findRegion("g_bg");
        gRateMessageEng = atlas.findRegion("g_rate_popup_eng");
        gRateButtonEng = atlas.findRegion("g_rate_button_eng");
        gRateMessageRus = atlas.findRegion("g_rate_popup_rus");
        gRateButtonRus = atlas.findRegion("g_rate_button_rus");
        gRateCloseButton = atlas.findRegion("g_rate_close");

    }

    /**
     * Dims the whole screen with g_bg stretched to the virtual size, then centers the message at y
     * 250 and the rate button at y 190, with the close button at 390,620. These positions match
     * the hit boxes built in touchUp.
     */
    private void renderRatePopUp(SpriteBatch batch) {
        if(ratePopupZone){
            batch.draw(gRateBg,0,0,MainGame.WIDTH,MainGame.HEIGHT);
            if(getCurrentLng().equals("eng")){
                batch.draw(gRateMessageEng,MainGame.WIDTH/2-gRateMessageEng.getRegionWidth()/2,250);
            }else{
                batch.draw(gRateMessageRus,MainGame.WIDTH/2-gRateMessageRus.getRegionWidth()/2,250);
            }

            batch.draw(gRateCloseButton,390,620);
            if(getCurrentLng().equals("eng")){
                batch.draw(gRateButtonEng,MainGame.WIDTH/2-gRateButtonEng.getRegionWidth()/2,190);
            }else{
                batch.draw(gRateButtonRus,MainGame.WIDTH/2-gRateButtonRus.getRegionWidth()/2,190);
            }

        }
    }

    /**
     * Pack one is always open. The bar region is cropped to packOneCompletePercentWidth before
     * drawing, so 40 percent shows the left 160 pixels of the bar.
     */
    private void oneLevelPack(SpriteBatch batch) {
        batch.draw(levelPack1, 20,450);
        batch.draw(percentBase1, 40,470);
        percentProgress1.setRegionWidth(packOneCompletePercentWidth);
        batch.draw(percentProgress1, 40,470);
        font40.draw(batch, "[#225378]"+packOneCompletePercent+"%", 240-font40.getBounds(packOneCompletePercent+"%").width/2, 537);
        font24.draw(batch, "[#ffffff]"+_question_+" 1-25", 240-font24.getBounds(_question_+" 1-25").width/2, 579);
    }

    /**
     * Pack two shows its bar and percent only when pack one is at 100 percent; otherwise a lock is
     * drawn on the panel. Its caption is drawn either way.
     */
    private void twoLevelPack(SpriteBatch batch) {
        batch.draw(levelPack2, 20,295);
        if(packOneCompletePercent==100){
            batch.draw(percentBase2, 40,315);
            percentProgress2.setRegionWidth(packTwoCompletePercentWidth);
            batch.draw(percentProgress2, 40,315);
            font40.draw(batch, "[#225378]"+ packTwoCompletePercent +"%", 240-font40.getBounds(packTwoCompletePercent +"%").width/2, 382);
        }else{
            batch.draw(bigLock2, 210,305);
        }
        font24.draw(batch, "[#ffffff]"+_question_+" 26-50", 240-font24.getBounds(_question_+" 26-50").width/2, 424);
    }

    @Override
    public void resize (int width, int height) {
        // Keeps the fixed virtual size whatever the window size, so the hit rectangles in touchUp
        // stay valid after unproject.
        camera.setToOrtho(false, MainGame.WIDTH, MainGame.HEIGHT);
    }

    @Override
    public void dispose () {
        // The atlas owns every region used here, so no region is disposed separately. The font
        // textures were created apart from the fonts and are disposed after them.
        atlas.dispose();
        font40.dispose();
        font24.dispose();
        fontCounter.dispose();
        fontTexture40.dispose();
        fontTexture24.dispose();
        fontCounterTexture.dispose();
        clickSound.dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void touchUp(int screenX, int screenY, int pointer, int button, final MainGame.ActionResolver actionResolver) {

        Vector3 tmp = new Vector3(screenX, screenY, 0);
        // unproject turns the y-down screen position into the camera's y-up world units.
        camera.unproject(tmp);



        if(ratePopupZone){
            // The close button's hit box matches where renderRatePopUp draws it.
            Rectangle popupCloseButtonBounds = new Rectangle(390,620,gRateCloseButton.getRegionWidth(), gRateCloseButton.getRegionHeight());
            if (popupCloseButtonBounds.contains(tmp.x, tmp.y)) {
                if(getSoundStatus().equals("on")){
                    clickSound.play();
                }
                String ratePopupStatus = preferences.getString("rate_popup_status","no");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todayDate = sdf.format(new Date());
                // Storing today's date hides the popup until the date changes; a status already
                // equal to today is left as it is.
                if(ratePopupStatus.equals("first_run")){
                    preferences.putString("rate_popup_status",todayDate+"");
                    preferences.flush();
                }else if(!ratePopupStatus.equals(todayDate)){
                    preferences.putString("rate_popup_status",todayDate+"");
                    preferences.flush();
                }
                ratePopupZone = false;
            }

            Rectangle popupRateButtonBounds = new Rectangle(MainGame.WIDTH/2-gRateButtonEng.getRegionWidth()/2,190,
                                                            gRateButtonEng.getRegionWidth(), gRateButtonEng.getRegionHeight());
            if (popupRateButtonBounds.contains(tmp.x, tmp.y)) {
                // rated hides the popup for good; starButton on the resolver is called 0.1 s
                // later.
                preferences.putString("rate_popup_status","rated");
                preferences.flush();
                if(getSoundStatus().equals("on")){
                    clickSound.play();
                }
                ratePopupZone = false;
                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        actionResolver.starButton();
                    }
                }, 0.1f);


        }
        }else{
            // A tap on the pack one panel requests the ads popup and then always opens
            // LevelsScreen.
            Rectangle textureBounds = new Rectangle(20,450, levelPack1.getRegionWidth(), levelPack1.getRegionHeight());
            if (textureBounds.contains(tmp.x, tmp.y)){
                levelPack = 1;
                if(getSoundStatus().equals("on")){
                    clickSound.play();
                }
                showAds(actionResolver);
                // levelPack is read when the task runs, not when it is scheduled.
                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        ScreenManager.setScreen(new LevelsScreen(levelPack));
                    }
                }, 0.1f);
            }

            Rectangle levelPack2TextureBounds = new Rectangle(20,295, levelPack2.getRegionWidth(), levelPack2.getRegionHeight());
            if (levelPack2TextureBounds.contains(tmp.x, tmp.y)){
                levelPack = 2;
                if(getSoundStatus().equals("on")){
                    clickSound.play();
                }
                // A tap on pack two plays the click, but the pack opens only once pack one reads
                // 100 percent.
                if(packOneCompletePercent==100){
                    showAds(actionResolver);
                    Timer.schedule(new Timer.Task(){
                        @Override
                        public void run() {
                            ScreenManager.setScreen(new LevelsScreen(levelPack));
                        }
                    }, 0.1f);
                }
            }

            // The hit box starts 20 pixels left of and below the icon drawn at 412,735 and is
            // twice the icon's width and height.
            Rectangle soundOnButtonBounds = new Rectangle(392,715, soundOnButton.getRegionWidth()*2, soundOnButton.getRegionHeight()*2);
            if (soundOnButtonBounds.contains(tmp.x, tmp.y)) {
                // The click plays only when turning sound off, because the setting is checked
                // before it changes.
                if(getSoundStatus().equals("on")){
                    clickSound.play();
                    preferences.putString("sound","off");
                }else{
                    preferences.putString("sound","on");
                }
                preferences.flush();
            }

            // The same enlarged box covers the flag drawn at 20,735; its size comes from the
            // Russian flag region whichever flag is shown.
            Rectangle lngButtonBounds = new Rectangle(0,715, flagRusButton.getRegionWidth()*2, flagRusButton.getRegionHeight()*2);
            if (lngButtonBounds.contains(tmp.x, tmp.y)) {
                if(getSoundStatus().equals("on")){
                    clickSound.play();
                }
                // The switch is written 0.1 s later, and translate() in render picks up the new
                // language on the following frame.
                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        if(getCurrentLng().equals("eng")){
                            preferences.putString("lng","rus");
                            preferences.flush();
                        }else{
                            preferences.putString("lng","eng");
                            preferences.flush();
                        }
                    }
                }, 0.1f);
            }

        }
    }

    /**
     * Resets the shared MainGame.bannerShowCounter to 0 before asking the resolver to show its ads
     * popup.
     */
    private void showAds(final MainGame.ActionResolver actionResolver) {
        MainGame.bannerShowCounter = 0;
        actionResolver.showAdsPopup();
    }

    @Override
    public void keyDown(int keycode) {
        // Checks whether BACK is held through Gdx.input instead of comparing keycode. The exit
        // runs 0.1 s after the click sound has been started.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            if(getSoundStatus().equals("on")){
                clickSound.play();
            }

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.exit();
                }
            }, 0.1f);
        }
    }
}
