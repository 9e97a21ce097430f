/*
 * Declares the waiting page model as lifecycle calls, listener and callback hooks, and Rx streams
 * of the page state, the content for a state and lists of requisite items, plus calls that save a
 * state or clear a list of items.
 */
package com.zenberel.delivery.model.waiting_page;

import com.zenberel.delivery.model.waiting_page.local.WaitingPageState;

import model.WaitingPageContent;

import waiting.WaitingPageCallback;
import waiting.WaitingPageListener;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import ru.mibetec.base.utils.Optional;

import waitingpage.RequisiteItem;

/**
 * The waiting page's model: the state its screen follows, the backend's texts for each page and the
 * requisites sent again.
 */
public interface WaitingPageService {
  boolean isActive();
  void addCallback(WaitingPageCallback callback);
  Observable<WaitingPageState> observeState();
  void start();
  boolean isWaiting();
  WaitingPageListener getListener();
  void reset();

  Single<WaitingPageState> saveState(WaitingPageState state);
  /**
   * Emits Optional because RxJava streams cannot carry null, so a state without content arrives as
   * an empty Optional.
   */
  Observable<Optional<WaitingPageContent>> observeStateChanges(WaitingPageState state);
  Observable<List<RequisiteItem>> observeTimer();


  Completable clearHistory(List<RequisiteItem> count);
  void setListener(WaitingPageListener listener);
  void stop();
}
