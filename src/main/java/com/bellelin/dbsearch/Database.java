package com.bellelin.dbsearch;

import java.io.IOException;

/*
 * This interface defines the operations supported by database search
 * engines.
 *
 * Error conditions arising from improper syntax in Query construction
 * are handled by java.lang.IllegalArgumentException.
 */
public interface Database
{
  /* Run this Query in the Database. */
  public Result runQuery(Query q) throws IOException;

  /* Return an array of predefined keywords that have special
   * meaning to the Query constructor.
   */
  public Object[] getKeywords();

  /* Return the keyword to use with values to construct queries.  */
  public Object getDefaultKeyword();

  /* Return the base URI for the database which serves HTML replies.
   */
  public String getBaseURL();

  /* Get the query part of a URI that will yield the same result as
   * running the query q.
   */
  public String getQueryURL(Query q);

  /* Get a printable string describing the database so the user can know
   * what it is.
   */
  public String getDescription();
}
