/*
 * Declares a single method that turns a PROCESS_ID into a Screen.
 */
package ru.mibetec.ui.big_basket;

import com.github.terrakok.cicerone.Screen;
public interface BigBasketScreenFactory {
  Screen createScreen(String PROCESS_ID);
}
