package ru.mibetec.ui.in_store_assignment.acquire_order;

import com.github.terrakok.cicerone.Screen;
/**
 * Maps a navigation title to a Screen and is injected into the acquire-order view model.
 */
public interface CaptionResolver {
  Screen resolve(String navigationTitle);
}
