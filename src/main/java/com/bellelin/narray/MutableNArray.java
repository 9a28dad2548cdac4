package com.bellelin.narray;

/**
 * A MutableNArray refines ReadableNArray with write access.
 */
public interface MutableNArray extends ReadableNArray {
  void setValueAt(int row, Object newValue);
  void setValueAt(int row, int col, Object newValue);
  void setValueAt(int[] indexes, Object newValue);
  /**
   * The index addresses the flat column-major storage, in the range 0 to totalElements()-1.
   */
  void setValueAsVector(int index, Object newValue);
}
