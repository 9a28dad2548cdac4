package com.bellelin.util;

import java.util.Timer;

public class TimeOut extends UtilTimerTask {
  /**
   * Creates a timeout which will mark itself timed out after timeout
   * milliseconds and interrupt target.
   *
   * The shared Timer is used.
   */
  public TimeOut(Thread target, int timeout) {
    this(null, target, timeout);
  }

  /**
   * Creates a timeout which will mark itself timed out after timeout
   * milliseconds and interrupt target.
   *
   * @param myTimer Use the specified Timer rather then the shared
   * Timer. null may be used to signal that the shared Timer
   * should be used.
   */
  public TimeOut(Timer myTimer, Thread target, int timeout) {
    super(myTimer);

    this.target = target;
    // Scheduled in the constructor; calling cancel() before the delay prevents the interrupt.
    getTimer().schedule(this, timeout);
  }

  @Override
  public synchronized void run() {
    timedOut = true;
    // This runs on the timer thread. The target must be non-null.
    target.interrupt();
  }

  public synchronized boolean timedOut() {
    return timedOut;
  }

  private boolean timedOut;
  private Thread target;
}
