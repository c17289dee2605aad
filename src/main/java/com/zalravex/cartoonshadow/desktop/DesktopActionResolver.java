/*
 * Stand-in for the platform's store page, share sheet and ad service, which the desktop does not
 * have: it only logs each request with what it was handed.
 */
package com.zalravex.cartoonshadow.desktop;

import com.badlogic.gdx.Gdx;
import com.zalravex.cartoonshadow.MainGame;

public class DesktopActionResolver implements MainGame.ActionResolver {

    public static final String TAG = DesktopActionResolver.class.getSimpleName();

    @Override
    public void starButton() {
        Gdx.app.log(TAG, "starButton: store page requested");
    }

    @Override
    public void showAdsPopup() {
        Gdx.app.log(TAG, "showAdsPopup: ads popup requested");
    }

    @Override
    public void shareButton(String url, String text) {
        Gdx.app.log(TAG, "shareButton: url=" + url + " text=" + text);
    }
}
