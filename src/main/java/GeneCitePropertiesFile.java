import com.bellelin.util.BasicObjectFactory;
import com.bellelin.util.PropertyListWithDefault;
import com.bellelin.util.SelfReadingPropertiesFile;

import java.util.Properties;

public class GeneCitePropertiesFile extends SelfReadingPropertiesFile {
    /**
     * Constructor for the gene cite properties file.
     */
    public GeneCitePropertiesFile () {
	// The superclass constructor must finish before getProperties runs, so that the lookups see
	// the loaded values. The instance field initializers below also run after super() returns and
	// before this line, so they cannot overwrite what getProperties sets. The arguments passed to
	// super must be static, because instance fields do not exist yet at that point.
	super ( GENECITEPROPFILE, DEFAULTTEXT );
	getProperties();
    }

    /**
     * Gets the properties from the object's file and processes them
     * for use in GeneCite.
     */
    private void getProperties() {
	// The base directory is resolved first, because checkFile uses it to place the relative input
	// and output file names below. Passing null when the key is absent lets checkDirectory choose
	// between the value and DEFAULTBASEDIR.
	baseDir = getProperty( BASEDIRPROP, null );
	baseDir = GeneCite.checkDirectory( baseDir, null, DEFAULTBASEDIR );

	inputFile1 = getProperty( FILE1PROP, null );
	inputFile1 = GeneCite.checkFile( inputFile1, baseDir, DEFAULTFILE1 );

	inputFile2 = getProperty( FILE2PROP, null );
	inputFile2 = GeneCite.checkFile( inputFile2, baseDir, DEFAULTFILE2 );

	outputFile = getProperty( OUTPUTFILEPROP, null );
	outputFile = GeneCite.checkFile( outputFile, baseDir,
					 DEFAULTOUTPUTFILE );

	String userSearch = getProperty( SEARCHPROP,
					 DEFAULTSEARCHTYPESTR );
	try {
	    // Try first to interpret the search type as a number
	    searchType = Integer.parseInt( userSearch );
	    // A numeric value is accepted only in the range 0 to 13 inclusive. Out-of-range numbers
	    // fall back to DEFAULTSEARCHTYPE and are not reinterpreted as text, so "20" and "-1" both
	    // become 3.
	    if ( ( searchType < 0 ) ||
		 ( searchType > 13 ) )
		searchType = DEFAULTSEARCHTYPE;
	} catch ( NumberFormatException e ) {
	    // Anything that is not an integer, such as "cross" or the default "AND", is passed to
	    // interpretSearchStr.
	    searchType = GeneCite.interpretSearchStr ( userSearch );
	}

	String userQueryTimeout = getProperty( QUERYTIMEOUTPROP,
					       DEFAULTQUERYTIMEOUT );
	try {
	    queryTimeout = Integer.parseInt( userQueryTimeout );
	    // Zero is accepted. Only negative values revert to the default, so "-5" becomes 10000.
	    if ( queryTimeout < 0 )
		queryTimeout = Integer.parseInt( DEFAULTQUERYTIMEOUT );
	} catch ( NumberFormatException e ) {
	    try {
		// This parses a constant that is always numeric, so the catch below cannot be reached as
		// written. If the constant were made non-numeric, queryTimeout would keep its initial
		// value of 0.
		queryTimeout = Integer.parseInt( DEFAULTQUERYTIMEOUT );
	    } catch ( NumberFormatException nfe ) {
		// Do nothing;  this shouldn't ever happen
	    }
	}

	// The anonymous subclass accepts an element only if BasicObjectFactory.verifyObjectName
	// accepts it. The arguments are the list key, the default list, the key for the default index,
	// the default index, and the separator.
	PropertyListWithDefault userDatabaseList =
	    new PropertyListWithDefault ( this,
					  DBLISTPROP,
					  DEFAULTDBLIST,
					  DEFAULTDBPROP,
					  DEFAULTDB,
					  "," ) {
		public boolean verifyListElement ( String element ) {
		    return BasicObjectFactory.verifyObjectName ( element );
		}
	    };
	databaseList = userDatabaseList.getObjectList();
	defaultDatabase = userDatabaseList.getDefaultIndex();

	PropertyListWithDefault userFormatterList =
	    new PropertyListWithDefault ( this,
					  FORMATTERLISTPROP,
					  DEFAULTFMTLIST,
					  DEFAULTFMTPROP,
					  DEFAULTFMT,
					  "," ) {
		public boolean verifyListElement ( String element ) {
		    return BasicObjectFactory.verifyObjectName ( element );
		}
	    };
	// formatterList must be set before the auto-format list is built, because it serves both as
	// the "all" alias and as the set of valid names.
	formatterList = userFormatterList.getObjectList();
	defaultFormatter = userFormatterList.getDefaultIndex();

	String userAutoFormat = getProperty( AUTOFORMATPROP,
					     DEFAULTAUTOFORMAT );
	// The result is true only for "true" in any case. Any other text, including "yes" or "1",
	// gives false.
	autoFormat = Boolean.valueOf ( userAutoFormat );

	String userAutoFormatList = getProperty( AUTOFORMATLISTPROP,
					AUTOFORMATLISTALL );
	// Only the exact word "all" is matched, in any letter case, with no surrounding spaces. In
	// that case autoFormatList shares the formatterList array rather than copying it, so a change
	// to one array shows in both.
	if ( userAutoFormatList.toLowerCase().equals(AUTOFORMATLISTALL) )
	    autoFormatList = formatterList;
	else {
	    // Passing this works because the properties file object is the Properties instance that
	    // holds AUTOFORMATLISTPROP. Each name is checked only against formatterList, not against
	    // the class factory.
	    PropertyListWithDefault userList =
		new PropertyListVerifiedAgainstList ( this,
						      AUTOFORMATLISTPROP,
						      DEFAULTAUTOFORMATLIST,
						      formatterList );
	    autoFormatList = userList.getObjectList();
	}

	invalidValue = getProperty( INVALIDVALUEPROP, DEFAULTINVALIDVALUE );
    }

