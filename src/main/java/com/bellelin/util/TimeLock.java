package com.bellelin.util;

import java.util.Timer;

public class TimeLock extends UtilTimerTask {
  /**
   * Creates a TimeLock which will expire after delay milliseconds.
   *
   * The shared Timer is used.
   */
  public TimeLock(int delay) {
    this(null, delay);
  }

  /**
   * Creates a TimeLock which will expire after delay milliseconds.
   *
   * @param myTimer Use the specified Timer rather then the shared
   * Timer. null may be used to signal that the shared Timer
   * should be used.
   */
  public TimeLock(Timer myTimer, int delay) {
    super(myTimer);
    // Scheduled in the constructor, so the countdown starts at construction.
    getTimer().schedule(this, delay);
  }

  /**
   * Marks this lock as expired and wakes every thread waiting for it.
   */
  @Override
  public synchronized void run() {
    expired = true;
    notifyAll();
  }

  /**
   * Waits until this TimeLock expires.
   *
   */
  public synchronized void waitForLock()
    throws InterruptedException {
    // The flag is checked under the same lock as run(), so a lock that has already expired returns
    // at once.
    while (!expired) {
      wait();
    }
  }

  public synchronized boolean expired() {
    return expired;
  }

  private boolean expired;
}
