/*
 * Reads the database settings through the SelfReadingPropertiesFile base class, checks or
 * normalizes each one, and exposes the results through getters. The constructor hands the file
 * name and a commented default text to the base class, then fills every field in getProperties.
 * Each field falls back to one of the DEFAULT constants when its key is missing or its value fails
 * a check. The URL, the lock period and the send flag are the only values checked; list entries
 * and patterns are accepted as given.
 */
import com.bellelin.util.PropertyListWithDefault;
import com.bellelin.util.SelfReadingPropertiesFile;

import java.net.MalformedURLException;
import java.net.URL;

/********************************************************************

   PathwayScreenPropertiesFile class
   file name:  PathwayScreenPropertiesFile.java
   description:  This class is used to inspect and correctly set the
                 properties values used by the database interface in
                 association with the uniSTS database.
   related classes:  uniSTS

********************************************************************/

public class PathwayScreenPropertiesFile extends SelfReadingPropertiesFile
{

	/**
	 * Field initializers declared below run after super returns but before getProperties, so the
	 * values getProperties assigns are not reset by them. getProperties must follow the super call
	 * because it reads each key through the inherited getProperty.
	 */
	public PathwayScreenPropertiesFile()
	{
		super(PROPFILE,DEFAULTTEXT);
      getProperties();
	} // PathwayScreenPropertiesFile()


   // method:  getProperties()
   // description:  Reads and correctly sets all properties from the
   //    properties file.

   private void getProperties()
   {

      // The second argument to getProperty is the fallback used for this key, here DEFAULTURL.
      urlName = getProperty(URLPROP,DEFAULTURL);
		try
		{
			new URL(urlName); // check for syntax error in configured URL
		} catch (MalformedURLException e)
      {
      	urlName = DEFAULTURL;
      } // try

		// The fallback is the empty string on purpose: parseInt("") throws NumberFormatException,
		// so a missing key ends up at DEFAULTLOCKPERIOD just as an invalid value does.
		String userLockPeriod = getProperty(LOCKPERIODPROP,"");
		try
		{
			// The value is taken as milliseconds: "1500" gives 1500 and "2s" falls back to 2000.
			// Zero and negative numbers parse without error and are kept as given.
			lockPeriod = Integer.parseInt(userLockPeriod); // internally, time is in milliseconds
		} catch (NumberFormatException nfe)
      {
      	lockPeriod = DEFAULTLOCKPERIOD;
      } // try

      // keywords
      PropertyListWithDefault userKeywordList = new PropertyListWithDefault(this,
         KEYWORDLISTPROP, DEFAULTKEYWORDLIST, DEFKEYWORDPROP, DEFAULTKEYWORD, ",")
      {
      	// Every element is accepted, so whatever comma-separated keywords appear in the file are
      	// kept unchanged.
      	@Override
      	public boolean verifyListElement(String s)
         	{ return(true);}
      }; // anonymous class declaration
      // The keyword list and the default index both come from the same PropertyListWithDefault, so
      // the index is resolved against this list. PathwayScreen later uses defaultKeyword directly
      // as an array index into it.
      keywordList = userKeywordList.getObjectList();
      defaultKeyword = userKeywordList.getDefaultIndex();

      // sending of queries
      String userSendQuery = getProperty(SENDQUERYPROP,"");
   	// Only the exact lowercase strings "false" and "true" are recognized. "TRUE", " true" or a
   	// missing key all fall through to DEFAULTSENDQUERY, which is true.
   	if (userSendQuery.equals("false"))
      {
   		sendQuery = false;
   	} else if (userSendQuery.equals("true"))
      {
      	sendQuery = true;
      } else  // invalid send_query property value
      {
   		sendQuery = DEFAULTSENDQUERY;
   	} // if

      // query options
      PropertyListWithDefault userQueryOptionList = new PropertyListWithDefault(this,
         QUERYOPTIONSPROP,DEFAULTQUERYOPTIONS,"",1,",")
      {
      	// The default-keyword property name is empty and its index is 1 here, since only the list
      	// itself is used from this object.
      	@Override
      	public boolean verifyListElement(String s)
         	{ return(true); }
      }; // anonymous class declaration
      // The default "db=uniSTS,cmd=search" splits on commas into two entries. PathwayScreen joins
      // them with "&" in both real queries and hyperlink URLs.
      queryOptionList = userQueryOptionList.getObjectList();

      // These options are built the same way as queryOptionList. PathwayScreen appends them only
      // to the query it sends, not to the URLs returned by getQueryURL.
      PropertyListWithDefault userHiddenOptionList = new PropertyListWithDefault(this,
         HIDDENQUERYOPTIONSPROP,DEFAULTHIDDENQUERYOPTIONS,"",1,",")
      {
      	@Override
      	public boolean verifyListElement(String s)
         	{return(true);}
      }; // anonymous class declaration
      // The default yields the single entry "dispmax=1".
      hiddenQueryOptionList = userHiddenOptionList.getObjectList();

      // parsing the output citation pages
      noCitationsPattern = getProperty(NOCITATIONSPATTERNPROP,
      	DEFAULTNOCITATIONSPATTERN);
      // Any string is accepted, including an empty one; PathwayScreen returns it verbatim in place
      // of a zero count.
      noCitationsOutput = getProperty(NOCITATIONSOUTPUTPROP,DEFAULTNOCITATIONSOUTPUT);
      // PathwayScreen compiles this with Pattern.compile and calls matches(), so the expression
      // must cover the whole downloaded page, and the count must be in capture group 1. An invalid
      // expression here causes a PatternSyntaxException at query time, not while the file is read.
      citationCountPattern = getProperty(CITATIONCOUNTPATTERNPROP,
      	DEFAULTCITATIONCOUNTPATTERN);
      // PathwayScreen returns this when the page contains noCitationsPattern as a plain substring
      // and also fails to match citationCountPattern.
      citationDefault = getProperty(CITATIONDEFAULTPROP,
         DEFAULTCITATIONDEFAULT);

   } // getProperties()


