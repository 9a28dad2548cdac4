/*
 * Wraps another MutableNArray and splits its life into two phases: while unlocked, only the
 * setters pass through to the wrapped array, and after setLocked(true) only the getters do. Shape
 * and header queries are forwarded in both phases. The lock is one-way, so an array filled through
 * this wrapper can be handed out for reading with no further changes possible through it.
 */
package com.bellelin.narray;

/**
 * Wraps a MutableNArray that can only be written until it is locked
 * and only be read afterwards.
 */
public class WriteOnceNArray implements MutableNArray {
  //////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  //////////////////////////////////////////////////////////////////////
  public WriteOnceNArray(MutableNArray mna) {
    this.mna = mna;
  }


  //////////////////////////////////////////////////////////////////////
  //
  // NArray
  //
  //////////////////////////////////////////////////////////////////////
  public int numberOfDimensions() {
    return mna.numberOfDimensions();
  }

  public int[] getDimensions() {
    return mna.getDimensions();
  }

  public int getDimension(int dimension) {
    return mna.getDimension(dimension);
  }

  public String[][] getAllHeaders() {
    return mna.getAllHeaders();
  }

  public String[] getHeaders(int dimension) {
    return mna.getHeaders(dimension);
  }

  public String getHeader(int dimension, int index) {
    return mna.getHeader(dimension, index);
  }

  public int totalElements() {
    return mna.totalElements();
  }

  //////////////////////////////////////////////////////////////////////
  //
  // ReadableNArray
  //
  //////////////////////////////////////////////////////////////////////
  public Object getValueAt(int row) {
    // Reads are refused with IllegalStateException until the array is locked, so a half-filled
    // array cannot be read through the wrapper.
    if (!locked) {
      throw new IllegalStateException();
    }

    return mna.getValueAt(row);
  }

  public Object getValueAt(int row, int col) {
    if (!locked) {
      throw new IllegalStateException();
    }

    return mna.getValueAt(row, col);
  }

  public Object getValueAt(int[] indexes) {
    if (!locked) {
      throw new IllegalStateException();
    }

    return mna.getValueAt(indexes);
  }


  //////////////////////////////////////////////////////////////////////
  //
  // MutableNArray
  //
  //////////////////////////////////////////////////////////////////////
  public void setValueAt(int row, Object newValue) {
    // Every setter checks the lock first, so once locked no value changes through this wrapper.
    if (locked) {
      throw new IllegalStateException();
    }

    mna.setValueAt(row, newValue);
  }

  public void setValueAt(int row, int col, Object newValue) {
    if (locked) {
      throw new IllegalStateException();
    }

    mna.setValueAt(row, col, newValue);
  }

  public void setValueAt(int row, int col, int o, Object newValue) {
    if (locked) {
      throw new IllegalStateException();
    }

    // MutableNArray has no three-index setter, so the position is passed as {row, col, o}, which
    // BasicReadableNArray's N-index mapping places in the same slot as its three-argument form.
    mna.setValueAt(new int[] {row, col, o}, newValue);
  }

  public void setValueAt(int[] indexes, Object newValue) {
    if (locked) {
      throw new IllegalStateException();
    }

    mna.setValueAt(indexes, newValue);
  }

  public void setValueAsVector(int index, Object newValue) {
    if (locked) {
      throw new IllegalStateException();
    }

    mna.setValueAsVector(index, newValue);
  }

  //////////////////////////////////////////////////////////////////////
  //
  // Write Once Operations
  //
  //////////////////////////////////////////////////////////////////////
  public boolean getLocked() {
    return locked;
  }

  public void setLocked(boolean newValue) {
    // Locking happens exactly once: a second call throws IllegalStateException and false is
    // rejected with IllegalArgumentException, so the state only moves from unlocked to locked.
    if (locked) {
      throw new IllegalStateException();
    }

    if (newValue == false) {
      throw new IllegalArgumentException();
    }

    locked = newValue;
  }

  //////////////////////////////////////////////////////////////////////
  //
  // Instance Variables
  //
  //////////////////////////////////////////////////////////////////////
  private MutableNArray mna;
  /**
   * Starts false, so a new wrapper accepts writes and refuses reads.
   */
  private boolean locked = false;
}
