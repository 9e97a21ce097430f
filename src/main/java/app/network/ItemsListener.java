/*
 * Listener contract reporting raw Lists of items that were added or removed.
 */
package app.network;

import java.util.List;

public interface ItemsListener {
   void onItemsAdded(List items);

   void onItemsRemoved(List items);
}
