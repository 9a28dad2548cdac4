/*
 * Stores elements in one flat Object array sized by totalElements and maps multi-dimensional
 * positions onto it through the getIndex overloads, which check bounds before any access. The
 * layout is column-major: the row index varies fastest, so the two-, three- and N-index forms
 * reach the same slot for the same position. Subclasses write through the same mapping.
 */
package com.bellelin.narray;

/**
 * The BasicReadableNArray adds object storage and read access to
 * BasicNArray.
 */
public class BasicReadableNArray extends BasicNArray
                                 implements ReadableNArray {
  //////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  //////////////////////////////////////////////////////////////////////
  /**
   * Creates a BasicReadableNArray with the specified size.
   */
  public BasicReadableNArray(int[] dimensions, String[][] headers) {
    super(dimensions, headers);

    // Allocated only after super has validated the shape, with one slot per element, all starting
    // null.
    storage = new Object[totalElements()];
  }

  //////////////////////////////////////////////////////////////////////
  //
  // ReadableNArray
  //
  //////////////////////////////////////////////////////////////////////
  public Object getValueAt(int row) {
    return storage[getIndex(row)];
  }

  public Object getValueAt(int row, int col) {
    return storage[getIndex(row, col)];
  }

  public Object getValueAt(int[] indexes) {
    return storage[getIndex(indexes)];
  }

  //////////////////////////////////////////////////////////////////////
  //
  // Fast Access methods
  //
  //////////////////////////////////////////////////////////////////////
  /** Use in aggregates to do fast access */
  protected Object[] storage;

  protected int getIndex(int row) {
    if (numberOfDimensions() != 1) {
      throw new UnsupportedOperationException();
    }

    if (row < 0 || row >= getDimension(ROW)) {
      throw new ArrayIndexOutOfBoundsException();
    }

    return row;
  }

  protected int getIndex(int row, int col) {
    if (row < 0 || row >= getDimension(ROW) ||
        col < 0 || col >= getDimension(COL)) {
      throw new ArrayIndexOutOfBoundsException();
    }

    // Column-major: with dimensions {3, 4}, row 2, col 1 maps to 1*3+2 = 5.
    return col*getDimension(ROW)+row;
  }

  protected int getIndex(int row, int col, int o) {
    if (numberOfDimensions() != 3) {
      throw new UnsupportedOperationException();
    }

    if (row < 0 || row >= getDimension(ROW) ||
        col < 0 || col >= getDimension(COL) ||
        o < 0 || o >= getDimension(O)) {
      throw new ArrayIndexOutOfBoundsException();
    }

    // With dimensions {3, 4, 5}, row 2, col 1, o 4 maps to (4*4+1)*3+2 = 53.
    return (o*getDimension(COL)+col)*getDimension(ROW)+row;
  }

  protected int getIndex(int[] indexes) {
    if (numberOfDimensions() != indexes.length) {
      throw new UnsupportedOperationException();
    }

    int lastindex = numberOfDimensions() - 1;

    if (indexes[lastindex] < 0 || indexes[lastindex] >= getDimension(lastindex)) {
      throw new ArrayIndexOutOfBoundsException();
    }

    // Folds from the last index down, multiplying by each lower dimension: indexes {2, 1, 4} in
    // dimensions {3, 4, 5} give 4, then 4*4+1 = 17, then 17*3+2 = 53, the same slot as the
    // three-argument form.
    int index = indexes[lastindex];

    for (int i = lastindex-1; i >= 0; --i) {
      if (indexes[i] < 0 || indexes[i] >= getDimension(i)) {
        throw new ArrayIndexOutOfBoundsException();
      }

      index = index*getDimension(i) + indexes[i];
    }

    return index;
  }
}
