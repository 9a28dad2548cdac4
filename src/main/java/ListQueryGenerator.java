/*
 * Builds a one-dimensional set of queries from a fixed list: dimension 0 has one entry per query,
 * each headed by its toString, and generateQuery(row) returns the stored query unchanged.
 */
import com.bellelin.dbsearch.BasicQueryGenerator;
import com.bellelin.dbsearch.Query;

public class ListQueryGenerator
    extends BasicQueryGenerator
{
    public static final int NUMDIMS = 1;

    private Query[] storage;

    public ListQueryGenerator(Query[] list) {
        super(new int[NUMDIMS], new String[NUMDIMS][]);

        dimensions[0] = list.length;
	
        headers[0] = new String[dimensions[0]];
        for (int i=0; i<list.length; i++) headers[0][i] = list[i].toString();
		
        storage = list;
    }

    @Override
    public Query generateQuery(int row) {
        return storage[row];
    }
	
}
