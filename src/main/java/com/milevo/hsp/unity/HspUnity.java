package com.milevo.hsp.unity;

/**
 * Holds the name of the Unity game object that receives every HSP reply and event.
 */
public class HspUnity {
  private static String gameObjectName = null;

  /**
   * Returns false, and keeps the previous name, when the name is null or empty.
   */
  public static boolean setGameObjectName(String name) {
    if (name == null || name.isEmpty()) {
      return false;
    }
    gameObjectName = name;
    return true;
  }

  public static String getGameObjectName() {
    return gameObjectName;
  }
}
