/*
 * Contract each screen implements: setup, per-frame update and drawing through a shared
 * SpriteBatch, resize, pause, resume, disposal, and touch and key input.
 */
package com.zalravex.cartoonshadow.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalravex.cartoonshadow.MainGame;

public abstract class Screen {
    public abstract void create();
    public abstract void update();
    public abstract void render(SpriteBatch batch);
    public abstract void resize(int width, int height);
    public abstract void dispose();
    public abstract void pause();
    public abstract void resume();
    /**
     * Touch handling also receives the game's ActionResolver, as LevelsScreen uses for its star
     * button.
     */
    public abstract void touchUp(int screenX, int screenY, int pointer, int button, MainGame.ActionResolver actionResolver);
    public abstract void keyDown(int keycode);
}
