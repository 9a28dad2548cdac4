import java.util.Comparator;

public class PidCompare implements Comparator {

	/**
	 * Orders PidInfo objects by ascending pid; any other argument type throws ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		//take in a PidInfo object and get the PID
		Comparable c1 = (Comparable)((PidInfo)o1).getField(0); //Comparable so that compareTo() can be used
		Comparable c2 = (Comparable)((PidInfo)o2).getField(0);
		return c1.compareTo(c2); 
	}	
}
