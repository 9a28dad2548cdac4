import com.bellelin.util.PropertyListWithDefault;
import com.bellelin.util.SelfReadingPropertiesFile;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *  The <code>PubMedDatabasePropertiesFile</code> class manages access to the
 *  PubMedDatabase.properties file for the PubMed-specific Database class
 *  properties.
 *
 *  @see PubMedDatabase
 */

public class PubMedDatabasePropertiesFile extends SelfReadingPropertiesFile {

    /**
     *  Creates a new <code>PubMedDatabasePropertiesFile</code> instance.
     */
    public PubMedDatabasePropertiesFile() {
        // The superclass gets the file name and the text to write when it creates the file. What
        // it loads must be in place before getProperties reads it.
        super(PROPFILE, DEFAULTTEXT);
        // This is called here rather than from the superclass constructor because the field
        // initializers below run only after super returns. Values set any earlier would be
        // overwritten with empty strings and nulls.
        getProperties();
    }

    /**
     *  Reads the properties from the property file.  Nonexistent
     *  values will filled with defaults.
     */
    private void getProperties() {
        // A missing url or one java.net.URL rejects falls back to DEFAULTURL, so the string handed
        // to PubMedDatabase always parses as a URL.
        urlName = getProperty(URLPROP, DEFAULTURL);
        try {
            // The object is built only to test the string and is then dropped.
            new URL(urlName);
        } catch (MalformedURLException e) {
            urlName = DEFAULTURL;
        }
        // The empty default makes parseInt fail when the property is missing, which selects
        // DEFAULTLOCKPERIOD (2000 ms, two seconds). Any integer text is taken as given, including
        // 0 or a negative value. Text with spaces or a decimal point falls back to the default.
        String userLockPeriod = getProperty(LOCKPERIODPROP, "");
        try {
            lockPeriod = Integer.parseInt(userLockPeriod);
        } catch (NumberFormatException e) {
            lockPeriod = DEFAULTLOCKPERIOD;
        }
        // The list is split on commas, with its default index read from default_keyword. Accepting
        // every element means any word can become a keyword.
        PropertyListWithDefault userKeywordList = new PropertyListWithDefault(this, KEYWORDLISTPROP, DEFAULTKEYWORDLIST, DEFKEYWORDPROP, DEFAULTKEYWORD, ",") {
                public boolean verifyListElement(String element) {
                    return true;
                }
            };
        keywordList = userKeywordList.getObjectList();
        // PubMedDatabase uses this directly as an index into keywordList, so it has to be a valid
        // position in that array.
        defaultKeyword = userKeywordList.getDefaultIndex();
        // Only the exact lowercase strings "true" and "false" count. "True", "yes" or an empty
        // value all give DEFAULTSENDQUERY, which is true.
        String userSendQuery = getProperty(SENDQUERYPROP, "");
        if (userSendQuery.equals("false"))
            sendQuery = false;
        else if (userSendQuery.equals("true"))
            sendQuery = true;
        else
            sendQuery = DEFAULTSENDQUERY;
        // Option lists have no default entry, so the index property name is empty and only the
        // object list is read from this helper. Each element must already be name=value text,
        // because PubMedDatabase joins the elements with '&' without encoding them.
        PropertyListWithDefault userQueryOptionList = new PropertyListWithDefault(this, QUERYOPTIONSPROP, DEFAULTQUERYOPTIONS, "", 1, ",") {
                public boolean verifyListElement(String element) {
                    return true;
                }
            };
        queryOptionList = userQueryOptionList.getObjectList();
        // These have the same form as the shared options. The default dispmax=1 is sent only with
        // the counting query and left out of stored links.
        PropertyListWithDefault userHiddenOptionList = new PropertyListWithDefault(this, HIDDENQUERYOPTIONSPROP, DEFAULTHIDDENQUERYOPTIONS, "", 1, ",") {
                public boolean verifyListElement(String element) {
                    return true;
                }
            };
        hiddenQueryOptionList = userHiddenOptionList.getObjectList();
        // PubMedDatabase searches for this as literal text, not as a regular expression.
        noCitationsPattern = getProperty(NOCITATIONSPATTERNPROP, DEFAULTNOCITATIONSPATTERN);
        // This may be empty or non-numeric; it is passed through unchanged as the count for a
        // query with no citations.
        noCitationsOutput = getProperty(NOCITATIONSOUTPUTPROP, DEFAULTNOCITATIONSOUTPUT);
        // This is compiled only when a query runs, so an invalid expression shows up then as a
        // PatternSyntaxException rather than here. It must match the whole joined page and put the
        // count in group 1.
        citationCountPattern = getProperty(CITATIONCOUNTPATTERNPROP, DEFAULTCITATIONCOUNTPATTERN);
        // This is used whenever neither the no-citations text nor the count pattern is found.
        citationDefault = getProperty(CITATIONDEFAULTPROP, DEFAULTCITATIONDEFAULT);
    }

