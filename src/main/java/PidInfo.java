/**
 * Holds an integer pid with a name and a link, and exposes them either by getter or by position
 * through getField. PidCompare sorts these objects using position 0.
 */
public class PidInfo
{
   //instance variables
	private int pid;
	private String name;
	private String link;

	public PidInfo(int pid, String name, String link)
	{
	   this.pid = pid;
	   this.name = name;
	   this.link = link;
	}

	public int getpid()
	{
	   return pid;
	}

	public String getname()
	{
	   return name;
	}

	public String getlink()
	{
	   return link;
	}

    /**
     * Index 0 boxes pid as an Integer; 1 and 2 return new String copies of name and link; any
     * other index returns null. A null name or link makes new String throw NullPointerException.
     */
    public Object getField(int index)
   {
       Object field = null;
       switch(index)
       {
         case 0:
            field = new Integer(pid);
            break;
         case 1:
            field = new String(name);
            break;
         case 2:
            field = new String(link);
            break;
         default:
            break;
       }
       return field;
   }
}
