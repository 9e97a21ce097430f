/*
 * Gathers thirty public static int fields, four named altIconA to altIconD and twenty-six named
 * iconA to iconZ, with no behaviour of their own.
 */
package ru.mibetec.ui.camera;

public abstract class CameraDrawables {

  /**
   * None of these fields is final, so an assignment anywhere in the program changes the value
   * every reader sees afterwards.
   */
  public static int altIconA = 2131231361;

  public static int altIconB = 2131231365;

  public static int altIconC = 2131231543;

  public static int altIconD = 2131231544;

  /**
   * All thirty values differ, so no two names collide, but nothing here keeps that true once a
   * field is reassigned.
   */
  public static int iconA = 2131231175;

  public static int iconB = 2131231202;

  public static int iconC = 2131231203;

  public static int iconD = 2131231204;

  public static int iconE = 2131231205;

  public static int iconF = 2131231206;

  public static int iconG = 2131231207;

  public static int iconH = 2131231208;

  public static int iconI = 2131231209;

  public static int iconJ = 2131231210;

  public static int iconK = 2131231211;

  public static int iconL = 2131231212;

  public static int iconM = 2131231213;

  public static int iconN = 2131231214;

  public static int iconO = 2131231215;

  public static int iconP = 2131231216;

  public static int iconQ = 2131231218;

  public static int iconR = 2131231224;

  public static int iconS = 2131231225;

  public static int iconT = 2131231227;

  public static int iconU = 2131231228;

  public static int iconV = 2131231229;

  public static int iconW = 2131231230;

  public static int iconX = 2131231231;

  public static int iconY = 2131231244;

  public static int iconZ = 2131231360;
}