    /**
     *  The URL string to contact the database with.
     *
     *  @return A string containing the database URL.
     */
    public String getURLName() {
        return urlName;
    }

    /**
     *  The minimum time between consecutive queries to this
     *  database.
     *
     *  @return A delay time in milliseconds;
     */
    public int getLockPeriod() {
        // The value is in milliseconds: either the parsed integer, or 2000 when the property is
        // missing or not a number.
        return lockPeriod;
    }

    /**
     *  Gets the list of keywords that this database uses in its
     *  queries.
     *
     *  @return An array of keywords.
     */
    public String[] getKeywordList() {
        // The array itself is returned, not a copy.
        return keywordList;
    }

    /**
     *  The index of the default keyword for this database.
     *
     *  @return The default keyword index.
     */
    public int getDefaultKeyword() {
        // This comes from the list helper and is not checked against the array length here.
        return defaultKeyword;
    }

    /**
     *  A flag variable indicating whether to actually create queries
     *  for this database.
     *
     *  @return true if queries should be sent.
     */
    public boolean getSendQuery() {
        // false means PubMedDatabase reports the parameter string instead of a count.
        return sendQuery;
    }

    /**
     * An array of HTTP options that will be added to every query URL
     * sent to the database.
     *
     * @return An array of option strings.
     */
    public String[] getQueryOptionList() {
        // The array itself is returned, not a copy.
        return queryOptionList;
    }

    /**
     * An array of HTTP options that will be added to every query URL
     * sent to the database when computing the database's response to
     * the query.
     *
     * @return An array of option strings.
     */
    public String[] getHiddenQueryOptionList() {
        // The array itself is returned, not a copy.
        return hiddenQueryOptionList;
    }

    /**
     *  A string that indicates the database output text matching a
     *  query with no citations.
     *
     *  @return A string representing no citations matching.
     */
    public String getNoCitationsPattern() {
        return noCitationsPattern;
    }

    /**
     *  The string to put into the storage session file whenever a
     *  query produces no citation matches.
     *
     *  @return A string to put where no citation matches were found.
     */
    public String getNoCitationsOutput() {
        // The default is "0", which keeps stored counts numeric.
        return noCitationsOutput;
    }

    /**
     *  Pattern to match a citation count in a returned page of
     *  database text.
     *
     *  @return A string containing a matching regular expression.
     */
    public String getCitationCountPattern() {
        return citationCountPattern;
    }

    /**
     *  Default citation count when none of the two patterns matches
     *  the returned database text.
     *
     *  @return The default string to be output if no other matches are
     *  found.
     */
    public String getCitationDefault() {
        // The default is "1".
        return citationDefault;
    }

    /**
     *  Place to store the URL for how to contact the database.
     *
     *  @see #getURLName
     */
    private String urlName = new String();

    /**
     *  Placed to store the inter-query lock period.
     *
     *  @see #getLockPeriod
     */
    private int lockPeriod;

    /**
     *  Place to store the list of keywords used as part of the query.
     *
     *  @see #getKeywordList
     */
    private String[] keywordList = null;

    /**
     *  Place to store the index of the default keyword in the
     *  <code>keywordList</code> string.
     *
     *  @see #getDefaultKeyword
     */
    private int defaultKeyword;

    /**
     *  Flag variable set to true if the program should actually send
     *  off queries.  False means it should replace the citation count
     *  with a printable query.
     *
     *  @see #getSendQuery
     */
    private boolean sendQuery;