    /**
     * Gets the base directory, as found in the properties file.
     *
     * @return base directory
     */
    public String getBaseDir() {
	return baseDir;
    }

    /**
     * Gets the first input file name, as found in the properties file.
     *
     * @return first input file name
     */
    public String getInputFile1() {
	return inputFile1;
    }

    /**
     * Gets the second input file name, as found in the properties file.
     *
     * @return second input file name
     */
    public String getInputFile2() {
	return inputFile2;
    }

    /**
     * Gets the output file name, as found in the properties file.
     *
     * @return output file name
     */
    public String getOutputFile() {
	return outputFile;
    }

    /**
     * Gets the search type, as found in the properties file.
     *
     * @return search type
     */
    public int getSearchType() {
	return searchType;
    }

    /**
     * Gets the query timeout specified in GeneCite.properties.
     *
     * @return query timeout in milliseconds
     */
    public int getQueryTimeout() {
	return queryTimeout;
    }

    /**
     * Gets the value GeneCite will use for an invalid count, as found
     * in the properties file.
     *
     * @return value used for an invalid count
     */
    public String getInvalidValue() {
	return invalidValue;
    }

    /**
     * Gets the list of databases that Genecite should use, as found in
     * the properties file.
     *
     * @return list of databases
     */
    public String[] getDatabaseList() {
	return databaseList;
    }

    /**
     * Gets the index of the default database, as found in the
     * properties file.
     *
     * @return index of the default database
     */
    public int getDefaultDatabase() {
	return defaultDatabase;
    }


    /**
     * Gets the list of formatters that Genecite should use, as found in
     * the properties file.
     *
     * @return list of formatters
     */
    public String[] getFormatterList() {
	return formatterList;
    }

    /**
     * Gets the index of the default formatter, as found in the properties
     * file.
     *
     * @return index of the default formatter
     */
    public int getDefaultFormatter() {
	return defaultFormatter;
    }


    /**
     * Gets whether GeneCite should run in auto formatting mode, as
     * found in the properties file.
     *
     * @return whether genecite should auto format
     */
    public boolean getAutoFormat() {
	return autoFormat;
    }

    /**
     * Gets the list of formatters that Genecite should use when automatic
     * formatting is specified.  This list can be equivalent to the list
     * of formatters Genecite supports, or some subset.
     *
     * @return list of formatters for automatic formatting in GeneCite
     */
    public String[] getAutoFormatList() {
	// This returns the internal array, and it may be the same array that getFormatterList returns.
	// Callers that modify it change this object's state.
	return autoFormatList;
    }

    /**
     * PropertyListVerifiedAgainstList is used to allow the program to
     * verify elements of a property list against a provided list that
     * contains all valid values.
     */
    class PropertyListVerifiedAgainstList extends PropertyListWithDefault {
	private String[] validValues;

