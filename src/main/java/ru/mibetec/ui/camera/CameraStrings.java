/*
 * Holds twenty-five public static int fields named stringA to stringY, all non-final, with no
 * methods.
 */
package ru.mibetec.ui.camera;

public abstract class CameraStrings {

  /**
   * Because the fields are not final they are not compile-time constants, so each reader sees the
   * current value, including any reassignment.
   */
  public static int stringA = 2131886462;

  public static int stringB = 2131886464;

  public static int stringC = 2131886465;

  public static int stringD = 2131886466;

  public static int stringE = 2131886470;

  public static int stringF = 2131886471;

  public static int stringG = 2131886473;

  /**
   * Values rise strictly from stringA to stringY, so no two names share a number.
   */
  public static int stringH = 2131886666;

  public static int stringI = 2131887211;

  public static int stringJ = 2131888529;

  public static int stringK = 2131888532;

  public static int stringL = 2131888547;

  public static int stringM = 2131888623;

  public static int stringN = 2131888639;

  public static int stringO = 2131888657;

  public static int stringP = 2131888691;

  public static int stringQ = 2131888926;

  public static int stringR = 2131888931;

  public static int stringS = 2131889021;

  public static int stringT = 2131889022;

  public static int stringU = 2131889023;

  public static int stringV = 2131889024;

  public static int stringW = 2131889061;

  public static int stringX = 2131889314;

  public static int stringY = 2131889360;
}
