/*
 * Event that reports a search's progress, with the Search as its source. It carries an optional
 * message, the current query number, the total number of queries and, optionally, the query text.
 * The shorter constructors pass null for whatever they leave out.
 */
package com.bellelin.dbsearch;

import java.util.EventObject;

public class SearchEvent extends EventObject
{
  private String message;
  private int queryNumber;
  private int totalQueries;
  private String query;
  public SearchEvent(Search source, int queryNumber, int totalQueries)
  {
    this(source, null, queryNumber, totalQueries, null);
  }

  public SearchEvent(Search source, String message, int queryNumber, int totalQueries)
  {
    this(source, message, queryNumber, totalQueries, null);
  }

  public SearchEvent(Search source, int queryNumber, int totalQueries, String query)
  {
    this(source, null, queryNumber, totalQueries, query);
  }

  public SearchEvent(Search source, String message, int queryNumber, int totalQueries, String query)
  {
    super(source);
    this.message = message;
    this.queryNumber = queryNumber;
    this.totalQueries = totalQueries;
    this.query = query;
  }
  
  public String getMessage() { return message; }
  public int getQueryNumber() { return queryNumber; }
  public int getTotalQueries() { return totalQueries; }
  /**
   * A missing query text reads as an empty string, while getMessage may return null.
   */
  public String getQuery() { return query == null ? "" : query; }
}