   // get methods
   public String getURLName() {return(urlName);}

   /**
    * Milliseconds. PathwayScreen creates a new TimeLock with this value after each query.
    */
   public int getLockPeriod() {return(lockPeriod);}

   /**
    * The stored array itself is returned, not a copy, so a caller that changes an element changes
    * what this object holds. The same holds for the two option-list getters.
    */
   public String[] getKeywordList() {return(keywordList);}

   public int getDefaultKeyword() {return(defaultKeyword);}

   public boolean getSendQuery() {return(sendQuery);}

   public String[] getQueryOptionList() {return(queryOptionList);}

   public String[] getHiddenQueryOptionList() {return(hiddenQueryOptionList);}

   public String getNoCitationsPattern() {return(noCitationsPattern);}

   public String getNoCitationsOutput() {return(noCitationsOutput);}

   public String getCitationCountPattern() {return(citationCountPattern);}

   public String getCitationDefault() {return(citationDefault);}


   /**
    * Initial values only; getProperties assigns every one of these fields.
    */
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

   /**
    * The name of the properties file, passed to the base class constructor together with
    * DEFAULTTEXT.
    */
   private static final String PROPFILE = "uniSTSDatabase.properties";
   private static final String URLPROP = "url";
   private static final String DEFAULTURL = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi";
   private static final String LOCKPERIODPROP = "lock_period";
   /**
    * Two seconds, in milliseconds.
    */
   private static final int DEFAULTLOCKPERIOD = 2000;
   private static final String KEYWORDLISTPROP = "keywords";
   private static final String DEFAULTKEYWORDLIST = "term";
   private static final String DEFKEYWORDPROP = "default_keyword";
   /**
    * The fallback index handed to PropertyListWithDefault when default_keyword is missing or out
    * of range. DEFAULTKEYWORDLIST holds a single entry.
    */
   private static final int DEFAULTKEYWORD = 1;
   private static final String SENDQUERYPROP = "send_query";
   private static final boolean DEFAULTSENDQUERY = true;
   private static final String QUERYOPTIONSPROP = "query_options";
   /**
    * Comma-delimited; each piece becomes one "&"-separated parameter in the request.
    */
   private static final String DEFAULTQUERYOPTIONS =
   	"db=uniSTS,cmd=search";
   private static final String HIDDENQUERYOPTIONSPROP =
      "hidden_query_options";
   private static final String DEFAULTHIDDENQUERYOPTIONS = "dispmax=1";
   private static final String NOCITATIONSPATTERNPROP = "no_citations_pattern";
   /**
    * PathwayScreen searches for this as a literal substring with indexOf, so regex metacharacters
    * in it are not interpreted.
    */
   private static final String DEFAULTNOCITATIONSPATTERN = "No items found";
   private static final String NOCITATIONSOUTPUTPROP =
   	"no_citations_output";
   private static final String DEFAULTNOCITATIONSOUTPUT = "0";
   private static final String CITATIONCOUNTPATTERNPROP =
   	"citation_count_pattern";
   /**
    * Group 1 captures the digits after " of ". For a page reading "Items 1-1 of 37", the whole
    * text matches and group 1 is "37". Greedy .* means that if " of <digits>" occurs more than
    * once after "Item", the last occurrence is captured.
    */
   private static final String DEFAULTCITATIONCOUNTPATTERN =
   	".*Item.* of (\\d+).*";
   private static final String CITATIONDEFAULTPROP =
   	"citation_default";
   private static final String DEFAULTCITATIONDEFAULT = "1";

