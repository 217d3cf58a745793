/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the Unity engine provides at
 * run time. Only what this project calls: the current activity, and UnitySendMessage, which here
 * prints one line "UnitySendMessage <gameObject> <method> <message>" instead of reaching C#.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
