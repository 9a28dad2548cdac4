package com.bellelin.dbsearch;

import java.util.EventListener;

/**
 * Search calls these on the thread running run(), except searchCancelled, which comes from the
 * thread that calls cancel(). A timed-out or failed query is followed by storing a Result that
 * holds the Search's invalidValue.
 */
public interface SearchListener extends EventListener
{
  /**
   *Do something if a query times out.  
   *This event is for recording a problem.
   *It does not mean that processing is necessarily stopped.
   @param se a SearchEvent containing useful information about
   the time-out and the attempted query
   *@see SearchEvent
   */
  public void queryTimedOut(SearchEvent se);

  /**
   * Do something if a query fails (for reasons other than a time-out).
   * This event is for recording a problem with the attempted query,
   * or the database itself.  It does not mean that processing is
   * necessarily stopped.
    @param se a SearchEvent containing useful information about
    the failure and the attempted query
   *@see SearchEvent
   */
  public void queryFailed(SearchEvent se);

  /**
   * Do something when a search gets underway or is in progress.
    @param se a SearchEvent containing useful information about
    the progress and the attempted query
   *@see SearchEvent
   */
  public void searchProgress(SearchEvent se);

  /**
   * Do something when the search is complete.
    @param se a SearchEvent containing useful information about
    the search
   *@see SearchEvent
   */
  public void searchCompleted(SearchEvent se);

  /**
   * Do something if a search is cancelled.  
  
    @param se a SearchEvent containing useful information about
    the search
   *@see SearchEvent
   */
  public void searchCancelled(SearchEvent se);
}
