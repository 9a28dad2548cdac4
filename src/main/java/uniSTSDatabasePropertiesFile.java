/*
 * Loads the uniSTS database settings from a properties file, checks each value or falls back on a
 * default, and holds the results for uniSTSDatabase, whose constructor calls every getter once.
 * The constructor gives the file name and a commented default text to SelfReadingPropertiesFile,
 * then calls getProperties, which fills every field from a named key with a constant fallback. The
 * URL and lock period fall back when they fail to parse, and the send flag falls back unless it is
 * exactly true or false. The three lists go through PropertyListWithDefault with every element
 * accepted.
 */
import com.bellelin.util.PropertyListWithDefault;
import com.bellelin.util.SelfReadingPropertiesFile;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Each setting is read once, at construction; later changes to the file are not seen by an
 * existing instance.
 */
public class uniSTSDatabasePropertiesFile extends SelfReadingPropertiesFile {

  public uniSTSDatabasePropertiesFile() {

    // The superclass must receive PROPFILE and DEFAULTTEXT before any getProperty call, which is
    // why getProperties runs only after this line.
    super(PROPFILE, DEFAULTTEXT);

    // Until this returns, every field still holds null, 0 or false, so the getters are only
    // meaningful on a fully constructed instance.
    getProperties();

  }

  /**
   * Fills all eleven fields in one pass. Each block reads one key and keeps a usable value even
   * when the key is absent or malformed.
   */
  private void getProperties() {

    // URL Name

    urlName = getProperty(URLPROP, DEFAULTURL);
    try {
      // The URL object is built only to test parsing and is then dropped. uniSTSDatabase builds
      // its own URL from the string and ignores a MalformedURLException, so a value that passes
      // here is one that will parse again there.
      new URL(urlName);
    }
    catch(MalformedURLException ex) {
      // For example, a value with no protocol, such as just a host name, throws here and is
      // replaced by DEFAULTURL.
      urlName = DEFAULTURL;
    }

    // Lock Period

    String userLockPeriod = getProperty(LOCKPERIODPROP, "");
    // The fallback is the empty string rather than a number, so a missing key goes through the
    // same failure path as bad text.
    try {
      // Any text Integer.parseInt accepts is kept as is. For example, "1500" gives 1500
      // milliseconds, which uniSTSDatabase passes to a new TimeLock after each query.
      lockPeriod = Integer.parseInt(userLockPeriod);
    }
    catch(NumberFormatException ex) {
      // Reached for a missing key (parseInt of "" throws), for text like "2s", and for values
      // beyond int range, all of which give 2000.
      lockPeriod = DEFAULTLOCKPERIOD;
    }

    // Keyword List and Default Keywords

    PropertyListWithDefault userKeywordList =
      new PropertyListWithDefault(this,
                                  KEYWORDLISTPROP,
                                  DEFAULTKEYWORDLIST,
                                  DEFKEYWORDPROP,
                                  DEFAULTKEYWORD,
                                  ",") {

      // Returning true accepts every list element, so no keyword is rejected by this check.
      public boolean verifyListElement(String element) {
        return true;
      }

    };

    // The list is split on commas, as given in the last constructor argument. With no keywords
    // key, DEFAULTKEYWORDLIST gives the single entry "term".
    keywordList = userKeywordList.getObjectList();
    // uniSTSDatabase uses this index directly as keywordList[defaultKeyword] in getDefaultKeyword.
    defaultKeyword = userKeywordList.getDefaultIndex();

    // Send query or just create query string flag

    String userSendQuery = getProperty(SENDQUERYPROP, "");

    // The comparison is exact and case-sensitive, so "False", "TRUE" or " true" all fall through
    // to the default.
    if(userSendQuery.equals("false")) {
      sendQuery = false;
    }
    else if(userSendQuery.equals("true")) {
      sendQuery = true;
    }
    else {
      // Applies both to an absent key (read as "") and to any text other than the two exact words,
      // giving true.
      sendQuery = DEFAULTSENDQUERY;
    }

    // Query Options

    PropertyListWithDefault userQueryOptionList =
      new PropertyListWithDefault(this,
                                  QUERYOPTIONSPROP,
                                  DEFAULTQUERYOPTIONS,
                                  "",
                                  1,
                                  ",") {

      // Every option string is accepted unchecked. Each one is pasted verbatim into the request,
      // followed by '&'.
      public boolean verifyListElement(String element) {
        return true;
      }

    };

    // Only the list is used here; the empty key name and index 1 passed above fill the
    // default-index parameters and are never read. By default this list is "db=uniSTS" and
    // "cmd=search".
    queryOptionList = userQueryOptionList.getObjectList();

    // uniSTSDatabase sends these only from runQuery. getQueryURL passes an empty hidden list, so
    // they never appear in the query URL it builds.
    PropertyListWithDefault userHiddenOptionList =
      new PropertyListWithDefault(this,
                                  HIDDENQUERYOPTIONSPROP,
                                  DEFAULTHIDDENQUERYOPTIONS,
                                  "",
                                  1,
                                  ",") {

      public boolean verifyListElement(String element) {
        return true;
      }

    };

    // These are appended after the normal options. With the defaults, the request body starts
    // "db=uniSTS&cmd=search&dispmax=1&" before the encoded query.
    hiddenQueryOptionList = userHiddenOptionList.getObjectList();

    // Special Options

    noCitationsPattern = getProperty(NOCITATIONSPATTERNPROP,
                                     DEFAULTNOCITATIONSPATTERN);
    // Returned in place of a count whenever noCitationsPattern is found. uniSTSDatabase tests for
    // it with indexOf, which is a literal substring search, not a regular expression.
    noCitationsOutput = getProperty(NOCITATIONSOUTPUTPROP,
                                    DEFAULTNOCITATIONSOUTPUT);
    // uniSTSDatabase applies this with Matcher.matches, which must cover the whole page; hence the
    // leading and trailing ".*". The page is joined from readLine output without line breaks, so
    // ".*" can span all of it. For "Items 1-1 of 42 shown", group 1 is "42".
    citationCountPattern = getProperty(CITATIONCOUNTPATTERNPROP,
                                       DEFAULTCITATIONCOUNTPATTERN);
    // Returned when neither the no-citations text nor the count pattern matches; the default is
    // "1".
    citationDefault = getProperty(CITATIONDEFAULTPROP,
                                       DEFAULTCITATIONDEFAULT);

  }

