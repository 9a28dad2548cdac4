package com.bellelin.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * For situations where you have a timer event you would like to
 * perform, but you lack a Timer.
 */
public abstract class UtilTimerTask extends TimerTask {
  /**
   * @stereotype singleton
   */
  private static Timer ourTimer;

  private Timer myTimer;

  protected UtilTimerTask() {
    // The shared Timer is created on first use and then serves every task that was not given its
    // own Timer.
    synchronized (UtilTimerTask.class) {
      if (ourTimer == null) {
        ourTimer = new Timer();
      }
    }
  }

  protected UtilTimerTask(Timer myTimer) {
    this();

    this.myTimer = myTimer;
  }

  protected Timer getTimer() {
    // A null Timer means the shared one.
    return myTimer==null?ourTimer : myTimer;
  }
}
