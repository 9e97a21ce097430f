package com.zenberel.delivery.model.waiting_page;

import com.zenberel.delivery.model.waiting_page.local.WaitingPageState;

import waiting.WaitingPageCallback;
import waiting.WaitingPageListener;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * The Observable, Single and Completable types here are raw, so callers must know what each stream
 * emits.
 */
public interface WaitingPageService {
  boolean isActive();
  void addCallback(WaitingPageCallback callback);
  Observable observeState();
  void start();
  boolean isWaiting();
  WaitingPageListener getListener();
  void reset();

  Single saveState(WaitingPageState state);
  Observable observeStateChanges(WaitingPageState state);
  Observable observeTimer();


  Completable clearHistory(List count);
  void setListener(WaitingPageListener listener);
  void stop();
}
