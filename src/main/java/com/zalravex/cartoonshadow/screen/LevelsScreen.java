/*
 * Draws one page of the level-select grid and turns touches on it into level launches or
 * navigation. create loads the camera, font, atlas regions and click sound; render refreshes the
 * title from the language preference each frame, then draws the header and a 5x5 grid whose
 * per-block look comes from the stored "levelN" integer. touchUp rebuilds the same grid geometry
 * in world coordinates to find the touched block; a level whose stored value is above 1 is saved
 * as "current_level" before a GameScreen for the same page opens. The star and back areas in the
 * header call the action resolver or return to the menu, each after a 0.1 s timer.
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

/**
 * Shows one page of 25 level blocks in a 5x5 grid; levelPack picks the page, 1 for levels 1-25 and
 * 2 for levels 26-50.
 */
public class LevelsScreen extends Screen {
    /**
     * Vertical offset added to every level block's drawn y and to its touch rectangle, so the
     * whole grid moves together.
     */
    public static final int UP_PX = 40;
    private String _levels_ = "";

    private OrthographicCamera camera;
    private BitmapFont font40;
	private Texture fontTexture40;
    private TextureAtlas atlas;
    private Preferences preferences;
    /**
     * Filled in create with the same level_block region in every cell; its lengths drive the grid
     * loops and its regions give each block's width and height.
     */
    private TextureRegion[][] levelBlocks;

    private TextureRegion threeStars, gameBg, topLine, backButton, starButton, levelBlock, smallLock;

    private Sound clickSound;

    private boolean renderBoolean;

    public static final String TAG = LevelsScreen.class.getName();

    /**
     * Page selector that is also passed on to GameScreen when a level opens; 2 shifts the
     * numbering by 25.
     */
    private int levelPack;

    public LevelsScreen(int levelPack) {
        this.levelPack = levelPack;
    }

    @Override
    public void create() {
        levelBlocks= new TextureRegion[5][5];
        camera = new OrthographicCamera();
        // Virtual coordinates with y up from the bottom; all layout numbers below are in this
        // MainGame.WIDTH x MainGame.HEIGHT space.
        camera.setToOrtho(false, MainGame.WIDTH, MainGame.HEIGHT);
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/type.wav"));

        // Read for "sound", "lng" and the per-level "levelN" values, and written with
        // "current_level".
        preferences = Gdx.app.getPreferences("preferences");

        renderBoolean = true;

        /**
         * init font
         */
        fontTexture40 = new Texture(Gdx.files.internal("fonts/tahoma_40.png"), true);
		// The texture was loaded with mipmaps (the true flag), so the mipmap minifying filter has
		// levels to sample when text is drawn smaller.
		fontTexture40.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        font40 = new BitmapFont(Gdx.files.internal("fonts/tahoma_40.fnt"),
                new TextureRegion(fontTexture40));

        // Regions found below stay usable only while this atlas is alive; dispose frees it.
        atlas = new TextureAtlas(Gdx.files.internal("data/game.atlas"));
        gameBg = atlas.findRegion("bg");
        topLine = atlas.findRegion("top_line_bg");
        backButton = atlas.findRegion("back_button");
        starButton = atlas.findRegion("star_button");
        levelBlock = atlas.findRegion("level_block");
        smallLock = atlas.findRegion("small_lock");
        threeStars = atlas.findRegion("three_stars");

        for(int i = 0; i < levelBlocks.length; i++){
            for(int j = 0; j < levelBlocks[0].length; j++){
                levelBlocks[i][j] = levelBlock;
            }
        }
    }

    private String getSoundStatus() {
        // A missing key counts as "on"; only the exact string "on" plays clicks in touchUp.
        return preferences.getString("sound", "on");
    }

    @Override
    public void update() {
        camera.update();
    }

    @Override
    public void render(SpriteBatch batch) {
        // Runs every frame, so a change to the "lng" preference shows on the next frame without
        // recreating the screen.
        translate();
        if (renderBoolean) {
            renderBoolean = false;
        }

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        batch.draw(gameBg, 0, 0);
        batch.draw(topLine, 0, 715);
        batch.draw(backButton, 20, 735);
        batch.draw(starButton, 412, 735);

        // Centres the title on x = 240 by shifting it left by half its measured width; y 775 lies
        // inside the top bar that starts at 715.
        font40.draw(batch, _levels_, 240 - font40.getBounds(_levels_).width / 2, 775);

        createLevelsBlocks(batch);

        batch.end();
    }

