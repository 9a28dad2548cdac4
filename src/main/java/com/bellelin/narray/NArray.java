package com.bellelin.narray;

/**
 * You can query the dimensions and get an array of headers. Nothing
 * but the size and dimensions is assumed.
 */
public interface NArray {
 /**
  * Dimension index of the rows, for getDimension and getHeaders.
  */
  static final int ROW = 0;

 /**
  * Dimension index of the columns, for getDimension and getHeaders.
  */
  static final int COL = 1;

  /**
   * Dimension index of the third dimension, for getDimension and getHeaders.
   */
  static final int O = 2;

  /**
   * Returns the number of dimensions.
   *
   * An error will be thrown if anything but numberOfDimensions()
   * indexes is passed to getValueAt(int[]);
   */
  int numberOfDimensions();

  /**
   * Returns the number of elements in each dimension.
   */
  int[] getDimensions();

  /**
   * Returns the number of elements in the given dimension.
   *
   * An error will be thrown if this is invoked for a dimension >= numberOfDimensions()
   */
  int getDimension(int dimension);

  /**
   * Returns the headers of all dimensions, or null if there are none.
   */
  String[][] getAllHeaders();


  /**
   * Returns the headers for the given dimension.
   *
   * An error will be thrown if this is invoked for a dimension >= numberOfDimensions()
   * Returns null if getAllHeaders() returns null.
   */
  String[] getHeaders(int dimension);

  /**
   * Returns the header text at the given dimension and index
   *
   * An error will be thrown if this is invoked for a dimension >= numberOfDimensions()
   * or an index >= getDimension(dimension)
   * Returns null if getAllHeaders() returns null.
   */
  String getHeader(int dimension, int index);

  /**
   * Returns the total number of elements in the array.
   */
  int totalElements();
}
