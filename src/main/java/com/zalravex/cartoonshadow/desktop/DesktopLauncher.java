package com.zalravex.cartoonshadow.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.zalravex.cartoonshadow.MainGame;

/**
 * Starts the game in a 480x800 desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Shadow Quiz";
        config.width = MainGame.WIDTH;
        config.height = MainGame.HEIGHT;
        new LwjglApplication(new MainGame(new DesktopActionResolver()), config);
    }
}
