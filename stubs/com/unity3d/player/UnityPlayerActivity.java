/*
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity), which the Unity
 * engine provides at run time. It only makes itself UnityPlayer.currentActivity; no engine runs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
