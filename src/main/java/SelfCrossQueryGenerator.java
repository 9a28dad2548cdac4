import com.bellelin.dbsearch.BasicQueryGenerator;
import com.bellelin.dbsearch.Query;
import com.bellelin.dbsearch.QueryGenerator;
import com.bellelin.dbsearch.Result;
import com.bellelin.dbsearch.ResultSet;
import com.bellelin.dbsearch.ResultSetImpl;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *  <code>QueryGenerator</code> class for query generators that cross a single group of items
 *  against itself, such as only viewing the matches of people to themselves in a facial
 *  recognition application.  This class gains a lot of data hiding by filling a
 *  ResultSet with null values initially and only filling in those values that are
 *  to be displayed.
 *
 *	@see com.bellelin.dbsearch.QueryGenerator
 *	@see com.bellelin.dbsearch.BasicQueryGenerator
 */

public class SelfCrossQueryGenerator extends BasicQueryGenerator {

	/**
	 *	Number of dimensions of the result set underlying this object.
	 */

	public static final int NUMDIMS = 2;

	/**
	 *	<code>ResultSetImpl</code> with specialized diagonal manipulation.
	 *
	 *	@see com.bellelin.dbsearch.ResultSetImpl
	 *	@see SelfCrossQueryIterator
	 */

	protected class SelfCrossResultSet extends ResultSetImpl {

		/**
		 *	Construct a <code>SelfCrossResultSet</code> based on a parent <code>QueryGenerator</code>.
		 *
		 *	@param qg The <code>QueryGenerator</code> that defines the dimensions of this result set.
		 */

		public SelfCrossResultSet(QueryGenerator qg) {
			super(qg);
		}

		/**
		 *	Set values in a particular vector position in this result set.
		 *	This method is overridden because the index counts positions in the
		 *	triangular order of the iterator; it is mapped to its row and column,
		 *	and the value is stored at both symmetric positions of the square.
		 */

		public void setValueAsVector(int index, Object newValue) {
			// Maps a position in the iterator's order (column by column, rows from the diagonal
			// down) to a row and column. Column c holds n - c entries, so the loop skips whole
			// columns until index falls inside one. For n = 3, index 4 skips column 0 (3 entries)
			// and lands in column 1 at offset 1, giving row 2.
			int rowwidth = super.getDimension(0);
			int col = 0;
			int sum = 0;
			int inc = rowwidth;
			while (index >= sum + inc) {
				sum += inc;
				inc--;
				col++;
			}
			int row = rowwidth - inc + (index - sum);
			// The value goes into both (col,row) and (row,col) of the square, and on the diagonal
			// both writes hit the same slot. index must be below totalElements().
			super.setValueAsVector(col * rowwidth + row, newValue);
			super.setValueAsVector(row * rowwidth + col, newValue);
		}

	}

	/**
	 *	Iterator class that handles constructing queries for a self-crossed set of
	 *	queries.  Since these queries are actually stored internally as a linear list,
	 *	special transformation has to be done to account for the doubling necessary to
	 *	turn a cross into a self-cross.  Also, the square form must be converted into
	 *	a triangle for speed.  This has to do with the underlying model for doing
	 *	things this way.  In the run algorithm, every square query must be examined
	 *	once and run once.  It would not do to run every other, however;  the chance of
	 *	triggering a thrown exception at this moment in the algorithm is high.  So the
	 *	iterator moves directly over the diagonal, scanning by row-collumn half the
	 *	square and by collumn-row for the other half.  The run algorithm then follows
	 *	the iterator, but adds results to a two-dimensional <code>ResultSet</code> whose
	 *	location depends on the current iterator position.
	 *
	 *	@see Iterator
	 */

	protected class SelfCrossQueryIterator implements Iterator {

		/**
		 *	Current row and collumn position considered to be the current position of the iterator.
		 */

		private int row, col = 0;

		/**
		 *	Constructs a <code>SelfCrossQueryIterator</code> object.
		 */

		public SelfCrossQueryIterator() {
			row = 0;
		}

