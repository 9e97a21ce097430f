/*
 * Holds one public static int, moduleContainer, which is not final.
 */
package ru.mibetec.ui.big_basket;

public abstract class BigBasketViewIds {
  public static int moduleContainer = 2131363081;
}
