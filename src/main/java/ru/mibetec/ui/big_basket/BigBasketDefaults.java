/*
 * Exposes one eagerly created instance; the private constructor prevents making others.
 */
package ru.mibetec.ui.big_basket;

public final class BigBasketDefaults {
  public static final BigBasketDefaults instance =
      new BigBasketDefaults();

  private BigBasketDefaults() {}
}
