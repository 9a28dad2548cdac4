/**
 * Holds a gene record made of a pid, a name and a gid; getField returns them by index 0 to 2 as
 * new objects and null for any other index, and GeneCompare sorts records on the pid at index 0.
 */
public class GeneInfo {

    private int pid;
    private String name;
    private int gid;
    
    private String pathwayData;

    
    public GeneInfo(int pid, String name, int gid) {

	this.pid = pid;
	this.name = name;
	this.gid = gid;
	
    }

    
    public int getpid() {
	return pid;
    }
    
    public String getname(){
	return name;
    }
    
    public int getgid() {
	return gid;
    }
 

    public Object getField(int index) {
        Object field = null;
        switch (index) {
	case 0: field = new Integer(pid); break;
	case 1: field = new String(name); break;
	case 2: field = new Integer(gid); break;
        }
	
        return field;
    }

    
    
}
