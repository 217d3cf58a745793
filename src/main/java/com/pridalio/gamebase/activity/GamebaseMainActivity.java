package com.pridalio.gamebase.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.gamebase.gamebaseplugin.GamebaseLaunchingPlugin;
import com.pridalio.gamebase.gamebaseplugin.GamebaseNetworkPlugin;
import com.pridalio.gamebase.gamebaseplugin.GamebasePlugin;
import com.pridalio.gamebase.gamebaseplugin.GamebasePurchasePlugin;
import com.pridalio.gamebase.gamebaseplugin.GamebasePushPlugin;
import com.pridalio.gamebase.gamebaseplugin.GamebaseUtilPlugin;
import com.pridalio.gamebase.gamebaseplugin.GamebaseWebviewPlugin;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity: Unity's player activity, which the game's own launcher activity
 * (CameraActivity) extends. It keeps the access of the lifecycle methods that subclasses override
 * (onCreate, onActivityResult, onPause, onResume stay protected). It creates the Gamebase plugins
 * once per process, so their schemes are served, and hands activity results on to the SDK.
 */
public class GamebaseMainActivity extends UnityPlayerActivity
{
    private static boolean sPluginsCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        synchronized (GamebaseMainActivity.class) {
            if (!sPluginsCreated) {
                new GamebasePlugin();
                new GamebaseLaunchingPlugin();
                new GamebaseNetworkPlugin();
                new GamebasePurchasePlugin();
                new GamebasePushPlugin();
                new GamebaseUtilPlugin();
                new GamebaseWebviewPlugin();
                sPluginsCreated = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Gamebase.onActivityResult(requestCode, resultCode, data);
    }
}
