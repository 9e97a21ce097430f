/*
 * Groups four static int fields; none is final, so any code can reassign them.
 */
package ru.mibetec.ui.big_basket;

public abstract class BigBasketStrings {
  public static int titleRes = 2131886376;

  public static int messageRes = 2131886382;

  public static int buttonRes = 2131887189;

  public static int hintRes = 2131887195;
}
