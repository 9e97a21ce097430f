package ru.mibetec.ui.in_store_assignment.acquire_order;

import navigation.RouterCommand;

/**
 * Maps a navigation title to a RouterCommand and is injected into the acquire-order view model.
 */
public interface CaptionResolver {
  RouterCommand resolve(String navigationTitle);
}
