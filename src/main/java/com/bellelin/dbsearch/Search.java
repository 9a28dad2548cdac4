package com.bellelin.dbsearch;

import com.bellelin.util.TimeOut;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Iterator;

/**
 * This class uses TimeOut, QueryGenerator, Database, and ResultSet to
 * fill in results and to fire events to anyone who wants to hear about
 * it. <P>
 * 
 * The SearchListenerList class is used to collect listeners and keep
 * the interface to Search as simple as possible.
 *
 */
public class Search implements Runnable
{
  /**
   * These flags are accessed only through synchronized methods, because cancel() runs on a
   * different thread from run().
   */
  private boolean running;
  private boolean completed;
  private boolean cancelled;
  private int timeoutMillis;
  private String invalidValue;
  private int queryNumber;
  private Query query;
  private Database db;
  private QueryGenerator qg;
  private ResultSet rs;
  private Thread myThread;
  private long startTime;
  private long elapsedTime;

  /**
   * Create a Search instance.
   * @param timeoutMillis the timeout in milliseconds for the associated Database.
   * @param invalidValue the error value to use when the search fails.
   */
  public Search(int timeoutMillis, String invalidValue)
  {
    this.timeoutMillis = timeoutMillis;
    this.invalidValue = invalidValue;
    setRunning(false);
    setCompleted(false);
    setCancelled(false);
  }

  /**
   * Go through the list of queries in the query generator and look up
   * each one using the database.
   */
  public void run()
  {
    // Both db and qg must be set, and a Search may be rerun only after a previous run has ended.
    if (db == null || qg == null || isRunning())
      throw new IllegalStateException();
    setRunning(true);
    setCompleted(false);
    setCancelled(false);
    // Kept so that cancel() can interrupt the thread executing the queries.
    myThread = Thread.currentThread();

    startTime = System.currentTimeMillis();
    queryNumber = 0;
    rs = qg.createResultSet();
    Iterator q = qg.iterator();
    while(q.hasNext())
    {
      // A cancelled run returns without locking rs or setting completed, so getResult() keeps
      // throwing.
      if (isCancelled()) return;

      query = (Query) q.next();
      elapsedTime = System.currentTimeMillis() - startTime;
      // Listeners hear about each query before it runs, and elapsedTime is measured up to that
      // point.
      fireSearchProgress();
      TimeOut timeout = new TimeOut(myThread, timeoutMillis);
      Result r = null;
      try
      {
        r = db.runQuery(query);
      }
      catch (InterruptedIOException iioe)
      {
        // Interrupted by cancel(), the result for this query stays null. Interrupted by the
        // timeout, it gets invalidValue like a query that failed.
        if (timeout.timedOut())
        {
          fireQueryTimedOut();
          r = new ResultImpl(query, invalidValue);
        }
      }
      catch (IOException ioe)
      {
        timeout.cancel();
        if (timeout != null && timeout.timedOut())
        {
	  fireQueryTimedOut();
	}
        else
        {
	  fireQueryFailed("Query failed: " + ioe);
        }
        // A failed query still gets a Result, holding invalidValue, so its slot is filled.
        r = new ResultImpl(query, invalidValue);
      }
      timeout.cancel();
      // A timeout that fired while the reply was read must not interrupt the next query.
      Thread.interrupted();

      // Results are stored by position in iterator order. queryNumber is zero-based here, while
      // getQueryNumber() is one-based.
      rs.setValueAsVector(queryNumber, r);
      queryNumber++;
    }
    // The set is locked before completed is set, so getResult() only ever returns a locked set.
    rs.setLocked(true);
    setCompleted(true);
    elapsedTime = System.currentTimeMillis() - startTime;
    fireSearchCompleted();

    setRunning(false);
  }

  /**
   * Get the result.
   * @return the ResultSet for the last run.
   */
  public ResultSet getResult()
  {
    // Only valid after a run that reached the end without being cancelled.
    if (!isCompleted()) throw new IllegalStateException();
    return rs;
  }

