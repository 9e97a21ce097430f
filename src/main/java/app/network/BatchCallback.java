/*
 * Callback contract for a reset notice and raw Iterable batches of items.
 */
package app.network;

public interface BatchCallback {
   void onReset();

   void onBatch(Iterable items);
}
