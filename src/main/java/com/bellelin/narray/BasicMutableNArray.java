/*
 * Adds writes to BasicReadableNArray by storing into the inherited storage array at the slot the
 * matching getIndex computes, so each setter shares the readers' bounds checks and column-major
 * layout.
 */
package com.bellelin.narray;

public class BasicMutableNArray extends BasicReadableNArray
                                implements MutableNArray {
  public BasicMutableNArray(int[] dimensions, String[][] headers) {
    super(dimensions, headers);
  }

  public void setValueAt(int row, Object newValue) {
    storage[getIndex(row)] = newValue;
  }

  public void setValueAt(int row, int col, Object newValue) {
    storage[getIndex(row, col)] = newValue;
  }

  public void setValueAt(int row, int col, int o, Object newValue) {
    storage[getIndex(row, col, o)] = newValue;
  }

  public void setValueAt(int[] indexes, Object newValue) {
    storage[getIndex(indexes)] = newValue;
  }

  /**
   * Writes straight to the flat storage slot without getIndex, so only the Java array's own bounds
   * apply.
   */
  public void setValueAsVector(int index, Object newValue) {
    storage[index] = newValue;
  }
}
