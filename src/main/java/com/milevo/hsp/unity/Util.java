package com.milevo.hsp.unity;

import com.hangame.hsp.HSPCore;
import com.hangame.hsp.HSPMappingType;
import com.hangame.hsp.HSPOAuthProvider;
import com.hangame.hsp.HSPServiceProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Conversions between what crosses to Unity and the SDK's types. An int from Unity picks the SDK
 * constant at that position (0 is the first); one out of range gives null. Going back, a login type
 * becomes its position (-1 for none) and a state its constant's name. Dates cross as
 * "yyyyMMddHHmmss" text in the device's zone ("" for none).
 */
public class Util {

  public String convertHSPStateToString(HSPCore.HSPState state) {
    return (state != null ? state.name() : null);
  }

  public String convertLncStateToString(HSPServiceProperties.HSPLaunchingState state) {
    return (state != null ? state.name() : null);
  }

  public HSPServiceProperties.HSPWebName convertToLncWebName(int webName) {
    return pick(HSPServiceProperties.HSPWebName.values(), webName);
  }

  public HSPServiceProperties.HSPServerName convertToServerName(int serverName) {
    return pick(HSPServiceProperties.HSPServerName.values(), serverName);
  }

  public HSPOAuthProvider convertToProviderType(int provider) {
    return pick(HSPOAuthProvider.values(), provider);
  }

  public HSPMappingType convertToMappingType(int mappingType) {
    return pick(HSPMappingType.values(), mappingType);
  }

  public static int convertLoginTypeToInt(HSPCore.HSPLoginType loginType) {
    return (loginType != null ? loginType.ordinal() : -1);
  }

  public static String convertDateToString(Date date) {
    return (date != null ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date) : "");
  }

  public static List<Long> convertArrayToList(long[] array) {
    List<Long> list = new ArrayList<Long>();
    for (long value : array) {
      list.add(value);
    }
    return list;
  }

  public static List<Integer> convertArrayToList(int[] array) {
    List<Integer> list = new ArrayList<Integer>();
    for (int value : array) {
      list.add(value);
    }
    return list;
  }

  private static <T> T pick(T[] values, int index) {
    return (index >= 0 && index < values.length) ? values[index] : null;
  }
}
