package ru.mibetec.ui.camera;

public abstract class CameraViewIds {
  /**
   * Holds the same number as BigBasketViewIds.moduleContainer; it is not final, so it can be reassigned.
   */
  public static int viewId = 2131363081;
}
