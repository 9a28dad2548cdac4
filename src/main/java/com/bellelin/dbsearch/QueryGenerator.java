package com.bellelin.dbsearch;

import com.bellelin.narray.NArray;

import java.util.Iterator;

/*
 * Classes implementing this interface should act as helpers for the
 * Query creation process.  These classes are N-Arrays because it is
 * convenient to do things with the structure of query generators.
 *
 * Each element of the array corresponds to one generated Query.
 */

public interface QueryGenerator extends NArray
{

  /* Get an Iterator to scan over all the elements of this NArray. */
  public Iterator iterator();

  /* Get an element from a 1D NArray. */
  public Query generateQuery(int row);

  /* Get an element from a 2D NArray. */
  public Query generateQuery(int row, int col);

  /* Get an element from an ND NArray. */
  public Query generateQuery(int[] indexes);

  /* Create an empty ResultSet with the same dimensions and headers as
   * this QueryGenerator. */
  public ResultSet createResultSet();
}
