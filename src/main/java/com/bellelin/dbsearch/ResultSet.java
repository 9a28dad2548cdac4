/*
 * Abstract result array whose storage is a mutable array handed in by a subclass.
 */
package com.bellelin.dbsearch;

import com.bellelin.narray.MutableNArray;
import com.bellelin.narray.WriteOnceNArray;

public abstract class ResultSet extends WriteOnceNArray
{
  protected ResultSet(MutableNArray mna)
  {
    super(mna);
  }
}
