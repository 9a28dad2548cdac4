import java.util.Comparator;

/**
 * Orders GeneInfoSymbol objects by pid, ascending. Arguments of any other type throw
 * ClassCastException.
 */
public class GeneSymbolCompare implements Comparator {

    /**
     * Compare two <code>Object</code>s. 
     * Return 0 if the objects are equal, positive if the
     * first is greater, or negative if the first is smaller.
     * Throws <code>ClassCastException</code> if arguments
     * cannot be cast to <code>Comparable</code>.
     */
    public int compare(Object o1, Object o2) {
        Comparable c1 = (Comparable)((GeneInfoSymbol)o1).getField(0);
        Comparable c2 = (Comparable)((GeneInfoSymbol)o2).getField(0); 

        return c1.compareTo(c2);
    }
    
}
