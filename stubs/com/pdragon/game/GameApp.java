// Stand-in for the publisher SDK's game Application: the SDK's UserApp, nothing more.
package com.pdragon.game;

import com.pdragon.common.UserApp;

public class GameApp extends UserApp {
}