  /**
   * Every getter returns the field itself, so the array getters hand callers the same arrays this
   * object holds.
   */
  public String getURLName() {
    return urlName;
  }

  public int getLockPeriod() {
    return lockPeriod;
  }

  public String[] getKeywordList() {
    return keywordList;
  }

  public int getDefaultKeyword() {
    return defaultKeyword;
  }

  public boolean getSendQuery() {
    return sendQuery;
  }

  public String[] getQueryOptionList() {
    return queryOptionList;
  }

  public String[] getHiddenQueryOptionList() {
    return hiddenQueryOptionList;
  }

  public String getNoCitationsPattern() {
    return noCitationsPattern;
  }

  public String getNoCitationsOutput() {
    return noCitationsOutput;
  }

  public String getCitationCountPattern() {
    return citationCountPattern;
  }

  public String getCitationDefault() {
    return citationDefault;
  }

  /**
   * All eleven fields are written only in getProperties and read only through the getters.
   */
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

  /**
   * This name and DEFAULTTEXT are the two values given to the superclass constructor.
   */
  private static final String PROPFILE = "uniSTSDatabase.properties";

  private static final String URLPROP = "url";
  private static final String DEFAULTURL =
    "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi";

  /**
   * The value is in milliseconds.
   */
  private static final String LOCKPERIODPROP = "lock_period";
  private static final int DEFAULTLOCKPERIOD = 2000;

  private static final String KEYWORDLISTPROP = "keywords";
  private static final String DEFAULTKEYWORDLIST = "term";

  private static final String DEFKEYWORDPROP = "default_keyword";
  /**
   * This number is passed as the fallback index to PropertyListWithDefault together with
   * DEFKEYWORDPROP.
   */
  private static final int DEFAULTKEYWORD = 1;

  private static final String SENDQUERYPROP = "send_query";
  private static final boolean DEFAULTSENDQUERY = true;

  private static final String QUERYOPTIONSPROP = "query_options";
  private static final String DEFAULTQUERYOPTIONS = "db=uniSTS,cmd=search";

  private static final String HIDDENQUERYOPTIONSPROP = "hidden_query_options";
  private static final String DEFAULTHIDDENQUERYOPTIONS = "dispmax=1";

  private static final String NOCITATIONSPATTERNPROP = "no_citations_pattern";
  private static final String DEFAULTNOCITATIONSPATTERN = "No items found";

  private static final String NOCITATIONSOUTPUTPROP = "no_citations_output";
  private static final String DEFAULTNOCITATIONSOUTPUT = "0";

  private static final String CITATIONCOUNTPATTERNPROP =
    "citation_count_pattern";
  /**
   * In the source, "\\d" is a regex digit class, and group 1 captures the count.
   */
  private static final String DEFAULTCITATIONCOUNTPATTERN =
    ".*Item.* of (\\d+).*";

