/**
 * Holds a gene record made of a pid, a name and a symbol; getField returns them by index 0 to 2 as
 * new objects and null for any other index, and GeneSymbolCompare sorts records on the pid at
 * index 0.
 */
public class GeneInfoSymbol {
    private int pid;
    private String name;
    private String pathwayData;
    private String symbol;
    
    public GeneInfoSymbol(int pid, String name, String symbol) {
	this.pid = pid;
	this.name = name;
	this.symbol = symbol;
    }

    
    public int getpid() {
	return pid;
    }
    
    public String getname(){
	return name;
    }
    
    public String getsymbol() {
	return symbol;
    }
 

    public Object getField(int index) {
        Object field = null;
        switch (index) {
	case 0: field = new Integer(pid); break;
	case 1: field = new String(name); break;
	case 2: field = new String(symbol); break;
        }
	
        return field;
    }
}
