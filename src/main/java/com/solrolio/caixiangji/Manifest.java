/*
 * Holds one custom permission name as a string constant.
 */
package com.solrolio.caixiangji;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.solrolio.caixiangji.permission.JPUSH_MESSAGE";
  }
}
