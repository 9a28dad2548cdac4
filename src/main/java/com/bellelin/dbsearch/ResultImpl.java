package com.bellelin.dbsearch;

/**
 * Pair a query with the result text produced by running it.
*/

public class ResultImpl implements Result
{
  private Query query;
  private String result;

  /**
   * Construct a ResultImpl object.
   * @param q the query which brought this result into being.
   * @param result the result of running the query.
  */
  public ResultImpl(Query q, String result)
  {
    query = q;
    // Search builds one of these with its invalidValue for each query that failed with an
    // IOException.
    this.result = result;
  }

  /**
   * Return the original Query used to create this Result.
   * @return the query which brought this result into being.
   */
  public Query getQuery() { return query; }

  /**
   * Get the originally supplied string result.
   * @return the original result string.
   */
  public String toString() { return result; }
}
