/*
 * Cocos2d-x game activity; after the base creation it queries the current UserApp's restored state
 * and discards the result.
 */
package com.tallara.xiangqi.huawei;

import android.os.Bundle;

import com.pdragon.common.UserApp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.curApp().isRestored();
    }
}