	/**
	 * Constructor for a property list verified against a provided array
	 * of valid values.
	 *
	 * @param properties Properties object with the property list
	 * @param propertyName keyword for property containing the list
	 * @param propertyDefault default property list value (in place of
	 * a property list given in the properties)
	 * @param validValues array containing all valid values to check
	 * against
	 */
	public PropertyListVerifiedAgainstList ( Properties properties,
						 String propertyName,
						 String propertyDefault,
						 String[] validValues ) {
	    // An empty default-index key and an index of 1 are passed because this list has no
	    // separate default entry of its own.
	    super ( properties, propertyName, propertyDefault,
		    "", 1, "," );
	    this.validValues = validValues;
	}

	/**
	 * The match is exact and case-sensitive, by linear search. An empty validValues array rejects
	 * every element.
	 */
	public boolean verifyListElement ( String element ) {
	    for ( int i=0; i<validValues.length; i++ )
		if ( validValues[i].equals ( element ) )
		    return true;
	    return false;
	}
    }

    /**
     * These empty strings are always replaced in the constructor by getProperties. No instance is
     * ever seen with them.
     */
    private String baseDir = new String();
    private String inputFile1 = new String();
    private String inputFile2 = new String();
    private String outputFile = new String();
    private int searchType;
    private int queryTimeout;
    private String invalidValue;
    private String databaseList[];
    private int defaultDatabase;
    private String formatterList[];
    private int defaultFormatter;
    private boolean autoFormat;
    private String autoFormatList[];

    private static final String GENECITEPROPFILE = "GeneCite.properties";

    private static final String DBLISTPROP = "db_list";
    private static final String DEFAULTDBLIST = "PubMedDatabase," +
	                                        "uniSTSDatabase," +
	                                        "PathwayScreen";
    private static final String DEFAULTDBPROP = "default_db";
    /**
     * The value 1 matches DEFAULTTEXT, which describes default_db as running from 1 to the number
     * of databases.
     */
    private static final int DEFAULTDB = 1;

    private static final String FORMATTERLISTPROP = "formatters";
    private static final String DEFAULTFMTLIST = "HTMLFormatter, " +
	                                         "CSVLinkFormatter, " +
	                                         "CSVCountFormatter";
    private static final String DEFAULTFMTPROP = "default_formatter";
    /**
     * As with DEFAULTDB, 1 is the position of the first formatter in the list, according to
     * DEFAULTTEXT.
     */
    private static final int DEFAULTFMT = 1;

    private static final String BASEDIRPROP = "base_dir";
    /**
     * This is read once, when the class is initialized, from the JVM working directory. Later
     * changes to user.dir are not seen.
     */
    private static final String DEFAULTBASEDIR = System.getProperty
						  ( "user.dir" );

    private static final String FILE1PROP = "input_file1";
    private static final String DEFAULTFILE1 = "genes.txt";
    private static final String FILE2PROP = "input_file2";
    private static final String DEFAULTFILE2 = "terms.txt";
    private static final String OUTPUTFILEPROP = "output_file";
    private static final String DEFAULTOUTPUTFILE = "";

    private static final String SEARCHPROP = "search_type";
    private static final String DEFAULTSEARCHTYPESTR = "AND";
    /**
     * This value is used only when a numeric search_type is out of range. A missing key instead
     * goes through DEFAULTSEARCHTYPESTR and interpretSearchStr.
     */
    private static final int DEFAULTSEARCHTYPE = 3;

    private static final String QUERYTIMEOUTPROP = "query_timeout";
    /**
     * The default is kept as a string so that it follows the same parse path as the user value. It
     * is 10000 milliseconds, or 10 seconds.
     */
    private static final String DEFAULTQUERYTIMEOUT = "10000";

    private static final String INVALIDVALUEPROP = "invalid_value";
    private static final String DEFAULTINVALIDVALUE = "-1";

    private static final String AUTOFORMATPROP = "auto_format";
    private static final String DEFAULTAUTOFORMAT = "true";

    private static final String AUTOFORMATLISTPROP = "auto_format_list";
    private static final String AUTOFORMATLISTALL = "all";
    private static final String DEFAULTAUTOFORMATLIST = "all";

