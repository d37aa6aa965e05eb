// Stand-in for the publisher SDK's analytics: logs each event.
package com.pdragon.common;

import android.util.Log;

import java.util.HashMap;

public class BaseActivityHelper {

    public static void onEvent(String eventId, String label) {
        Log.d("BaseActivityHelper", "onEvent " + eventId + ":" + label);
    }

    public static void onNewEvent(String eventId) {
        Log.d("BaseActivityHelper", "onNewEvent " + eventId);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        Log.d("BaseActivityHelper", "onNewEvent " + eventId + " " + params);
    }
}