    private void translate() {
        // Only "eng", which is also the default when unset, picks English; any other stored value
        // shows the Russian text.
        if (getCurrentLng().equals("eng")) {
            _levels_ = Translate._LEVELS_ENG_;
        } else {
            _levels_ = Translate._LEVELS_RUS_;
        }
    }

    private String getCurrentLng() {
        return preferences.getString("lng", "eng");
    }

    private void createLevelsBlocks(SpriteBatch batch){
        // levelNum is raised before use, so page 1 starts at 1 and page 2 at 26; any other
        // levelPack value also starts at 1.
        int levelNum=0;
        if(levelPack == 1)
            levelNum = 0;
        else if(levelPack == 2)
            levelNum = 25;

        // Levels are numbered along each row (i is the row from the top, j the column)
        for(int i = 0; i < levelBlocks.length; i++){
            for(int j = 0; j < levelBlocks[0].length; j++){
                levelBlocks[j][i] = levelBlock;
                levelNum++;
                // w and h come from the one shared region, so every cell has the same size.
                float w = levelBlocks[j][i].getRegionWidth();
                float h = levelBlocks[j][i].getRegionHeight();
                float topRowY = 575;
                float posX = 0;
                float posY = 0;
                // Both branches give 20 + j*(w + 10), with j = 0 giving 20, i.e. a 10-unit gap
                // between columns; column 2 starts at 40 + 2w.
                if(j == 0)
                    posX = 20 + j*w;
                else
                    posX = 20 + j*w + j*10;
                // Row 0 sits at 575 and each lower row drops by h + 10; with UP_PX the top row
                // draws at y 615.
                if(i > 0)
                    posY = topRowY - (i*h + i*10);
                else
                    posY = topRowY;

                batch.draw(levelBlocks[j][i], posX, UP_PX + posY);
                // A stored 1 draws a lock, 2 draws the number, 3 draws three stars plus the
                // number; 0 (nothing saved) or any other value leaves a bare block.
                int completed = checkLevelCompleted(levelNum);
                if(completed == 1)
                    batch.draw(smallLock,posX+19, posY + 12 + UP_PX);
                else if(completed == 2){
                    // The number's x depends on its digit count: one digit is offset from posX by
                    // its own width, 10-19 by a quarter width plus 6, 20 and up by a quarter
                    // width, with "1" and "11" given their own offsets; y places the text 25 units
                    // below the block's top edge.
                    if(levelNum < 10){
                        if(levelNum == 1)
                            font40.draw(batch, ""+levelNum, posX + 12 +
                                    font40.getBounds(""+levelNum).width,
                                    posY + h - 25 + UP_PX);
                        else
                            font40.draw(batch, ""+levelNum, posX + 1 +
                                            font40.getBounds(""+levelNum).width,
                                    posY + h - 25 + UP_PX);
                    }
                    else if(levelNum < 20){
                        if(levelNum == 11)
                            font40.draw(batch, ""+levelNum, posX - 17 +
                                            font40.getBounds(""+levelNum).width,
                                    posY + h - 25 + UP_PX);
                        else
                            font40.draw(batch, ""+levelNum, posX + 1 +
                                            font40.getBounds(""+levelNum).width/4 + 6,
                                    posY + h - 25 + UP_PX);
                    }
                    else
                        font40.draw(batch, ""+levelNum, posX + 1 +
                                        font40.getBounds(""+levelNum).width/4,
                                posY + h - 25 + UP_PX);
                }
                else if(completed == 3){
                    // Stars go at a fixed offset inside the block, before the number is drawn.
                    batch.draw(threeStars,posX+47,
                            posY + 51 + UP_PX);
                    if(levelNum < 10){
                        if(levelNum == 1)
                            font40.draw(batch, ""+levelNum, posX + 12 +
                                            font40.getBounds(""+levelNum).width,
                                    posY + h - 25 + UP_PX);
                        else
                            font40.draw(batch, ""+levelNum, posX + 1 +
                                            font40.getBounds(""+levelNum).width,
                                    posY + h - 25 + UP_PX);
                    }
                    else if(levelNum < 20){
                        if(levelNum == 11)
                            font40.draw(batch, ""+levelNum, posX - 17 +
                                            font40.getBounds(""+levelNum).width,
                                    posY + h - 25 + UP_PX);
                        else
                            font40.draw(batch, ""+levelNum, posX + 1 +
                                            font40.getBounds(""+levelNum).width/4 + 6,
                                    posY + h - 25 + UP_PX);
                    }
                    else
                        font40.draw(batch, ""+levelNum, posX + 1 +
                                        font40.getBounds(""+levelNum).width/4,
                                posY + h - 25 + UP_PX);
                }

            }
        }
    }