  private static final String CITATIONDEFAULTPROP =
    "citation_default";
  private static final String DEFAULTCITATIONDEFAULT = "1";

  /**
   * DEFAULTTEXT is built from the same constants as the fallbacks, so the documented keys and
   * defaults stay in step with the code. Every explanatory line begins with '#'.
   */
  private static final String DEFAULTTEXT =

    "#\n"

    + "#                        " + PROPFILE + "\n"

    + "#\n"
    + "# This is the " + PROPFILE + " file.  It contains options specific\n"
    + "# to the uniSTS database support provided for the GeneCite program.\n"
    + "# Each entry in the properties file consists of a keyword, an equals sign,\n"
    + "# and a value.  In order for the keyword to be recognized, it must match\n"
    + "# the expected keyword exactly, including underscore characters '_' .  Each\n"
    + "# keyword has a default that will be used if that keyword is not given in the\n"
    + "# properties file, or if the properties file does not exist.  As a result, a\n"
    + "# properties file is really necessary only if the defaults need to be changed.\n"
    + "\n"
    + "# Database URL - " + URLPROP + " - This is the Internet URL to which uniSTS queries are\n"
    + "# submitted.  You may want to change this if you use a reflection site instead\n"
    + "# of the standard site, for instance.  The default value is:\n"
    + "# " + URLPROP + " = " + DEFAULTURL + "\n"
    + "# Example:\n"
    + "# " + URLPROP + "=http://www.ncbi.nlm.nih.gov/entrez/query.fcgi\n"
    + "\n"
    + "# Inter-Query Lock Period - " + LOCKPERIODPROP + " - The minimum interval in milliseconds\n"
    + "# that will be enforced between queries.  The U.S. National Library of\n"
    + "# Medicine's NCBI organization, which administers uniSTS, requests that a two-\n"
    + "# second minimum interval be maintained between queries submitted in bulk.\n"
    + "# The default for this value is therefore " + DEFAULTLOCKPERIOD + ", or two seconds.\n"
    + "# Example:\n"
    + "# " + LOCKPERIODPROP + " = " + DEFAULTLOCKPERIOD + "\n"
    + "\n"
    + "# Keyword List - " + KEYWORDLISTPROP + " - The list of keywords for which queries can be\n"
    + "# submitted to this database.  For instance, uniSTS supports queries of the\n"
    + "# form:\n"
    + "#    term=(term1 OR term2) AND (term3 OR term4 OR term5)\n"
    + "# Other keywords are not currently supported by GeneCite for uniSTS, therefore\n"
    + "# the only valid value for this keyword is currently \"term\".  More keywords\n"
    + "# may someday be added to GeneCite for use with uniSTS, and other database\n"
    + "# types may be added which use other keywords.\n"
    + "# Example:\n"
    + "# " + KEYWORDLISTPROP + " = " + DEFAULTKEYWORDLIST + "\n"
    + "\n"
    + "# Default Keyword - " + DEFKEYWORDPROP + " - This is the index of the keyword in the\n"
    + "# Keyword List (see above) which you want to use as the default.  Any number\n"
    + "# outside of the range from 1 to the number of entries in the Keyword List\n"
    + "# will be ignored, and the default substituted.  Since there is currently\n"
    + "# only one keyword in the list, the default is " + DEFAULTKEYWORD + ".\n"
    + "# Example:\n"
    + "# " + DEFKEYWORDPROP + " = " + DEFAULTKEYWORD + "\n"
    + "\n"
    + "# Send Query Flag - " + SENDQUERYPROP + " - This flag is used primarily in debugging,\n"
    + "# and indicates whether to send the query to the database, or simply display\n"
    + "# it in place of the citation count.  The default is true, causing queries\n"
    + "# to be sent normally.\n"
    + "# Example:\n"
    + "# " + SENDQUERYPROP + " = " + (DEFAULTSENDQUERY ? "true" : "false") + "\n"
    + "\n"
    + "# Query Options - " + QUERYOPTIONSPROP + " - This is a list of option strings which will\n"
    + "# be inserted in all queries, including the ones in output file hyperlinks.\n"
    + "# For uniSTS, the default value is \"" + DEFAULTQUERYOPTIONS + "\", which specifically\n"
    + "# selects uniSTS from among several databases offered by NCBI, and requests\n"
    + "# a citation search.  Further options may be added to this comma-delimited\n"
    + "# list;  in actual queries, they are combined with ampersand '" + '&' + "' as part of\n"
    + "# the HTTP POST command.  No spaces or other whitespace are allowed in the\n"
    + "# value of this keyword.\n"
    + "# Example:\n"
    + "# " + QUERYOPTIONSPROP + " = " + DEFAULTQUERYOPTIONS + "\n"
    + "\n"
    + "# Hidden Query Options - " + HIDDENQUERYOPTIONSPROP + " - This is a list of option\n"
    + "# strings, just like the Query Options (see above), except that these are\n"
    + "# used only in the initial query to create the citation counts, not in the\n"
    + "# hyperlinks stored in the output files.  The options are generally ones used\n"
    + "# to limit the database output as much as possible during the original search.\n"
    + "# The default contains a single item, \"" + DEFAULTHIDDENQUERYOPTIONS + "\", which, for uniSTS, limits\n"
    + "# the database response to one citation, while still returning the citation\n"
    + "# count, which is all the program needs from the query.\n"
    + "# Example:\n"
    + "# " + HIDDENQUERYOPTIONSPROP + " = " + DEFAULTHIDDENQUERYOPTIONS + "\n"
    + "\n"
    + "# Pattern When No Citations Exist - " + NOCITATIONSPATTERNPROP + " - This value is a\n"
    + "# regular expression used to diagnose when the database output contains no\n"
    + "# citations (citation count will equal zero.)  For uniSTS, the literal\n"
    + "# \"" + DEFAULTNOCITATIONSPATTERN + "\" is present in all forms of database response when no\n"
    + "# citations are found, whether because of an input error or simply lack of\n"
    + "# citations.  It is possible that uniSTS's output format may change in the\n"
    + "# future, invalidating the current test for 'no citations'.  This pattern\n"
    + "# would then need to be updated.\n"
    + "# Example:\n"
    + "# " + NOCITATIONSPATTERNPROP + " = " + DEFAULTNOCITATIONSPATTERN + "\n"
    + "\n"
    + "# Output When No Citations Exist - " + NOCITATIONSOUTPUTPROP + " - This is the data\n"
    + "# that you want to be placed in each citation count that would otherwise be\n"
    + "# zero.  For instance, you could suppress the display of zeros by setting\n"
    + "# this string to nothing:\n"
    + "# " + NOCITATIONSOUTPUTPROP + "=\n"
    + "# Or, you could put in some other string, such as 'None', that you would\n"
    + "# rather see.  For numeric manipulation of data, it is recommended that you\n"
    + "# use:\n"
    + "# " + NOCITATIONSOUTPUTPROP + "=0\n"
    + "# The default is to output a zero.\n"
    + "# Example:\n"
    + "#" + NOCITATIONSOUTPUTPROP + "=" + DEFAULTNOCITATIONSOUTPUT + "\n"
    + "\n"
    + "# Pattern For Citation Counts - " + CITATIONCOUNTPATTERNPROP + " - This is a regular\n"
    + "# expression used to parse out the citation count from the database output.\n"
    + "# For the current version of uniSTS, the default is:\n"
    + "# \" .*Item.* of (\\\\d+).* \".  This represents any number of any\n"
    + "# type of characters - .* - followed by the word Item and another set of \n"
    + "# any number of any type of characters - .* - then a space, \n"
    + "# 'of', and a space, finally followed by a sequence of numbers\n"
    + "# which is the citation count (therefore in parentheses), followed by any\n"
    + "# number of other characters representing the rest of the document.  This\n"
    + "# discussion is meant for those who have experience with regular expressions.\n"
    + "# The only reason to change this value is if the uniSTS output format were\n"
    + "# to change in the future.  It should only be changed by an expert in\n"
    + "# regular expressions, as an invalid value will prevent the recovery of the\n"
    + "# citation counts.\n"
    + "# Example:\n"
    + "# " + CITATIONCOUNTPATTERNPROP + " = .*Item.* of (\\\\d+).*\n"
    + "\n"
    + "# Citation Default - " + CITATIONDEFAULTPROP + " - When there is only one matching\n"
    + "# citation, unfortunately, the output returned by uniSTS does not contain any\n"
    + "# diagnostic phrase.  As a result, the Pattern For Citation Counts and the\n"
    + "# Pattern When No Citations Exist both fail.  This value allows you to\n"
    + "# specify what to do when that happens.  The default is to output a '"
    + DEFAULTCITATIONDEFAULT + "' (one).\n"
    + "# Example:\n"
    + "#" + CITATIONDEFAULTPROP + " = " + DEFAULTCITATIONDEFAULT + "\n"
    ;

}