    /**
     *  To remain friendly to the database, we try to make the search
     *  as focused as possible.  To do that, we split query options up
     *  into those that need to be present in all situations, and into
     *  those that apply only to the initial search.
     *
     *  @see #getQueryOptionList
     */
    private String[] queryOptionList = null;

    /**
     * An array of HTTP options that will be added only to the initial
     * query sent to the database.
     *
     * @see #getHiddenQueryOptionList
     */
    private String[] hiddenQueryOptionList = null;

    /**
     *  Whenever there are 0 records found by the query, the database
     *  returns a unique phrase such as \"No items found\".  Here we
     *  store that phrase as a way of diagnosing that condition.
     *
     *  @see #getNoCitationsPattern
     */
    private String noCitationsPattern = new String();

    /**
     *  The string to put into the storage session file whenever a
     *  query produces no citation matches.
     *
     *  @see #getNoCitationsOutput
     */
    private String noCitationsOutput = new String();

    /**
     *  The pattern used to recognize the citation count in the database
     *  output.
     *
     *  @see #getCitationCountPattern
     */
    private String citationCountPattern = new String();

    /**
     *  The default citation count when none of the other patterns
     *  match the returned string.
     *
     *  @see #getCitationDefault
     */
    private String citationDefault = new String();

    /**
     *  File location and name that this class is associated with, and
     *  will be creating.
     */
    private static final String PROPFILE = "PubMedDatabase.properties";

    /**
     *  Keyword for the property used to specify the base URL for this
     *  database.
     */
    private static final String URLPROP = "url";

    /**
     *  The default location where PubMed resides on the wide web.
     */
    private static final String DEFAULTURL = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi";

    /**
     *  Keyword for the property used to specify the inter-query lock
     *  period.
     */
    private static final String LOCKPERIODPROP = "lock_period";

    /**
     *  The default inter-query period that PubMed wants for programs
     *  using multiple queries.
     */
    private static final int DEFAULTLOCKPERIOD = 2000;

    /**
     *  Keyword for the property used to specify the keyword list.
     */
    private static final String KEYWORDLISTPROP = "keywords";

    /**
     *  PubMed's only keywords are 'term' terms.  This default value
     *  only allows the user to specify those.
     */
    private static final String DEFAULTKEYWORDLIST = "term";

    /**
     *  Keyword for the property used to specify the default keyword
     *  index.
     */
    private static final String DEFKEYWORDPROP = "default_keyword";

    /**
     *  The default keyword index (basically the first and only entry
     *  in the <code>DEFAULTKEYWORDLIST</code> string.
     */
    private static final int DEFAULTKEYWORD = 1;

    /**
     *  Keyword for the property used to specify the flag for whether
     *  to actually send queries off.
     */
    private static final String SENDQUERYPROP = "send_query";

    /**
     *  The default value for whether to send queries off to the
     *  database or just display them.
     */
    private static final boolean DEFAULTSENDQUERY = true;

    /**
     *  Keyword for the property used to specify the query options.
     */
    private static final String QUERYOPTIONSPROP = "query_options";

    /**
     *  The default query option to add onto all query URLs
     *  (ultimately, with ampersands in between) that are sent to the
     *  database.
     */
    private static final String DEFAULTQUERYOPTIONS = "db=PubMed,cmd=search";

    /**
     *  Keyword for the property used to specify the hidden query
     *  options.
     */
    private static final String HIDDENQUERYOPTIONSPROP = "hidden_query_options";

    /**
     *  The default query option to add onto all query URLs
     *  (ultimately, with ampersands in between) that are sent to the
     *  database the first time only.
     */
    private static final String DEFAULTHIDDENQUERYOPTIONS = "dispmax=1";

    /**
     *  Keyword for the property used to specify the pattern that
     *  indicates no citations.
     */
    private static final String NOCITATIONSPATTERNPROP = "no_citations_pattern";

    /**
     *  The default pattern to match in the database output to
     *  determine that there are no citations.
     */
    private static final String DEFAULTNOCITATIONSPATTERN = "No items found";

    /**
     *  Keyword for the property used to specify the output when no
     *  citations are found.
     */
    private static final String NOCITATIONSOUTPUTPROP = "no_citations_output";

    /**
     *  The default text to output when no citations are found.
     */
    private static final String DEFAULTNOCITATIONSOUTPUT = "0";

