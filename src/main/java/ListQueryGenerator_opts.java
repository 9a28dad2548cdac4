/*
 * Builds a two-dimensional grid of queries from a row list and a column list. The headers of each
 * dimension are the toString of each query in it, and generateQuery(row, col) joins the grouped
 * row query and the grouped column query with and.
 */
import com.bellelin.dbsearch.BasicQueryGenerator;
import com.bellelin.dbsearch.Query;

public class ListQueryGenerator_opts
    extends BasicQueryGenerator
{

    public static final int NUMDIMS = 2;

    private Query[] rowstore;
    private Query[] colstore;

    public ListQueryGenerator_opts(Query[] rowlist, Query[] collist) {
        // The base class gets empty arrays of length NUMDIMS, and the constructor fills in each
        // dimension's size and header labels.
        super(new int[NUMDIMS], new String[NUMDIMS][]);
		
        dimensions[0] = rowlist.length;
        dimensions[1] = collist.length;

        headers[0] = new String[dimensions[0]];
        headers[1] = new String[dimensions[1]];
        // Loops over dimension 0 (rows) and dimension 1 (columns), taking each label from the
        // matching list.
        for (int dim=0; dim<=1; dim++) {
            for (int i=0; i<dimensions[dim]; i++) {
                headers[dim][i] = (dim==0? rowlist[i].toString() : collist[i].toString());
            }
        }
		
        rowstore = rowlist;
        colstore = collist;
    }

    @Override
    public Query generateQuery(int row, int col) {
        return rowstore[row].group().and(colstore[col].group());
    }
	
}