    /**
     * This text is given to the superclass together with the file name. The keywords it shows must
     * match the *PROP constants exactly, including underscores, or user entries written from it
     * will not be recognized.
     */
    private static final String DEFAULTTEXT =
"#\n" +
"#                             GeneCite.properties\n" +
"#\n" +
"# This is the GeneCite.properties file.  It is an example file to show\n" +
"# you some of the options you can use to alter GeneCite's default\n" +
"# behavior.  The lines you are reading, that begin with the '#'\n" +
"# character, are comments that are ignored when the file is processed.\n" +
"# You can use them to explain your changes or for any other notes you\n" +
"# would like to make.  Each entry in the properties file consists of a\n" +
"# keyword, an equals sign, and a value.  In order for the keyword to be\n" +
"# recognized, it must match the expected keyword exactly, including\n" +
"# underscore characters '_' .  Each keyword has a default that will be\n" +
"# used if that keyword is not given in the properties file, or if the\n" +
"# properties file does not exist.  As a result, a properties file is\n" +
"# really necessary only if the defaults need to be changed.\n" +
"\n" +
"# Database List - db_list - This is a list of all database classes that\n" +
"# the program should use.  Currently, the only valid value is\n" +
"# PubMedDatabase, so that there is little need to use this keyword.\n" +
"# Database names are case-sensitive, and names that do not match known\n" +
"# databases will simply be ignored.  Should GeneCite be upgraded to\n" +
"# include multiple types of databases, there will be more values\n" +
"# possible for this keyword.  Then, you can use this keyword to select\n" +
"# only those databases that you want to use. The default, of course, is\n" +
"# PubMedDatabase.\n" +
"# Example:\n" +
"# db_list = PubMedDatabase\n" +
"\n" +
"# Default Database - default_db - This is the index of the database in\n" +
"# the Database List which you want to have as the default database.  Any\n" +
"# number outside of the range from 1 to the number of databases in the\n" +
"# list will be ignored, and the default substituted.  Since there is\n" +
"# currently only one database in the list, the default is 1.\n" +
"# Example:\n" +
"# default_db = 1\n" +
"\n" +
"# Formatter List - formatters - This is a list of all output file\n" +
"# formatter classes that the program should use.  Currently, the valid\n" +
"# values are: CSVLinkFormatter, CSVCountFormatter, and HTMLFormatter.\n" +
"#  Formatter names are case-sensitive, and names that do not match known\n" +
"# formatters will simply be ignored.  Should GeneCite be upgraded to\n" +
"# include more formatters, there will be more values possible for this\n" +
"# keyword.  You can use this keyword to select only those formatters you\n" +
"# want to use.  The default is a list of all valid values:\n" +
"# formatters = HTMLFormatter, CSVLinkFormatter, CSVCountFormatter\n" +
"# Example:\n" +
"# formatters = CSVLinkFormatter,HTMLFormatter\n" +
"\n" +
"# Default Formatter - default_formatter - This is the index of the\n" +
"# formatter in the Formatter List that the program should use as a\n" +
"# default.  The default format is the one that is initially selected in\n" +
"# the Save output dialog that appears when Auto Format (see below) is\n" +
"# turned off.  Any number outside of the range from 1 to the number of\n" +
"# formatters in the list will be ignored, and the default substituted.\n" +
"# The default is 1, indicating that the default formatter is the first\n" +
"# one in the list.\n" +
"# Example:\n" +
"# default_formatter = 1\n" +
"\n" +
"# Auto Format - auto_format - Controls whether output files are\n" +
"# automatically generated.  If the value is 'true' (upper or lower\n" +
"# case), output files aregenerated automatically in each of the formats\n" +
"# listed in the auto_format_list (see below).  If Auto Format is off,\n" +
"# the user will be shown a Results window with a Save button.  Clicking\n" +
"# on the Save button presents a dialog allowing the user to choose the\n" +
"# format and file name in which to save the file.  The default value of\n" +
"# Auto Format is true;  that is, all formats are generated.\n" +
"# Example:\n" +
"# auto_format = false\n" +
"\n" +
"# Auto Format List - auto_format_list - This is the list of formatters\n" +
"# for which files should be generated automatically.  The list of\n" +
"# formatters for the current version is given in Formatter List above.\n" +
"# Names that do not match known formatters will simply be ignored,\n" +
"# except that the word 'all' is also allowed.  When 'all' appears as the\n" +
"# only name, all known formatters (see 'formatters' keyword above) are\n" +
"# used.  The default value is 'all'.\n" +
"# Examples:\n" +
"# auto_format_list = CSVLinkFormatter,HTMLFormatter\n" +
"# auto_format_list = all\n" +
"\n" +
"# Query Timeout - query_timeout - This is the maximum amount of time\n" +
"# that will be allowed for each query to execute.  Normal execution is\n" +
"# expected to be much faster.  The value is in milliseconds, and\n" +
"# defaults to 10000 (ten thousand, or 10 seconds.)\n" +
"# Example:\n" +
"# query_timeout = 5000\n" +
"\n" +
"# Invalid Value - invalid_value - This is the value that will be used\n" +
"# in place of the citation count when an error in encountered while\n" +
"# executing the query.  For numerical analysis of the data, a negative\n" +
"# number, which cannot be a valid value but is still numeric, might be\n" +
"# used.  Otherwise, a more explanatory 'Invalid' could be used.  The\n" +
"# default is '-1'.\n" +
"# Example:\n" +
"# invalid_value = Invalid\n" +
"\n" +
"# Search Type - search_type - This is the default search type.  The\n" +
"# allowed values are 'ONEDIM', 'SELF', or 'CROSS' (case is not important\n" +
"# for these.) The ONEDIM value implies that File 1 will be used (there\n" +
"# is no need for a default of ONEDIM using File 2.)  SELF represents a\n" +
"# two-dimensional File 1 X File 1 search, while CROSS represents File 1\n" +
"# X File 2.  The value given here in the properties file will be over-\n" +
"# ridden if a search type is given on the command line.  The default is\n" +
"# SELF.\n" +
"# Example:\n" +
"# search_type = cross\n" +
"\n" +
"# Base Directory - base_dir - The base directory used in locating input\n" +
"# files and for storing output files.  This directory is only used if no\n" +
"# directory is specified in the file names given (see below).  This\n" +
"# allows a variety of file storage policies.  For instance, the base\n" +
"# directory could be set to a user-specific directory (i.e.\n" +
"# /users/<username> on a Unix system), and the input and output file\n" +
"# names would not need to duplicate this path.  Or, the file names could\n" +
"# include a relative path, such as inputfiles/input1.txt and\n" +
"# outputfiles/output.txt.  This value will be overridden by any\n" +
"# directory specified in an input file name, if only one input file name\n" +
"# is given, or by the directory in both input file names, if the\n" +
"# directories are the same.  The default value is the directory from\n" +
"# which GeneCite was started.\n" +
"# Example:\n" +
"# base_dir = /jdoe/java/GeneCite/v2.0a\n" +
"\n" +
"# Input File Name - input_file1 and input_file2 - Default file names for\n" +
"# File 1 and File 2.  If a relative path is given in the file name, it\n" +
"# is combined with the Base Directory, if any.  The file name is checked\n" +
"# to ensure that it either exists, or that at least its parent directory\n" +
"# exists, so that the file can be created.  The file names given will be\n" +
"# overridden by file names that may be given on the command line.  The\n" +
"# file names can be absolute, containing a complete file path from the\n" +
"# root, or relative, with or without any directory specified.  For\n" +
"# instance, on some system, \"C:\\genecite\\input\\datainput.txt\" might\n" +
"# be an absolute file name, \"input\\datainput.txt\" would be a relative\n" +
"# name with a directory, and \"datainput.txt\" would be a relative name\n" +
"# with no directory.  By changing the Base Directory value as well, all\n" +
"# three names could refer to the same file.  For historical reasons, the\n" +
"# default value for input_file1 is \"genes.txt\", and the default for\n" +
"# input_file2 is \"terms.txt\".  The names no longer imply anything\n" +
"# about the contents of the files;  both follow the format given for\n" +
"# input files, and can contain any set of queries.\n" +
"# Example:\n" +
"# input_file1 = code/genes.txt\n" +
"# input_file2 = C:\\jdoe\\java\\GeneCite\\v2.0a/code\\terms.txt\n" +
"\n" +
"# Output File Name - output_file - Default file name base for output\n" +
"# files.  This name is combined with the date and time that the search\n" +
"# began, and is given the extension of the output format that it\n" +
"# contains, to form the suggested file name.  If Auto Format is off (see\n" +
"# above), the suggested name will be the one given in the Save dialog.\n" +
"# If a relative path is given in the file name, it is combined with the\n" +
"# Base Directory, if any.  The file name is checked to ensure that it\n" +
"# either exists, or that at least its parent directory exists, so that\n" +
"# the file can be created.  This name overrides the default file name\n" +
"# base that is provided by the formatter (for HTML- and CSV-\n" +
"# LinkFormatters, this is \"results\";  for CSVCountFormatter,\n" +
"# \"counts\".  The default is empty, which causes the formatter's file\n" +
"# name to be used.\n" +
"# Example:\n" +
"# output_file = output\n";
}