   /**
    * Passed to the base class along with PROPFILE. It describes each key in properties syntax and
    * repeats the default values of the constants above as text, so a changed constant is not
    * reflected here unless this text is edited too.
    */
   private static final String DEFAULTTEXT = "#\n" +
   	"#                        uniSTSDatabase.properties\n" +
      "#\n" +
      "# This is the uniSTSDatabase.properties file.  It contains options specific\n" +
      "# to the uniSTS database support provided for the GeneCite program.\n" +
      "# Each entry in the properties file consists of a keyword, an equals sign,\n" +
      "# and a value.  In order for the keyword to be recognized, it must match\n" +
      "# the expected keyword exactly, including underscore characters '_' .  Each\n" +
      "# keyword has a default that will be used if that keyword is not given in the\n" +
      "# properties file, or if the properties file does not exist.  As a result, a\n" +
      "# properties file is really necessary only if the defaults need to be changed.\n" +
      "\n" +
      "# Database URL - url - This is the Internet URL to which uniSTS queries are\n" +
      "# submitted.  You may want to change this if you use a reflection site instead\n" +
      "# of the standard site, for instance.  The default value is:\n" +
      "# url = http://www.ncbi.nlm.nih.gov/entrez/query.fcgi\n" +
      "# Example:\n" +
      "# url=http://www.ncbi.nlm.nih.gov/entrez/query.fcgi\n" +
      "\n" +
      "# Inter-Query Lock Period - lock_period - The minimum interval in milliseconds\n" +
      "# that will be enforced between queries.  The U.S. National Library of\n" +
      "# Medicine's NCBI organization, which administers uniSTS, requests that a two-\n" +
      "# second minimum interval be maintained between queries submitted in bulk.\n" +
      "# The default for this value is therefore 2000, or two seconds.\n" +
      "# Example:\n" +
      "# lock_period = 2000\n" +
      "\n" +
      "# Keyword List - keywords - The list of keywords for which queries can be\n" +
      "# submitted to this database.  For instance, uniSTS supports queries of the\n" +
      "# form:\n" +
      "#    term=(term1 OR term2) AND (term3 OR term4 OR term5)\n" +
      "# Other keywords are not currently supported by GeneCite for uniSTS, therefore\n" +
      "# the only valid value for this keyword is currently \"term\".  More keywords\n" +
      "# may someday be added to GeneCite for use with uniSTS, and other database\n" +
      "# types may be added which use other keywords.\n" +
      "# Example:\n" +
      "# keywords = term\n" +
      "\n" +
      "# Default Keyword - default_keyword - This is the index of the keyword in the\n" +
      "# Keyword List (see above) which you want to use as the default.  Any number\n" +
      "# outside of the range from 1 to the number of entries in the Keyword List\n" +
      "# will be ignored, and the default substituted.  Since there is currently\n" +
      "# only one keyword in the list, the default is 1.\n" +
      "# Example:\n" +
      "# default_keyword = 1\n" +
      "\n" +
      "# Send Query Flag - send_query - This flag is used primarily in debugging,\n" +
      "# and indicates whether to send the query to the database, or simply display\n" +
      "# it in place of the citation count.  The default is true, causing queries\n" +
      "# to be sent normally.\n" +
      "# Example:\n" +
      "# send_query = true\n" +
      "\n" +
      "# Query Options - query_options - This is a list of option strings which will\n" +
      "# be inserted in all queries, including the ones in output file hyperlinks.\n" +
      "# For uniSTS, the default value is \"db=uniSTS,cmd=search\", which specifically\n" +
      "# selects uniSTS from among several databases offered by NCBI, and requests\n" +
      "# a citation search.  Further options may be added to this comma-delimited\n" +
      "# list;  in actual queries, they are combined with ampersand '&' as part of\n" +
      "# the HTTP POST command.  No spaces or other whitespace are allowed in the\n" +
      "# value of this keyword.\n" +
      "# Example:\n" +
      "# query_options = db=uniSTS,cmd=search\n" +
      "\n" +
      "# Hidden Query Options - hidden_query_options - This is a list of option\n" +
      "# strings, just like the Query Options (see above), except that these are\n" +
      "# used only in the initial query to create the citation counts, not in the\n" +
      "# hyperlinks stored in the output files.  The options are generally ones used\n" +
      "# to limit the database output as much as possible during the original search.\n" +
      "# The default contains a single item, \"dispmax=1\", which, for uniSTS, limits\n" +
      "# the database response to one citation, while still returning the citation\n" +
      "# count, which is all the program needs from the query.\n" +
      "# Example:\n" +
      "# hidden_query_options = dispmax=1\n" +
      "\n" +
      "# Pattern When No Citations Exist - no_citations_pattern - This value is a\n" +
      "# regular expression used to diagnose when the database output contains no\n" +
      "# citations (citation count will equal zero.)  For uniSTS, the literal\n" +
      "# \"No items found\" is present in all forms of database response when no\n" +
      "# citations are found, whether because of an input error or simply lack of\n" +
      "# citations.  It is possible that uniSTS's output format may change in the\n" +
      "# future, invalidating the current test for 'no citations'.  This pattern\n" +
      "# would then need to be updated.\n" +
      "# Example:\n" +
      "# no_citations_pattern = No items found\n" +
      "\n" +
      "# Output When No Citations Exist - no_citations_output - This is the data\n" +
      "# that you want to be placed in each citation count that would otherwise be\n" +
      "# zero.  For instance, you could suppress the display of zeros by setting\n" +
      "# this string to nothing:\n" +
      "# no_citations_output=\n" +
      "# Or, you could put in some other string, such as 'None', that you would\n" +
      "# rather see.  For numeric manipulation of data, it is recommended that you\n" +
      "# use:\n" +
      "# no_citations_output=0\n" +
      "# The default is to output a zero.\n" +
      "# Example:\n" +
      "#no_citations_output=0\n" +
      "\n" +
      "# Pattern For Citation Counts - citation_count_pattern - This is a regular\n" +
      "# expression used to parse out the citation count from the database output.\n" +
      "# For the current version of uniSTS, the default is:\n" +
      "# \" .*Item.* of (\\\\d+).* \".  This represents any number of any\n" +
      "# type of characters - .* - followed by the word Item and another set of \n" +
      "# any number of any type of characters - .* - then a space, \n" +
      "# 'of', and a space, finally followed by a sequence of numbers\n" +
      "# which is the citation count (therefore in parentheses), followed by any\n" +
      "# number of other characters representing the rest of the document.  This\n" +
      "# discussion is meant for those who have experience with regular expressions.\n" +
      "# The only reason to change this value is if the uniSTS output format were\n" +
      "# to change in the future.  It should only be changed by an expert in\n" +
      "# regular expressions, as an invalid value will prevent the recovery of the\n" +
      "# citation counts.\n" +
      "# Example:\n" +
      "# citation_count_pattern = .*Item.* of (\\\\d+).*\n" +
      "\n" +
      "# Citation Default - citation_default - When there is only one matching\n" +
      "# citation, unfortunately, the output returned by uniSTS does not contain any\n" +
      "# diagnostic phrase.  As a result, the Pattern For Citation Counts and the\n" +
      "# Pattern When No Citations Exist both fail.  This value allows you to\n" +
      "# specify what to do when that happens.  The default is to output a '1' (one).\n" +
      "# Example:\n" +
      "#citation_default = 1\n";

} // PathwayScreenPropertiesFile class
