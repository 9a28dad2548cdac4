/*
 * Holds the shape of an N-dimensional array and optional per-dimension header labels, checking
 * them once in the constructor; subclasses add element storage on top. The accessors hand back the
 * same arrays that were passed to the constructor. The element count is computed from the
 * dimensions on first request and cached.
 */
package com.bellelin.narray;

/**
 * The BasicNArray provides the lowest level NArray implementation.
 */
public class BasicNArray implements NArray {
  //////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  //////////////////////////////////////////////////////////////////////
  /**
   * Creates a BasicNArray with the specified size.
   *
   * <b>Note:</b> neither the dimensions array nor the headers
   * array is cloned.
   */
  public BasicNArray(int[] dimensions, String[][] headers) {
    if (dimensions == null) {
      throw new IllegalArgumentException();
    }

    if (headers != null) {
      if (headers.length != dimensions.length) {
        throw new IllegalArgumentException();
      }

      // headers may be null as a whole, and each headers[i] may itself be null, but a non-null
      // headers[i] must hold exactly dimensions[i] labels, e.g. dimensions {3, 2} needs headers[1]
      // of length 2.
      for (int i = 0; i < dimensions.length; ++i) {
        if (headers[i] != null && headers[i].length != dimensions[i]) {
          throw new IllegalArgumentException();
        }
      }
    }

    this.dimensions = dimensions;
    this.headers = headers;
  }

  //////////////////////////////////////////////////////////////////////
  //
  // NArray
  //
  //////////////////////////////////////////////////////////////////////
  public int numberOfDimensions() {
    return dimensions.length;
  }

  public int[] getDimensions() {
    return dimensions;
  }

  public int getDimension(int dimension) {
    return dimensions[dimension];
  }

  public String[][] getAllHeaders() {
    return headers;
  }

  public String[] getHeaders(int dimension) {
    if (headers == null) {
      return null;
    }

    return headers[dimension];
  }

  public String getHeader(int dimension, int index) {
    if (headers == null) {
      return null;
    }

    return headers[dimension][index];
  }

  public int totalElements() {
    // -1 marks the count as not yet computed; after that the cached product is returned, so
    // dimensions {3, 4, 5} give 60 and an empty dimensions array gives 1.
    if (totalElements == -1) {
      totalElements = 1;

      for (int i = 0; i < numberOfDimensions(); ++i) {
        totalElements *= getDimension(i);
      }
    }

    return totalElements;
  }

  //////////////////////////////////////////////////////////////////////
  //
  // Instance Variables
  //
  //////////////////////////////////////////////////////////////////////
  protected int[] dimensions;
  protected String[][] headers;
  private int totalElements = -1;
}
