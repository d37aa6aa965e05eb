// Stand-in for the Cocos2d-x engine's activity (not rebuilt): a plain Activity with a plain view
// where the engine's GL view would be.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cocos2d-x's onCreate, no native library loads and no engine starts.
        Log.d("cocos2d-x", "Cocos2dxActivity onCreate (stand-in, no GL view)");
        FrameLayout view = new FrameLayout(this);
        view.setBackgroundColor(0xFF8D6E63);
        setContentView(view);
    }
}
