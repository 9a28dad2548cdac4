/*
 * Turns an N-dimensional array of headers into a stream of queries, one per element. iterator()
 * picks an inner iterator by the number of dimensions, and each one walks the indexes with the
 * first index changing fastest. For each element it calls the matching generateQuery overload. The
 * overloads here all throw, so a subclass must supply the one for its own dimension count.
 * createResultSet gives an empty result array of the same shape.
 */
package com.bellelin.dbsearch;

import com.bellelin.narray.BasicNArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class BasicQueryGenerator extends BasicNArray
  implements QueryGenerator
{
  private class OneDimQueryIterator implements Iterator
  {
    private int current = 0;
    public OneDimQueryIterator() {};

    public boolean hasNext() { return current < getDimension(0); }

    public Object next()
    {
      if (!hasNext()) throw new NoSuchElementException();
      return generateQuery(current++);
    }

    public void remove() { throw new UnsupportedOperationException(); }
  };

  private class TwoDimQueryIterator implements Iterator
  {
    private int row;
    private int col = 0;
    public TwoDimQueryIterator() { row = 0; };

    public boolean hasNext() { return col < getDimension(1); }

    public Object next()
    {
      if (!hasNext()) throw new NoSuchElementException();

      Query q = generateQuery(row, col);

      // Row advances first and wraps into the next column, so a 2 by 3 array yields (0,0), (1,0),
      // (0,1), (1,1), (0,2), (1,2); iteration ends once col reaches getDimension(1).
      row++;
      if (row >= getDimension(0))
      {
	row = 0;
	col++;
      }

      return q;
    }

    public void remove() { throw new UnsupportedOperationException(); }
  };

  private class ThreeDimQueryIterator implements Iterator
  {
    private int row;
    private int col = 0;
    /**
     * Starts at 0 by default and is the slowest-moving index.
     */
    private int o;
    public ThreeDimQueryIterator() { row = 0; };

    public boolean hasNext() { return o < getDimension(2) && col < getDimension(1); }

    public Object next()
    {
      if (!hasNext()) throw new NoSuchElementException();

      Query q = generateQuery(row, col, o);

      // Carries like an odometer: row wraps into col, and col wraps into o.
      row++;
      if (row >= getDimension(0))
      {
	row = 0;
	col++;
	if (col >= getDimension(1))
	{
	  col = 0;
	  o++;
	}
      }

      return q;
    }

    public void remove() { throw new UnsupportedOperationException(); }
  };

  private class MultiDimQueryIterator implements Iterator
  {
    private int[] indexes;
    public MultiDimQueryIterator()
    {
      indexes = new int[numberOfDimensions()];
    }

    public boolean hasNext()
    {
      // next() never resets the last index, so once it reaches its dimension every element has
      // been visited.
      return indexes[numberOfDimensions() - 1] <
	getDimension(numberOfDimensions() - 1);
    }

    public Object next()
    {
      if (!hasNext()) throw new NoSuchElementException();

      Query q = generateQuery(indexes);

      // Increment the first index, then carry each overflow upward; with dimensions {2, 2},
      // indexes {1, 0} become {2, 0}, then {0, 1}.
      indexes[0]++;
      for (int i = 0;
           i < numberOfDimensions() - 1 && indexes[i] == getDimension(i);
           i++)
      {
	indexes[i] = 0;
	indexes[i + 1]++;
      }

      return q;
    }

    public void remove() { throw new UnsupportedOperationException(); }
  };

  public BasicQueryGenerator(int[] dimensions, String[][] headers)
  {
    super(dimensions, headers);
  }

  /**
   * Each call returns a fresh iterator positioned at the first element; any dimension count other
   * than 1, 2 or 3 uses the general odometer form.
   */
  public Iterator iterator()
  {
    switch (numberOfDimensions())
    {
    case 1:
      return new OneDimQueryIterator();
    case 2:
      return new TwoDimQueryIterator();
    case 3:
      return new ThreeDimQueryIterator();
    default:
      return new MultiDimQueryIterator();
    }
  }

  /**
   * Each overload throws unless a subclass overrides it; iterator() calls only the one matching
   * numberOfDimensions(), with the int[] form used by the general case.
   */
  public Query generateQuery(int row) { throw new UnsupportedOperationException(); }
  public Query generateQuery(int row, int col) { throw new UnsupportedOperationException(); }
  public Query generateQuery(int row, int col, int o) { throw new UnsupportedOperationException(); }
  public Query generateQuery(int[] indexes) { throw new UnsupportedOperationException(); }

  public ResultSet createResultSet() { return new ResultSetImpl(this); }
}
