import com.bellelin.dbsearch.Database;
import com.bellelin.dbsearch.Query;
import com.bellelin.dbsearch.Result;
import com.bellelin.dbsearch.ResultImpl;
import com.bellelin.util.TimeLock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/********************************************************************

 class:  PathwayScreen
 description:  This class supports access to the uniSTS database
               through the interface system in GeneCite.
 related classes:  uniSTSDatabasePropertiesFile, [various from dbSearch library]

********************************************************************/

public class PathwayScreen implements Database
{

   //      This class contains all the intricacies of accessing the uniSTS
   // database and extracting citation counts from the output.  You may
   // have to look at it in order to make any modifications needed, but
   // modifications will rarely be necessary, if you use the 
   // uniSTSDatabase.properties file, which provides all of the kinds
   // of access needed for all but the most unusual modifications.

	private String urlName;
   private int lockPeriod;
   private String[] keywordList;
   private int defaultKeyword;
   private boolean sendQuery;
   private String[] queryOptionList;
   private String[] hiddenQueryOptionList;
   private String noCitationsPattern;
   private String noCitationsOutput;
   private String citationCountPattern;
   private String citationDefault;
   private TimeLock timeLock;
   private URL url;

	// PathwayScreen constructor
	//   method:  PathwayScreen()
	//   description:  sets up internal structures from the properties file
	//   input parameters:  nothing
	//   output parameters:  none

	public PathwayScreen()
	{

		// Settings are copied into these fields once, when the instance is built; they are not
		// refreshed afterwards.
		uniSTSDatabasePropertiesFile propertiesFile = new uniSTSDatabasePropertiesFile();

		this.urlName = propertiesFile.getURLName();
		this.lockPeriod = propertiesFile.getLockPeriod();
		this.keywordList = propertiesFile.getKeywordList();
		this.defaultKeyword = propertiesFile.getDefaultKeyword();
		this.sendQuery = propertiesFile.getSendQuery();
		this.queryOptionList = propertiesFile.getQueryOptionList();
		this.hiddenQueryOptionList = propertiesFile.getHiddenQueryOptionList();
		this.noCitationsPattern = propertiesFile.getNoCitationsPattern();
		this.noCitationsOutput = propertiesFile.getNoCitationsOutput();
		this.citationCountPattern = propertiesFile.getCitationCountPattern();
		this.citationDefault = propertiesFile.getCitationDefault();
		try
		{
			this.url = new URL(this.urlName);
		} catch (MalformedURLException mue) {}
		// The first lock gets period 0, and runQuery swaps in a lock of lockPeriod after each
		// query, so the configured gap only falls between queries.
		this.timeLock = new TimeLock(0);

	} // PathwayScreen()


	// getKeywords() method
   //   function - returns the list of supported keywords

   public Object[] getKeywords()
   {
   	// This returns the internal array itself, so a caller that alters it changes this instance's
   	// keyword list.
   	return keywordList;
   } // getKeywords()


   // getDefaultKeyword
   //   function - returns the default keyword
   public Object getDefaultKeyword()
   {
   	// defaultKeyword is used directly as an array index; a value outside 0 to length-1 throws
   	// ArrayIndexOutOfBoundsException.
   	return keywordList[defaultKeyword];
   } // getDefaultKeyword()


   // getDefaultKeywordIndex
   //   function - returns the index in the keyword list of the
   //      default keyword
   public int getDefaultKeywordIndex()
   {
   	return defaultKeyword;
   } // getDefaultKeywordIndex()