    private int checkLevelCompleted(int levelNum){
        // Preferences.getInteger returns 0 for a missing key, so a level never saved reports 0.
        int completed = preferences.getInteger("level"+levelNum);
        return completed;
    }

    @Override
    public void resize(int width, int height) {
        // Ignores the new window size and restores the same virtual viewport, so the layout
        // numbers never change with the window.
        camera.setToOrtho(false, MainGame.WIDTH, MainGame.HEIGHT);
    }

    @Override
    public void dispose() {
        // Disposing the atlas releases every region taken from it; font40 was built over a region
        // of fontTexture40, so that texture is freed on its own.
        atlas.dispose();
        font40.dispose();
		fontTexture40.dispose();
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
        // Converts window pixels, with y down, into the camera's world space, so the hit tests
        // below use the same numbers as render.
        camera.unproject(tmp);

        // Mirrors createLevelsBlocks' numbering and layout; if one changes and the other does not,
        // a touch opens a different level than the block shows.
        int levelNum=0;
        if(levelPack == 1)
            levelNum = 0;
        else if(levelPack == 2)
            levelNum = 25;

        for(int i = 0; i < levelBlocks.length; i++){
            for(int j = 0; j < levelBlocks[0].length; j++){
                levelNum++;
                float w = levelBlocks[j][i].getRegionWidth();
                float h = levelBlocks[j][i].getRegionHeight();
                float topRowY = 575;
                float posX = 0;
                float posY = 0;
                if(j == 0)
                    posX = 20 + j*w;
                else
                    posX = 20 + j*w + j*10;
                if(i > 0)
                    posY = topRowY - (i*h + i*10);
                else
                    posY = topRowY;

                // The rectangle covers the block as drawn, lifted by UP_PX.
                Rectangle levelBlockBounds = new Rectangle(posX, posY + UP_PX, levelBlocks[j][i].getRegionWidth(),
                        levelBlocks[j][i].getRegionHeight());
                // The 10-unit gaps keep the rectangles apart, so a touch matches at most one
                // block.
                if (levelBlockBounds.contains(tmp.x, tmp.y)) {
                    int levelCompleted = checkLevelCompleted(levelNum);
                    // Only stored values above 1 start a level; locked or never-saved levels
                    // ignore the touch.
                    if(levelCompleted > 1){
                        // Written and flushed before the switch is scheduled; the new GameScreen
                        // receives only levelPack, not the level number.
                        preferences.putInteger("current_level", levelNum);
                        preferences.flush();

                        if (getSoundStatus().equals("on")) clickSound.play();
                        // The screen change runs 0.1 s later through the libgdx Timer, after the
                        // click sound has started.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                ScreenManager.setScreen(new GameScreen(levelPack));
                            }
                        }, 0.1f);
                    }
                }
            }
        }

        // The hit area starts 20 units left of the icon drawn at 412 and spans twice the region's
        // width and height.
        Rectangle starBut = new Rectangle(392, 715, starButton.getRegionWidth() * 2,
                starButton.getRegionHeight() * 2);
        if (starBut.contains(tmp.x, tmp.y)) {
            if (getSoundStatus().equals("on")) clickSound.play();
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    actionResolver.starButton();
                }
            }, 0.1f);
        }

        // Same pattern as the star button: it starts at the left edge, 20 units before the drawn
        // icon, and spans twice the region's size.
        Rectangle backBut = new Rectangle(0, 715, backButton.getRegionWidth() * 2,
                backButton.getRegionHeight() * 2);
        if (backBut.contains(tmp.x, tmp.y)) {
            if (getSoundStatus().equals("on")) clickSound.play();
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    ScreenManager.setScreen(new MenuScreen());
                }
            }, 0.1f);
        }

    }

    @Override
    public void keyDown(int keycode) {
        // The keycode argument is ignored; the back key's pressed state is polled instead.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK))
            ScreenManager.setScreen(new MenuScreen());
    }
}
