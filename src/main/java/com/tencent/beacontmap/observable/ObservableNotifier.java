package com.tencent.beacontmap.observable;

import java.util.Observable;

/**
 * Observable whose setChanged() is public, so callers can mark it as changed.
 */
public final class ObservableNotifier extends Observable {
  /**
   * notifyObservers() notifies nobody unless this was called first.
   */
  @Override
  public final void setChanged() {
    super.setChanged();
  }

}
