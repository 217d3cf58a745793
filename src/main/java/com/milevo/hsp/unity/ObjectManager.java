package com.milevo.hsp.unity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives SDK objects the numbers by which Unity refers to them. -1 stands for no object, so it is
 * never handed out; an unknown number gives back null. Callbacks arrive on SDK threads, hence the
 * locking.
 */
public class ObjectManager {
  private static final List<Object> objects = new ArrayList<Object>();

  public static synchronized int addObject(Object object) {
    if (object == null) {
      return -1;
    }
    objects.add(object);
    return objects.size() - 1;
  }

  public static synchronized Object getObject(int number) {
    return (number >= 0 && number < objects.size()) ? objects.get(number) : null;
  }
}
