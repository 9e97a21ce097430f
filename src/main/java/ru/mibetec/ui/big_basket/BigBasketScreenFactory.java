package ru.mibetec.ui.big_basket;

import navigation.RouterCommand;

/**
 * Reaches the open-box flow view model through screenFactoryProvider.
 */
public interface BigBasketScreenFactory {
  RouterCommand createScreen(String PROCESS_ID);
}
