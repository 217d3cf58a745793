package com.milevo.hsp.unity;

import android.util.Log;

import com.hangame.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The messages between Unity and the HSP bridge, both as one JSON array of values in order.
 * Reading: setMessage takes Unity's paramMsg, and each getter takes the next value (a missing one
 * reads as 0, false, null, or an empty map). A list is one value (an array), a map one object.
 * Writing: the event name is the Unity method called on the game object that HspUnity holds; the
 * text is [handle, values..., result] for a reply and [values...] for an event. An SDK object
 * crosses as its ObjectManager number (-1 for none), a list of them as an array of numbers, and the
 * result as {"code", "success", "detail"} (null for none).
 */
public class UnityMessage {
  private static final String TAG = "UnityMessage";

  private final String eventName;
  private final JSONArray values = new JSONArray();
  private JSONArray params = new JSONArray();
  private int next = 0;

  public UnityMessage() {
    this(null);
  }

  public UnityMessage(String eventName) {
    this.eventName = eventName;
  }

  public void setMessage(String paramMsg) {
    params = new JSONArray();
    next = 0;
    if (paramMsg != null && !paramMsg.isEmpty()) {
      try {
        params = new JSONArray(paramMsg);
      } catch (JSONException e) {
        Log.w(TAG, "paramMsg is not a JSON array: " + paramMsg);
      }
    }
  }

  public int getIntValue() {
    return params.optInt(next++);
  }

  public long getLongValue() {
    return params.optLong(next++);
  }

  public boolean getBoolValue() {
    return params.optBoolean(next++);
  }

  public String getStringValue() {
    int index = next++;
    return (params.isNull(index) ? null : params.optString(index));
  }

  public List<Long> getLongList() {
    JSONArray array = params.optJSONArray(next++);
    if (array == null) {
      return null;
    }
    List<Long> list = new ArrayList<Long>();
    for (int i = 0; i < array.length(); i++) {
      list.add(array.optLong(i));
    }
    return list;
  }

  public List<String> getStringList() {
    JSONArray array = params.optJSONArray(next++);
    if (array == null) {
      return null;
    }
    List<String> list = new ArrayList<String>();
    for (int i = 0; i < array.length(); i++) {
      list.add(array.isNull(i) ? null : array.optString(i));
    }
    return list;
  }

  /** The map is the callers' own to change. */
  public Map<String, String> getMap() {
    Map<String, String> map = new HashMap<String, String>();
    JSONObject object = params.optJSONObject(next++);
    if (object != null) {
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, object.isNull(key) ? null : object.optString(key));
      }
    }
    return map;
  }

  public void addBoolValue(boolean value) {
    values.put(value);
  }

  public void addIntValue(int value) {
    values.put(value);
  }

  public void addLongValue(long value) {
    values.put(value);
  }

  public void addStringValue(String value) {
    values.put(value != null ? value : JSONObject.NULL);
  }

  public void addObject(Object object) {
    values.put(ObjectManager.addObject(object));
  }

  public void addObjectList(List<?> objects) {
    if (objects == null) {
      values.put(JSONObject.NULL);
      return;
    }
    JSONArray numbers = new JSONArray();
    for (Object object : objects) {
      numbers.put(ObjectManager.addObject(object));
    }
    values.put(numbers);
  }

  public void addLongList(List<Long> list) {
    values.put(list != null ? new JSONArray(list) : JSONObject.NULL);
  }

  public void addStringList(List<String> list) {
    values.put(list != null ? new JSONArray(list) : JSONObject.NULL);
  }

  /** Sends an event: the values alone. */
  public void sendMessage() {
    send(values);
  }

  /** Sends the reply to the request that Unity numbered handle. */
  public void sendMessage(int handle, HSPResult result) {
    JSONArray reply = new JSONArray();
    reply.put(handle);
    for (int i = 0; i < values.length(); i++) {
      reply.put(values.opt(i));
    }
    JSONObject resultObject = null;
    if (result != null) {
      try {
        resultObject = new JSONObject().put("code", result.getCode()).put("success", result.isSuccess()).put("detail", result.getDetail());
      } catch (JSONException e) {
        Log.w(TAG, "result not written: " + e);
      }
    }
    reply.put(resultObject != null ? resultObject : JSONObject.NULL);
    send(reply);
  }

  /** The login replies: the same text as sendMessage, sent at once from the callback. */
  public void sendInstantMessage(int handle, HSPResult result) {
    sendMessage(handle, result);
  }

  private void send(JSONArray text) {
    UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(), eventName, text.toString());
  }
}
