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

/**
 * Database that sends queries to NCBI's uniSTS search by HTTP POST. Settings come from
 * uniSTSDatabasePropertiesFile, and queries are spaced by a TimeLock.
 */
public class uniSTSDatabase implements Database {

  public uniSTSDatabase() {

    uniSTSDatabasePropertiesFile p = new uniSTSDatabasePropertiesFile();

    urlName = p.getURLName();
    lockPeriod = p.getLockPeriod();
    keywordList = p.getKeywordList();
    defaultKeyword = p.getDefaultKeyword();
    sendQuery = p.getSendQuery();
    queryOptionList = p.getQueryOptionList();
    hiddenQueryOptionList = p.getHiddenQueryOptionList();
    noCitationsPattern = p.getNoCitationsPattern();
    noCitationsOutput = p.getNoCitationsOutput();
    citationCountPattern = p.getCitationCountPattern();
    citationDefault = p.getCitationDefault();
    try {
      // The properties file has already swapped a malformed URL for the default, so url stays null
      // here only if that default fails to parse.
      url = new URL(urlName);      
    }
    catch(MalformedURLException ex) {
    }

    // Zero period for the first query. runQuery replaces it with one of lockPeriod milliseconds
    // after each completed query.
    timeLock = new TimeLock(0);

  }

  /**
   * Gets a list of the keywords for which queries can be
   * run against this Database object.
   */

  public Object[] getKeywords() {
    return keywordList;
  }

  /**
   * Gets the default keyword for runQuery().
   */

  public Object getDefaultKeyword() {
    return keywordList[defaultKeyword];
  }
  
  /**
   * Gets the Object index into the keyword list of
   * the default keyword.
   */
  
  public int getDefaultKeywordIndex() {
    return defaultKeyword;
  }

  public Result runQuery(Query q) throws IOException {

    try {
      timeLock.waitForLock();
    }
    catch(InterruptedException ie) {
      // runQuery may throw only IOException. Nothing has been sent yet, hence bytesTransferred 0.
      InterruptedIOException ioe = new InterruptedIOException();
      ioe.bytesTransferred = 0;
      throw ioe;
    }
      
    // Hidden options go only into the request sent here; getQueryURL leaves them out.
    String rawQuery = getQueryParams(q, hiddenQueryOptionList);
    Result r;

    if(sendQuery) {

      URLConnection connection = url.openConnection();
      connection.setDoOutput(true);

      PrintWriter out = new PrintWriter(connection.getOutputStream());
      out.println(rawQuery);
      out.flush();
      out.close();

      String result = "";
      String line;
      BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      // Lines are joined with no separator, so the page becomes one line. This lets the ".*" count
      // pattern, which does not cross line breaks, match the whole page with matches().
      try {
        while((line = br.readLine()) != null) {
          result += line;
        }
      } finally {
        br.close();
      }

      r = new ResultImpl(q, getCitationCount(result));

    }
    else {
      // With sendQuery off, the encoded request text stands in for the citation count.
      r = new ResultImpl(q, rawQuery);
    }

    // Reached only when the query did not throw, so a failed request does not restart the
    // interval.
    timeLock = new TimeLock(lockPeriod);
    return r;
  }

  /**
   * Return a string containing the query options, the given
   * hidden options and the URL-encoded query.  Encoded equals
   * signs are restored.  All entries are separated by an
   * unencoded ampersand (&)
   */

  private String getQueryParams(Query q, String[] hiddenOptionList) {
    
    String qstr = q.toString();
    String params = "";

    try {
      for(int i = 0; i < queryOptionList.length; i++) {
        params += queryOptionList[i] + '&';
      }
      for(int i = 0; i < hiddenOptionList.length; i++) {
        params += hiddenOptionList[i] + '&';
      }
      // URLEncoder turns "=" into %3D and spaces into "+". For example, "term=a b" becomes
      // "term%3Da+b", and the replace below makes it "term=a+b". The replace also covers the
      // option strings.
      params += (URLEncoder.encode(qstr,"UTF-8"));
    }
    catch(UnsupportedEncodingException e) {} // UTF-8 should always be available

    return params.replaceAll("%3D", "=");

  }

  /**
   * Gets the base URL string for queries of this database.  
   */

  public String getBaseURL() {
    return urlName;
  }

  /**
   * Gets the full query URL string for the query represented
   * by Query q.
   */

  public String getQueryURL(Query q) {
    // The result starts with "?" and holds no base URL or hidden options.
    return "?" + getQueryParams(q, new String[0]);  // no hidden options
  }

  /**
   * Returns a descriptive string about the search being
   * performed on the database.
   */

  public String getDescription() {

    return "Search performed by the U.S. National Library of Medicine's "
      + "uniSTS database.  See their <a href=\"http://www.ncbi.nlm.nih.gov/"
      + "About/disclaimer.html\">disclaimer and copyright notice.</a>";

  }

  private String getCitationCount(String page) {

    // first, check for absence of citations

    if(page.indexOf(noCitationsPattern) >= 0) {
      return noCitationsOutput;
    }

    Pattern p = Pattern.compile(citationCountPattern);
    Matcher m = p.matcher(page);

    // matches() needs the whole page to match; group(1) is the captured count.
    if(m.matches()) {
      return m.group(1);
    }
    else {
      // Reached when neither text is found, such as a single-citation page as described in the
      // properties text.
      return citationDefault;
    }

  }

  private String urlName = new String();
  private int lockPeriod;
  private String[] keywordList = null;
  private int defaultKeyword;
  private boolean sendQuery;
  private String[] queryOptionList = null;
  private String[] hiddenQueryOptionList = null;
  private String noCitationsPattern = new String();
  private String noCitationsOutput = new String();
  private String citationCountPattern = new String();
  private String citationDefault = new String();
  private TimeLock timeLock;
  private URL url;

}
