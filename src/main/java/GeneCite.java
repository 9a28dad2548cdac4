import com.bellelin.dbsearch.Query;
import com.bellelin.dbsearch.QueryImpl;
import com.bellelin.dbsearch.ResultFormatter;
import com.bellelin.dbsearch.Search;
import com.bellelin.util.BasicObjectFactory;
import com.bellelin.util.ExtensionFileFilter;
import com.bellelin.util.GenericApplication;
import com.bellelin.util.ObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The GeneCite application: reads GeneCite.properties and the command line, holds the Search that
 * the window runs, turns query files into queries and writes the reports.
 */
public class GeneCite extends GenericApplication {
    public Search search;
    public int searchType;
    public String inputFile1;
    public String inputFile2;
    public String outputFile;
    public boolean autoFormat;

    private GeneCitePropertiesFile properties;
    private ObjectFactory databaseFactory;
    private ObjectFactory formatterFactory;

    /**
     * Takes the settings, then lets the command line [input_file1 [input_file2 [search_type]]]
     * override them.
     */
    public GeneCite(GeneCitePropertiesFile properties, String[] args) {
        super("GeneCite", "2.0a", "Acme Laboratories");
        this.properties = properties;
        String baseDir = properties.getBaseDir();
        inputFile1 = properties.getInputFile1();
        inputFile2 = properties.getInputFile2();
        outputFile = properties.getOutputFile();
        searchType = properties.getSearchType();
        autoFormat = properties.getAutoFormat();
        if (args.length > 0) inputFile1 = checkFile(args[0], baseDir, inputFile1);
        if (args.length > 1) inputFile2 = checkFile(args[1], baseDir, inputFile2);
        if (args.length > 2) {
            try {
                // A code is read as in the settings: 0 to 13, anything else the default 3.
                searchType = Integer.parseInt(args[2]);
                if (searchType < 0 || searchType > 13) searchType = 3;
            } catch (NumberFormatException e) {
                searchType = interpretSearchStr(args[2]);
            }
        }
        databaseFactory = new BasicObjectFactory(properties.getDatabaseList(),
                                                 properties.getDefaultDatabase());
        formatterFactory = new BasicObjectFactory(properties.getFormatterList(),
                                                  properties.getDefaultFormatter());
        search = new Search(properties.getQueryTimeout(), properties.getInvalidValue());
    }

    public static void main(String[] args) {
        final GeneCite app = new GeneCite(new GeneCitePropertiesFile(), args);
        // Each database reads its settings file when made, so a first start writes them all.
        String[] databases = app.getDatabaseFactory().getObjectList();
        for (int i = 0; i < databases.length; i++) app.getDatabaseFactory().create(databases[i]);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                GeneCiteFrame frame = new GeneCiteFrame(app);
                frame.setTitle(app.getAppId());
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    public ObjectFactory getDatabaseFactory() {
        return databaseFactory;
    }

    public ObjectFactory getFormatterFactory() {
        return formatterFactory;
    }

    /**
     * Resolves a directory name against base (when base is given and the name is relative).
     * Returns it when it is an existing directory, otherwise the default taken the same way, or
     * null when the default is null or not a directory either.
     */
    public static String checkDirectory(String dir, String base, String defaultDir) {
        File file = resolve(dir, base);
        if (file != null && file.isDirectory()) return file.getPath();
        if (defaultDir == null) return null;
        return checkDirectory(defaultDir, base, null);
    }

    /**
     * Resolves a file name against base (when base is given and the name is relative). Returns it
     * when it exists or its parent directory exists, otherwise the default taken the same way. A
     * null default gives null for an invalid name; an empty default comes back as "".
     */
    public static String checkFile(String name, String base, String defaultName) {
        File file = resolve(name, base);
        if (file != null && (file.exists() || file.getAbsoluteFile().getParentFile().isDirectory()))
            return file.getPath();
        if (defaultName == null || defaultName.equals("")) return defaultName;
        return checkFile(defaultName, base, null);
    }

    private static File resolve(String name, String base) {
        if (name == null || name.trim().equals("")) return null;
        File file = new File(name.trim());
        if (base != null && !file.isAbsolute()) file = new File(base, name.trim());
        return file;
    }

    /**
     * ONEDIM 0, SELF 2, CROSS and AND 3, OR 4, NOT 5, case not important; anything else 3.
     */
    public static int interpretSearchStr(String s) {
        String type = s.trim().toUpperCase();
        if (type.equals("ONEDIM")) return 0;
        if (type.equals("SELF")) return 2;
        if (type.equals("OR")) return 4;
        if (type.equals("NOT")) return 5;
        return 3;
    }

    public String loadQueryFile(String name) throws IOException {
        return new String(Files.readAllBytes(new File(name).toPath()));
    }

    /**
     * One query a non-blank line, trimmed.
     *
     * @throws IllegalArgumentException for a line holding a parenthesis
     */
    public Query[] getQueries(Object keyword, String text) {
        Vector queries = new Vector();
        String[] lines = text.split("\r?\n|\r");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.equals("")) continue;
            if (line.indexOf('(') >= 0 || line.indexOf(')') >= 0)
                throw new IllegalArgumentException("Input files may not contain parentheses");
            queries.add(new QueryImpl(keyword, line));
        }
        return (Query[]) queries.toArray(new Query[0]);
    }

    /**
     * Sets the search's QueryGenerator for searchType, with the codes GeneCiteFrame sets.
     */
    public void changeQueries(Query[] q1, Query[] q2, Query[] q3) {
        switch (searchType) {
            case 0: search.setQG(new ListQueryGenerator(q1)); break;
            case 1: search.setQG(new ListQueryGenerator(q2)); break;
            case 2: search.setQG(new SelfCrossQueryGenerator(q1)); break;
            case 4: search.setQG(new PairwiseQueryGenerator_or(q1, q2)); break;
            case 5: search.setQG(new PairwiseQueryGenerator_not(q1, q2)); break;
            case 6: search.setQG(new ListQueryGenerator_opts(q1, q3)); break;
            case 7: search.setQG(new ListQueryGenerator_opts(q2, q3)); break;
            case 9: search.setQG(new PairwiseQueryGenerator_and_opts(q1, q2, q3)); break;
            case 10: search.setQG(new PairwiseQueryGenerator_or_opts(q1, q2, q3)); break;
            case 11: search.setQG(new PairwiseQueryGenerator_not_opts(q1, q2, q3)); break;
            case 12: search.setQG(new ListQueryGenerator(q3)); break;
            default: search.setQG(new PairwiseQueryGenerator_and(q1, q2)); break;
        }
    }

    public void saveResultsFile(String name, ResultFormatter formatter) throws IOException {
        formatter.setApp(this);
        formatter.setSearch(search);
        OutputStream out = new FileOutputStream(name);
        try {
            formatter.format(out);
        } finally {
            out.close();
        }
    }

    /**
     * Writes one file per formatter of auto_format_list, named from output_file (or the
     * formatter's base name in base_dir), the search's start time and the format's extension.
     */
    public void doAutoFormat() throws IOException {
        String[] names = properties.getAutoFormatList();
        for (int i = 0; i < names.length; i++) {
            ResultFormatter formatter = (ResultFormatter) formatterFactory.create(names[i]);
            String base = outputFile;
            if (base.equals(""))
                base = new File(properties.getBaseDir(), formatter.getBaseFileName()).getPath();
            saveResultsFile(base + "_" + formatDate(search.getStartTime()) + "." +
                            ((ExtensionFileFilter) formatter.getFileFilter()).getExtension(),
                            formatter);
        }
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(millis));
    }
}
