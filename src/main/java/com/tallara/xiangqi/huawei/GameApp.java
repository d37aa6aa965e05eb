/*
 * Subclass whose onCreate only runs the inherited com.pdragon.game.GameApp version.
 */
package com.tallara.xiangqi.huawei;

public class GameApp extends com.pdragon.game.GameApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