    /**
     *  Keyword for the property used to specify the citation count
     *  pattern.
     */
    private static final String CITATIONCOUNTPATTERNPROP = "citation_count_pattern";

    /**
     *  The default pattern to match the citation count in the
     *  database output.
     */
    private static final String DEFAULTCITATIONCOUNTPATTERN = ".*Item.* of (\\d+).*";

    /**
     *  Keyword for the property used to specify the default citation
     *  count.
     */
    private static final String CITATIONDEFAULTPROP = "citation_default";

    /**
     *  The default citation count value when the pattern specified in
     *  the <code>DEFAULTCITATIONCOUNTPATTERN</code> and the
     *  <code>DEFAULTNOCITATIONSPATTERN</code> produce no match.
     */
    private static final String DEFAULTCITATIONDEFAULT = "1";

    /**
     *  Default text to write to the property file when initial
     *  program startup occurs.
     */
    private static final String DEFAULTTEXT = "#\n#                        PubMedDatabase.properties\n#\n# This is the PubMedDatabase.properties file.  It contains options specific\n# to the PubMed database support provided for the GeneCite program.\n# Each entry in the properties file consists of a keyword, an equals sign,\n# and a value.  In order for the keyword to be recognized, it must match\n# the expected keyword exactly, including underscore characters '_' .  Each\n# keyword has a default that will be used if that keyword is not given in the\n# properties file, or if the properties file does not exist.  As a result, a\n# properties file is really necessary only if the defaults need to be changed.\n\n"
        + "# Database URL - url - This is the Internet URL to which PubMed queries are\n# submitted.  You may want to change this if you use a reflection site instead\n# of the standard site, for instance.  The default value is:\n"
        + "# " + URLPROP + " = " + DEFAULTURL + "\n"
        + "# Example:\n"
        + "# " + URLPROP + "=" + DEFAULTURL + "\n\n"
	    + "# Inter-Query Lock Period - lock_period - The minimum interval in milliseconds\n# that will be enforced between queries.  The U.S. National Library of\n# Medicine's NCBI organization, which administers PubMed, requests that a two-\n# second minimum interval be maintained between queries submitted in bulk.\n# The default for this value is therefore " + DEFAULTLOCKPERIOD + ", or two seconds.\n"
	    + "# Example:\n"
	    + "# " + LOCKPERIODPROP + " = " + DEFAULTLOCKPERIOD + "\n\n"
	    + "# Keyword List - keywords - The list of keywords for which queries can be\n# submitted to this database.  For instance, PubMed supports queries of the\n# form:\n"
	    + "#    term=(term1 OR term2) AND (term3 OR term4 OR term5)\n# Other keywords are not currently supported by GeneCite for PubMed, therefore\n# the only valid value for this keyword is currently \"" + DEFAULTKEYWORDLIST + "\".  More keywords\n# may someday be added to GeneCite for use with PubMed, and other database\n# types may be added which use other keywords.\n"
	    + "# Example:\n"
	    + "# " + KEYWORDLISTPROP + " = " + DEFAULTKEYWORDLIST + "\n\n"
	    + "# Default Keyword - default_keyword - This is the index of the keyword in the\n# Keyword List (see above) which you want to use as the default.  Any number\n# outside of the range from 1 to the number of entries in the Keyword List\n# will be ignored, and the default substituted.  Since there is currently\n# only one keyword in the list, the default is " + DEFAULTKEYWORD + ".\n"
	    + "# Example:\n"
	    + "# " + DEFKEYWORDPROP + " = " + DEFAULTKEYWORD + "\n\n"
	    + "# Send Query Flag - send_query - This flag is used primarily in debugging,\n# and indicates whether to send the query to the database, or simply display\n# it in place of the citation count.  The default is " + DEFAULTSENDQUERY + ", causing queries\n# to be sent normally.\n"
	    + "# Example:\n"
	    + "# " + SENDQUERYPROP + " = " + DEFAULTSENDQUERY + "\n\n"
	    + "# Query Options - query_options - This is a list of option strings which will\n# be inserted in all queries, including the ones in output file hyperlinks.\n# For PubMed, the default value is \"" + DEFAULTQUERYOPTIONS + "\", which specifically\n# selects PubMed from among several databases offered by NCBI, and requests\n# a citation search.  Further options may be added to this comma-delimited\n# list;  in actual queries, they are combined with ampersand '&' as part of\n# the HTTP POST command.  No spaces or other whitespace are allowed in the\n# value of this keyword.\n"
	    + "# Example:\n"
	    + "# " + QUERYOPTIONSPROP + " = " + DEFAULTQUERYOPTIONS + "\n\n"
	    + "# Hidden Query Options - " + HIDDENQUERYOPTIONSPROP + " - This is a list of option\n# strings, just like the Query Options (see above), except that these are\n# used only in the initial query to create the citation counts, not in the\n# hyperlinks stored in the output files.  The options are generally ones used\n# to limit the database output as much as possible during the original search.\n# The default contains a single item, \"" + DEFAULTHIDDENQUERYOPTIONS + "\", which, for PubMed, limits\n# the database response to one citation, while still returning the citation\n# count, which is all the program needs from the query.\n"
	    + "# Example:\n"
	    + "# " + HIDDENQUERYOPTIONSPROP + " = " + DEFAULTHIDDENQUERYOPTIONS + "\n\n"
	    + "# Pattern When No Citations Exist - " + NOCITATIONSPATTERNPROP + " - This value is a\n# regular expression used to diagnose when the database output contains no\n# citations (citation count will equal zero.)  For PubMed, the literal\n"
	    + "# \"" + DEFAULTNOCITATIONSPATTERN + "\" is present in all forms of database response when no\n# citations are found, whether because of an input error or simply lack of\n# citations.  It is possible that PubMed's output format may change in the\n# future, invalidating the current test for 'no citations'.  This pattern\n# would then need to be updated.\n"
	    + "# Example:\n"
	    + "# " + NOCITATIONSPATTERNPROP + " = " + DEFAULTNOCITATIONSPATTERN + "\n\n"
	    + "# Output When No Citations Exist - " + NOCITATIONSOUTPUTPROP + " - This is the data\n# that you want to be placed in each citation count that would otherwise be\n# zero.  For instance, you could suppress the display of zeros by setting\n# this string to nothing:\n"
	    + "# " + NOCITATIONSOUTPUTPROP + "=\n"
	    + "# Or, you could put in some other string, such as 'None', that you would\n# rather see.  For numeric manipulation of data, it is recommended that you\n# use:\n"
	    + "# " + NOCITATIONSOUTPUTPROP + "=" + DEFAULTNOCITATIONSOUTPUT + "\n# The default is to output a zero.\n"
	    + "# Example:\n"
	    + "#" + NOCITATIONSOUTPUTPROP + "=" + DEFAULTNOCITATIONSOUTPUT + "\n\n"
	    + "# Pattern For Citation Counts - " + CITATIONCOUNTPATTERNPROP + " - This is a regular\n# expression used to parse out the citation count from the database output.\n# For the current version of PubMed, the default is:\n"
	    + "# \" .*Item.* of (\\\\d+).* \".  This represents any number of any\n# type of characters - .* - followed by the word Item and another set of \n# any number of any type of characters - .* - then a space, \n# 'of', and a space, finally followed by a sequence of numbers\n# which is the citation count (therefore in parentheses), followed by any\n# number of other characters representing the rest of the document.  This\n# discussion is meant for those who have experience with regular expressions.\n# The only reason to change this value is if the PubMed output format were\n# to change in the future.  It should only be changed by an expert in\n# regular expressions, as an invalid value will prevent the recovery of the\n# citation counts.\n"
	    + "# Example:\n"
	    + "# " + CITATIONCOUNTPATTERNPROP + " = .*Item.* of (\\\\d+).*\n\n"
	    + "# Citation Default - " + CITATIONDEFAULTPROP + " - When there is only one matching\n# citation, unfortunately, the output returned by PubMed does not contain any\n# diagnostic phrase.  As a result, the Pattern For Citation Counts and the\n# Pattern When No Citations Exist both fail.  This value allows you to\n# specify what to do when that happens.  The default is to output a '" + DEFAULTCITATIONDEFAULT + "' (one).\n"
	    + "# Example:\n"
	    + "#" + CITATIONDEFAULTPROP + " = " + DEFAULTCITATIONDEFAULT + "\n";
}
