/*
 * Gives a result array the dimensions and headers of a query generator.
 */
package com.bellelin.dbsearch;

import com.bellelin.narray.BasicMutableNArray;

public class ResultSetImpl extends ResultSet
{
  public ResultSetImpl(QueryGenerator qg)
  {
    super(new BasicMutableNArray(qg.getDimensions(), qg.getAllHeaders()));
  }
}
