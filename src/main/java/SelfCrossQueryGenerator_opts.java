import com.bellelin.dbsearch.BasicQueryGenerator;
import com.bellelin.dbsearch.Query;
import com.bellelin.dbsearch.QueryGenerator;
import com.bellelin.dbsearch.ResultSetImpl;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Crosses rowlist with collist over a third dimension of option queries. Results are mirrored
 * across the diagonal, so only the cells on and above it are queried.
 */
public class SelfCrossQueryGenerator_opts extends BasicQueryGenerator {
  
  public static final int NUMDIMS = 3;

  /**
   * A specialized ResultSet implementation for self-crossed queries.
   * <p>
   * Vector indexes passed to setValueAsVector count only the positions
   * on and above the diagonal of the matrix; every value is stored both
   * at that position and at its mirror-wise position across the diagonal.
   */
  protected class SelfCrossResultSet extends ResultSetImpl {
  	
  	/**
  	 * Constructor.  Simply call the super constructor.
  	 */
  	public SelfCrossResultSet(QueryGenerator qg) {

  	  super(qg);
  		
  	}
  	
  	/**
  	 * Sets the value at a given index in the vector.  see ResultSet.setValueAsVector
  	 * for more information on this method. In this subclass, the index is mapped
  	 * to a location on or above the diagonal line of the matrix, and the same value
  	 * is also set at the mirror-wise location across from the diagonal.  
  	 */ 
  	public void setValueAsVector(int index, Object newValue) {
  	  
  	  // The triangle is walked column by column. Column c holds rowwidth - c entries starting at
  	  // row c, which is the order SelfCrossQueryIterator produces. The index must stay below
  	  // rowwidth*(rowwidth+1)/2.
  	  int rowwidth = super.getDimension(0);
  	  
  	  int col = 0, sum = 0, inc = rowwidth;
  	  
  	  while (index >= sum + inc) {
  	  	sum += inc;
  	  	col++;
  	  	inc--;
  	  }
  	  // Example with rowwidth 3: index 4 passes column 0 (3 entries) and lands in column 1 with
  	  // inc 2, so row = (3-2)+(4-3) = 2.
  	  int row = (rowwidth - inc) + (index - sum);
  	  
  	  // Both writes assume rows and columns each number rowwidth. On the diagonal they hit the
  	  // same cell; index 4 above writes cells 5 and 7.
  	  super.setValueAsVector(col*rowwidth + row, newValue);
  	  super.setValueAsVector(row*rowwidth + col, newValue);
  	}
  	
  }
  
  /** 
   * Self-cross Iterator implementation.
   * <p>
   * The Query iterator provided by SelfCrossQueryGenerator avoids redoing the
   * query for the mirror-wise location of any particular query.  For each
   * column, the rows are iterated starting at the diagonal, so only the
   * positions on and above the diagonal line are visited.
   */  
  protected class SelfCrossQueryIterator implements Iterator {
  	
    private int row;
  	private int col = 0;
  	
  	/**
  	 * Construct a SelfCrossQueryIterator starting at the first row.
  	 */
  	public SelfCrossQueryIterator() {
  		
  	  row = 0;
  		
  	}
  	
  	/**
  	 * Is there a next element in the multi-dimensional indexed list?
  	 * True while the current column is within the second dimension.
  	 * 
  	 * @return true if the multi-dimensional list contains
  	 * another element to be returned by next().
  	 */
  	public boolean hasNext() {
  	  
  	  // Only the column is checked, because next() moves row back into range before col can
  	  // advance.
  	  return (col < getDimension(1));
  	  
  	}
  	
  	/**
  	 * Returns the next element from the iteration. The return value
  	 * is a Query generated at the current row and column.  More
  	 * complete information about this method can be found in the
  	 * superclass's generateQuery() method.
  	 */
  	public Object next() {

  		if(!hasNext()) {
  		  throw new NoSuchElementException();	
  		}

  	    Query q = generateQuery(row, col);
  		
  		row++;
  		if(row >= getDimension(0)){
  		  col++;
  		  // Restarting at row = col skips the cells below the diagonal, which setValueAsVector
  		  // fills from their mirror.
  		  row = col;
  		}
  		
  		return q;
  		
  	}
  	
  	/**
  	 * Remove operation is not supported by this iterator.
  	 */
  	public void remove() {
  		
  	  throw new UnsupportedOperationException();
  		
  	}
  }
  
  private Query[] rowstore;
  private Query[] colstore;
  private Query[] optstore;
  
  /** 
   * SelfCrossQueryGenerator implements a query generator that can
   * be used to self-cross the elements of rowlist and collist, with
   * an additional dimension for the option queries in opts.  The
   * headers of the first two dimensions are taken from the string
   * forms of the row and column queries.
   */  
  public SelfCrossQueryGenerator_opts(Query[] rowlist, Query[] collist, Query[] opts) {

    super(new int[NUMDIMS], new String[NUMDIMS][]);
  	
  	// super must run first, so the arrays are sized by NUMDIMS and filled here from the argument
  	// lengths. A null list throws NullPointerException at .length.
  	dimensions[0] = rowlist.length;
  	dimensions[1] = collist.length;
  	dimensions[2] = opts.length;
  	
  	headers[0] = new String[dimensions[0]];
  	headers[1] = new String[dimensions[1]];
  	headers[2] = new String[dimensions[2]];
  	
  	// Only the first two dimensions get header text; the option dimension's entries stay null.
  	for (int dim=0; dim<=1; dim++) {
  		
  	  for (int i=0; i<dimensions[dim]; i++) {
  	  	headers[dim][i] = (dim==0?rowlist[i].toString():collist[i].toString());	 	
  	  }
  	  
  	}
  	
  	// The caller's arrays are kept, not copied.
  	rowstore = rowlist;
  	colstore = collist;
  	optstore = opts;
  	
  }

  @Override
  public Query generateQuery(int[] indexes) {
    return rowstore[indexes[0]].group().and(optstore[indexes[2]].group()).and(colstore[indexes[1]].group());
  }

  /** The inherited three-dimension iterator calls this overload. */
  @Override
  public Query generateQuery(int row, int col, int o) {
    return generateQuery(new int[] {row, col, o});
  }
}
