/*
 * Builds a three-dimensional grid of queries from row, column and option lists. The query for
 * (row, col, o) is the grouped row query joined by and with the grouped column query, where that
 * column query has first been joined by and with option o. Only the row and column dimensions get
 * header labels.
 */
import com.bellelin.dbsearch.BasicQueryGenerator;
import com.bellelin.dbsearch.Query;

public class PairwiseQueryGenerator_and_opts
    extends BasicQueryGenerator
{
    public static final int NUMDIMS = 3;

    private Query[] rowstore;
    private Query[] colstore;
    private Query[] optstore;

    public PairwiseQueryGenerator_and_opts(Query[] rowlist, Query[] collist, Query[] optslist) {
        super(new int[NUMDIMS], new String[NUMDIMS][]);
		
        dimensions[0] = rowlist.length;
        dimensions[1] = collist.length;
        // The third dimension's size is the number of options, so every (row, col) pair is
        // repeated once for each option.
        dimensions[2] = optslist.length;

        headers[0] = new String[dimensions[0]];
        headers[1] = new String[dimensions[1]];
        for (int dim=0; dim<=1; dim++) {
            for (int i=0; i<dimensions[dim]; i++) {
                headers[dim][i] = (dim==0? rowlist[i].toString() : collist[i].toString());
            }
        }
		
        rowstore = rowlist;
        colstore = collist;
        optstore = optslist;
    }

    @Override
    public Query generateQuery(int row, int col, int o) {
        // The option query itself is not grouped; it is added with and to the grouped column query
        // before that is joined with the row query.
        return rowstore[row].group().and(colstore[col].group().and(optstore[o]));
    }
	
}
