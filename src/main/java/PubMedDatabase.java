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
 *  The <code>PubMedDatabase</code> class defines interface routines
 *  for querying the U.S. National Library of Medicine's PubMed
 *  collection.  It acts as a communication and error handling layer for
 *  the <code>com.bellelin.dbsearch.Database</code> interface.
 *
 *  @see com.bellelin.dbsearch.Database
 *  @see com.bellelin.dbsearch.Query
 */

public class PubMedDatabase implements Database {

    /**
     *  All data in this class is obtained with help from the
     *  PubMedDatabasePropertiesFile object.  This is the name of the
     *  location of the PubMed database.
     */
    private String urlName;

    /**
     *  The minimum amount of time the database administrators require
     *  between requests when multiple queries are being submitted.
     */
    private int lockPeriod;

    /**
     *  In PubMed, the only kind of query available to ordinary users
     *  is a keyword query, in which two sets of words are specified,
     *  with AND between them and OR inside each set.
     */
    private String[] keywordList;

    /**
     *  Index of the keyword to use in the <code>keywordList</code> as
     *  the default.
     */
    private int defaultKeyword;

    /**
     *  Flag variable indicating whether to run queries normally, or
     *  have them output in human-readable form.
     */
    private boolean sendQuery;    // if true, execute query, else output it

    /**
     *  A list of HTTP query options to send to PubMed to specify
     *  which database we are using.
     */
    private String[] queryOptionList;

    /**
     *  Another list of options to send with queries, but these are in
     *  the initial search only, and not in the saved link.
     */
    private String[] hiddenQueryOptionList;

    /**
     *  Unique phrase returned by data output for each query that has no
     *  citations.
     */
    private String noCitationsPattern;

    /**
     *  What to output when we find queries with no citations.  If
     *  there's a zero in there, statistical results can be created.
     */
    private String noCitationsOutput;

    /**
     *  Regular expression for determining what a citation count is.
     */
    private String citationCountPattern;

    /**
     *  When there is only one matching citation, the output returned
     *  by PubMed gives no further indication.  We need to supply some
     *  kind of default.
     */
    private String citationDefault;

    /**
     *  Variable used for avoiding exceeding query limits.
     */
    private TimeLock timeLock;

    /**
     *  URL build from <code>urlName</code>.
     */
    private URL url;

