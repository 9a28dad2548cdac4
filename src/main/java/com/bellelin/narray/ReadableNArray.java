package com.bellelin.narray;

/**
 * You can query the dimensions and get an array of headers. Nothing
 * but the size and dimensions is assumed.
 *
 * <b>Note:</b> A ReadableNArray instance is read only.
 *
 */
public interface ReadableNArray extends NArray {
  /**
   * Returns the object at row.
   */

  Object getValueAt(int row);
  /**
   * Returns the object at row, col.
   */
  Object getValueAt(int row, int col);

  /**
   * Returns the object at the position specified indexes.
   *
   * indexes should have numberOfDimensions() elements.
   */
  Object getValueAt(int[] indexes);
}
