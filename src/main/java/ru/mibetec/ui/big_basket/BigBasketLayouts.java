/*
 * Holds one static, non-final int that any code may reassign.
 */
package ru.mibetec.ui.big_basket;

public abstract class BigBasketLayouts {
  public static int layoutId = 2131558467;
}