  /**
   * Cancel the operation.
   */
  public void cancel()
  {
    if (!isRunning()) return;
    setRunning(false);
    setCancelled(true);
    // run() checks isCancelled() before each query, so the loop stops at the next query.
    myThread.interrupt();
    // Fired on the thread calling cancel(), not on the one running run().
    fireSearchCancelled();
  }

  /**
   * Get the current query number. Useful for creating
   * informative messages in the other fire... methods.
   * @return the query number starting at 1.
   */
  public int getQueryNumber() { return queryNumber + 1; }

  /**
   * Get the total number of queries.
   */
  public int getTotalQueries()
  {
    if (qg == null) throw new IllegalStateException();
    return qg.totalElements();
  }

  /**
   * Set the Database to run the queries in.
  */
  public void setDB(Database db)
  {
    // The database cannot be swapped while queries are running.
    if (isRunning()) throw new IllegalStateException();
    this.db = db;
  }

  /**
   * Get the Search Database.
   */
  public Database getDB() { return db; }

  /**
   * Set the QueryGenerator which creates the queries to run.
   */
  public void setQG(QueryGenerator qg)
  {
    // The generator cannot be swapped mid-run, because rs and the iterator come from it.
    if (isRunning()) throw new IllegalStateException();
    this.qg = qg;
  }

  /**
   * Get the QueryGenerator.
   */
  public QueryGenerator getQG() { return qg; }
  
  synchronized private void setRunning(boolean running)
  {
    this.running = running;
  }

  synchronized public boolean isRunning() { return running; }

  synchronized private void setCompleted(boolean completed)
  {
    this.completed = completed;
  }

  synchronized private boolean isCompleted() { return completed; }

  synchronized private void setCancelled(boolean cancelled)
  {
    this.cancelled = cancelled;
  }

  synchronized private boolean isCancelled() { return cancelled; }

  /**
   * Get the start time in the System.currentTimeMillis() scale
   */
  public long getStartTime() { return startTime; }

  /**
   * Get the elapsed time in milliseconds
   */
  public long getElapsedTime() { return elapsedTime; }

  /**
   * Get a description of a search. Useful for reports.
   */
  public String getDescription() { return db.getDescription(); }

  /**
   * Get a base URI for queries.
   */
  public String getBaseURL() { return db.getBaseURL(); }

  /**
   * Get a query URI.
   */
  public String getQueryURL(Query q) { return db.getQueryURL(q); }

  /**
   * Add a Search Listener.
   */
  public void addSearchListener(SearchListener sl)
  {
    listeners.addSearchListener(sl);
  }

  /**
   * Remove a Search Listener.
   */
  public void removeSearchListener(SearchListener sl)
  {
    listeners.removeSearchListener(sl);
  }

  /**
   * Notify listeners that the current query timed out.
   */
  protected void fireQueryTimedOut()
  {
    listeners.fireQueryTimedOut(new SearchEvent(this, "Query timed out", getQueryNumber(), getTotalQueries()));
  }

  /**
   * Notify listeners that the current query failed.
   */
  protected void fireQueryFailed(String message)
  {
    listeners.fireQueryFailed(new SearchEvent(this, message, getQueryNumber(), getTotalQueries()));
  }

  /**
   * Notify listeners that the current query is about to run.
   */
  protected void fireSearchProgress()
  {
    listeners.fireSearchProgress(new SearchEvent(this, getQueryNumber(), getTotalQueries(), query.toString()));
  }

  /**
   * Notify listeners that the search is complete.
   */
  protected void fireSearchCompleted()
  {
    listeners.fireSearchCompleted(new SearchEvent(this, getQueryNumber(), getTotalQueries()));
  }

  /**
   * Notify listeners that the search was cancelled.
   */
  protected void fireSearchCancelled()
  {
    listeners.fireSearchCancelled(new SearchEvent(this, "Search Cancelled", getQueryNumber(), getTotalQueries()));
  }

  /**
   * Encapsulate the SearchListener methods. */
  private SearchListenerList listeners = new SearchListenerList();
}
