/*
 * Exposes one shared instance; the private constructor blocks creating others.
 */
package ru.mibetec.ui.in_store_assignment.acquire_order;

public final class AcquireOrderSingleton {
  public static final AcquireOrderSingleton INSTANCE = new AcquireOrderSingleton();

  private AcquireOrderSingleton() {
  }
}