    /**
     *  Creates a new <code>PubMedDatabase</code> instance, connecting
     *  the <code>PubMedDatabasePropertiesFile</code> values to local
     *  variables, making an internal <code>URL</code> object from the
     *  <code>urlName</code>, and creating a new
     *  <code>TimeLock</code>.
     *
     *  @see PubMedDatabasePropertiesFile
     *  @see com.bellelin.util.TimeLock
     */
    public PubMedDatabase() {
        PubMedDatabasePropertiesFile p = new PubMedDatabasePropertiesFile();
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
            url = new URL(urlName);
        } catch (MalformedURLException e) {
            // Nothing we can do here
        }
        // The first lock has a period of 0, and runQuery replaces it with a lockPeriod lock after
        // each query. The configured interval therefore separates a query from the one before it,
        // not the first query from startup.
        timeLock = new TimeLock(0);
    }

    /**
     *  Gets the list of keywords the PubMed database uses in its
     *  queries.
     *
     *  @return An array of keywords that can be used in the PubMed
     *  query language.
     */
    public Object[] getKeywords() {
        // The internal array is returned, so changes made by a caller reach this object.
        return keywordList;
    }

    /**
     *  Gets the default keyword for this query type.
     *
     *  @return The default keyword in the list.
     */
    public Object getDefaultKeyword() {
        // defaultKeyword is used as a zero-based array index and must lie within keywordList.
        return keywordList[defaultKeyword];
    }

    /**
     *  Gets the default keyword index in the array of keywords.
     *
     *  @return The default keyword index in the keyword array.
     */
    public int getDefaultKeywordIndex() {
        return defaultKeyword;
    }

    /**
     *  Executes a single query in the PubMed system, counting and
     *  returning the results.  Collections of queries must be handled
     *  by another routine.
     *
     *  @param q The query to be executed.
     *  @return The results of this query.
     */
    public Result runQuery(Query q) throws IOException {
        try {
            // runQuery may only throw IOException, so an interrupted wait is rethrown as
            // InterruptedIOException. bytesTransferred is 0 because nothing has been sent yet.
            timeLock.waitForLock();
        } catch (InterruptedException ie) {
            InterruptedIOException ioe = new InterruptedIOException();
            ioe.bytesTransferred = 0;
            throw ioe;
        }
        // Hidden options go into the query actually sent, unlike getQueryURL, which builds the
        // stored link without them.
        String rawQuery = getQueryParams(q, hiddenQueryOptionList);
        Result r;
        if (sendQuery) {
            // setDoOutput(true) makes the HTTP connection send the parameters as a POST body. The
            // body must be written and closed before getInputStream is called.
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.println(rawQuery);
            out.flush();
            out.close();
            String result = "";
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // readLine drops the line terminators, so the page becomes one long line. This lets
            // the dots in citationCountPattern span the whole page, since by default they do not
            // match line breaks.
            try {
                while ((line = br.readLine()) != null) {
                    result += line;
                }
            } finally {
                br.close();
            }
            r = new ResultImpl(q, getCitationCount(result));
        } else {
            // With sending turned off, the result holds the parameter string in place of a
            // citation count.
            r = new ResultImpl(q, rawQuery);
        }
        // The new lock is made only after the response has been read, so the interval counts from
        // the end of this query.
        timeLock = new TimeLock(lockPeriod);
        return r;
    }

    /**
     *  Gets the parameter string necessary for a raw query.
     *
     *  @param q A <code>Query</code> to be converted to an URL string.
     *  @param hiddenOptionList An array of HTTP options to go at the beginning of
     *      the query URL string.
     *  @return The URL string corresponding to the query and options.
     */
    private String getQueryParams(Query q, String hiddenOptionList[]) {
        String qstr = q.toString();
        String params = "";
        try {
            for (int i = 0; i < queryOptionList.length; i++) {
                params += queryOptionList[i] + "&";
            }
            for (int i =0; i < hiddenOptionList.length; i++) {
                params += hiddenOptionList[i] + "&";
            }
            // Only the query text is URL-encoded; options are appended as given, each followed by
            // '&'. With the default options and a query text of term=(a OR b), the result is
            // db=PubMed&cmd=search&dispmax=1&term=%28a+OR+b%29.
            params += URLEncoder.encode(qstr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Everything necessary is in the package java.net, so we shouldn't
            // be able to get this error.
        }
        // URLEncoder turns '=' into %3D, and this restores it so the query text keeps its
        // name=value form. Every %3D is restored, including one that came from an '=' inside a
        // search term.
        return params.replaceAll("%3D", "=");
    }

    /**
     *  Get the base <code>URL</code> for this database.
     *
     *  @return A string containing the <code>URL</code>.
     */
    public String getBaseURL() {
        return urlName;
    }

    /**
     *  Returns the specific URL query parameters needed to get
     *  information about a given query.
     *
     *  @return An URL string containing the required parameters.
     */
    public String getQueryURL(Query q) {
        // An empty hidden list keeps options such as dispmax=1 out of the link. The leading '?'
        // lets the result follow getBaseURL directly.
        return "?" + getQueryParams(q, new String[0]);
    }

    /**
     *  Returns a description of this type of database object.
     *
     *  @return A String containing the database object's description.
     */
    public String getDescription() {
        return "Search performed by the U.S. National Library of Medicine's PubMed database.  See their <a href=\"http://www.ncbi.nlm.nih.gov/About/disclaimer.html\">disclaimer and copyright notice.</a>";
    }

    /**
     *  Parse the page returned from the query to get the number of
     *  citations.
     *
     *  @param page String containing the page returned by the query.
     *  @return The number of citations found.
     */
    private String getCitationCount(String page) {
        // The no-citations phrase is found as plain text with indexOf, and it is checked before
        // the count pattern.
        if (page.indexOf(noCitationsPattern) >= 0) {
            return noCitationsOutput;
        }
        Pattern p = Pattern.compile(citationCountPattern);
        Matcher m = p.matcher(page);
        // matches() needs the whole page to match, so the pattern must begin and end with .*
        // around its capture. With the default pattern, greedy matching takes the last " of
        // <digits>" after "Item". A page containing "Items 1 - 1 of 42" gives "42".
        if (m.matches()) {
            return m.group(1);
        } else {
            // Neither pattern matched; per the properties file this is the single-citation case.
            return citationDefault;
        }
    }

}
