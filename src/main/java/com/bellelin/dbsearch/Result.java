package com.bellelin.dbsearch;

/*
 * This interface defines the minimum functionality of database search
 * results.
 */
public interface Result
{
  /* This method returns the text to be displayed in, or written to, a
   * report about the search.
   */
  public String toString();

  /* Return the original Query used to create this Result. */
  public Query getQuery();
}