		/**
		 *	Returns true if the iterator has more queries available.
		 */

		public boolean hasNext() {
			// Iteration ends once the column passes the last one.
			return col < getDimension(1);
		}

		/**
		 *	Returns the next query in the iterator's list, or throws
		 *	NoSuchElementException if a call to this method would fail
		 *	because no such element exists.
		 */

		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			// row is never less than col here, so this iterator never reaches the mirrored branch
			// of generateQuery.
			Query q = generateQuery(row, col);
			row++;
			if (row >= getDimension(0)) {
				col++;
				// The next column starts on the diagonal, which limits the walk to one triangle.
				row = col;
			}
			return q;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 *	The array of queries passed in the constructor.
	 */

	private Query[] storage;

	/**
	 *	Pointer to the current ResultSet object, so that queries for elements
	 *	in that object can be run.  If no ResultSet has been constructed
	 *	yet, this variable is null.
	 */

	private ResultSet rs;

	/**
	 *	Constructs a self-cross query generator for a certain list of queries.
	 *	The resulting query generator will produce queries in a rows-first matter on a square
	 *	array of queries where each query is the AND of its row and column keywords.
	 *
	 *	@param list The queries to turn into a self-cross query generator object.
	 */

	public SelfCrossQueryGenerator(Query[] list) {
		super(new int[NUMDIMS], new String[NUMDIMS][]);
		// Both axes have the same length and the same headers, taken from each query's toString.
		dimensions[0] = dimensions[1] = list.length;
		headers[0] = new String[dimensions[0]];
		headers[1] = new String[dimensions[1]];
		for (int dim = 0; dim <= 1; dim++) {
			for (int i = 0; i < list.length; i++) {
				headers[dim][i] = list[i].toString();
			}
		}
		// The caller's array is kept, not copied.
		storage = list;
	}

	/**
	 *	Returns an iterator over all the queries that this query generator
	 *	creates, in row-first matter.
	 */

	public Iterator iterator() {
		return new SelfCrossQueryIterator();
	}

	/**
	 *	Generates the query located at a certain two-dimensional array position.
	 *	Since the intervening iterator has only addressed the positions on the
	 *	diagonal and in half the square, this method must truly generate the missing
	 *	permutations.  This is done by grouping the corresponding keywords together
	 *	with AND.  For instance, if row 3 is ORed together, and collumn 2 is ORed
	 *	together, the most general query position is:  (OR stuff) AND (OR stuff).
	 *
	 *	@param row The row position of the query argument.
	 *	@param col The collumn position of the query argument.
	 *
	 *	@return The query located at the specified dimensions.
	 *	@throws IllegalStateException if a mirrored position is requested before
	 *		a result set has been created.
	 */

	public Query generateQuery(int row, int col) {
		if (row == col) {		// Diagonal, return list element
			return storage[row];
		} else if (row > col) {	// Combine the grouped row and column queries
			// Each side is grouped before the AND so its own OR terms stay together.
			return storage[row].group().and(storage[col].group());
		} else {				// Mirrored position, look up in result set
			// This needs createResultSet to have been called and the mirrored cell to be filled,
			// since the query is taken from that cell.
			if (rs == null) { throw new IllegalStateException(); }
			return ((Result) rs.getValueAt(col, row)).getQuery();
		}
	}

	/**
	 *	Returns the number of queries that this query generator can create.
	 */

	public int totalElements() {
		int size = dimensions[0];
		// This counts the cells on and below the diagonal, n(n+1)/2, for example 10 for n = 4. It
		// equals the number of queries the iterator returns.
		return (size*size + size)/2;
	}

	/**
	 *	Constructs an internal <code>ResultSet</code> object suitable for storing the
	 *	results of running the queries.  This object is used later on to construct
	 *	queries to recombine upper half query elements.
	 */

	public ResultSet createResultSet() {
		// Each call replaces rs, so mirrored lookups use the most recent result set.
		rs = new SelfCrossResultSet(this);
		return rs;
	}

}
