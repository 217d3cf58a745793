package com.pridalio.gamebase.activity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity: Unity's player activity, which the game's own launcher activity
 * (CameraActivity) extends. It keeps the access of the lifecycle methods that subclasses override
 * (onCreate, onActivityResult, onPause, onResume stay protected).
 */
public class GamebaseMainActivity extends UnityPlayerActivity
{
}