	/**
	 * Waits for the inter-query lock, then posts the query and parses the count from the reply.
	 * When sendQuery is false it returns the raw query text instead.
	 */
	public Result runQuery(Query q) throws IOException
	{

      try
      {
      	timeLock.waitForLock();
     	} catch (InterruptedException ie)
      {
      	// runQuery declares only IOException, so an interrupted wait is rethrown as
      	// InterruptedIOException. bytesTransferred is 0 because nothing has been sent yet.
      	InterruptedIOException ioe = new InterruptedIOException();
         ioe.bytesTransferred = 0;
         throw ioe;
     	} // try

		// build the query
		String rawQuery = getQueryParams(q,hiddenQueryOptionList);

      Result r;
		if (sendQuery)
      {
			// setDoOutput(true) makes an HTTP connection send the parameters as a POST body. The
			// body must be written and closed before getInputStream is called.
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			PrintWriter out = new PrintWriter(connection.getOutputStream());
			out.println(rawQuery);
			out.flush();
			out.close();

         String result = "";
			BufferedReader br =
				new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			// readLine strips every \n and \r, so the page becomes one unbroken line and the ".*"
			// ends of the count pattern can span all of it.
			try {
				while ((line = br.readLine()) != null)
					result += line;
			} finally {
				br.close();
			}

         r = new ResultImpl(q,getCitationCount(result));
		} else  // case of bypassing actual query
      {
		   r = new ResultImpl(q,rawQuery);
      } // if
      // The new lock is made only after the reply is read or the query is built.
      timeLock = new TimeLock(lockPeriod);

      return r;

	} // runQuery(Query q)


	//   method:  private String getQueryParams(Query q,String[] hiddenOptionList)
	//   description:  creates the query parameters for the database, such as:
	//
	//   db=uniSTS&cmd=search&dispmax=1& \
	//      term=(monkey OR snark OR elephant OR ape) AND (chimpanzee OR lemon)

	private String getQueryParams(Query q,String[] hiddenOptionList)
	{
		String qstr = q.toString();
		String params = "";

		try
		{
         // Visible options go first, then hidden ones, each followed by '&', then the encoded
         // query. The defaults give "db=uniSTS&cmd=search&dispmax=1&" followed by the query.
         for (int i=0;i<queryOptionList.length;i++)
         {
      		params += queryOptionList[i] + "&";
         } // for
         for (int i=0;i<hiddenOptionList.length;i++)
         {
            params += hiddenOptionList[i] + "&";
         } // for
			// Every Java platform must support UTF-8, so the empty catch below is not reached.
			params += URLEncoder.encode(qstr,"UTF-8");
		} catch (UnsupportedEncodingException uee){}
		// URLEncoder turns '=' into "%3D", and this turns it back so name=value pairs in the query
		// text stay parameters. For example, "term=(a OR b)" encodes to "term%3D%28a+OR+b%29" and
		// ends as "term=%28a+OR+b%29".
		return(params.replaceAll("%3D","="));
	} // getQueryParams(Query q)


	//   method:  getBaseURL()
	//   function:  returns the base URL for the database
	public String getBaseURL()
	{
        return(urlName);
	} // getBaseURL()


	//   method:  getQueryURL(Query q)
	//   function:  creates the query part of the URL based on the given
	//		query, including the repetitive query parameters.

	public String getQueryURL(Query q)
	{
		// Hyperlink form: the hidden options (such as dispmax=1) are left out, and the '?' lets
		// this follow getBaseURL().
		return("?" + getQueryParams(q,new String[0]));
	} // getQueryURL(Query q)


	// getDescription()
	//   method:  public String getDescription()
	//   function:  returns an HTML paragraph of justification for the
	//		hyperlinks to the database, including a hyperlink to
	//		the NCBI disclaimer and copyright notice.

	public String getDescription()
	{

		return("Search performed by the U.S. National Library of " +
         "Medicine's uniSTS database.  See their " +
         "<a href=\"http://www.ncbi.nlm.nih.gov/About/disclaimer.html\">" +
         "disclaimer and copyright notice.</a>");

	} // getDescription()


   //  method:  getCitationCount(String page)
   //  function:  uses the configured patterns to parse out the citation
   //			count from an output page downloaded from the
   //			uniSTS database.

	private String getCitationCount(String page)
	{
      // This check runs before the count pattern, so a page containing this text gives
      // noCitationsOutput even if the count pattern would also match. indexOf compares it as a
      // plain substring, so regex characters in it are taken literally.
      if (page.indexOf(noCitationsPattern) >= 0)
      {
      	return ( noCitationsOutput );
      } // if

		Pattern p = Pattern.compile(citationCountPattern);
		Matcher m = p.matcher(page);
		// matches() must cover the whole page, hence the leading and trailing ".*". The pattern
		// needs a group 1, or group(1) throws IndexOutOfBoundsException.
		if (m.matches())
		{
			return(m.group(1));
		} else  // couldn't find string giving count
      {
			return(citationDefault); // configured default, normally 1
      } // if

	} // getCitationCount(String page)


} // PathwayScreen class
