import com.bellelin.dbsearch.Result;
import com.bellelin.util.ExtensionFileFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Format ResultSets as comma-separated values whose cells are spreadsheet hyperlinks to each
 * query, showing its citation count.
 */
public class CSVLinkFormatter
    extends CSVCountFormatter
{
    private static final String EXT = "csv";
    private static final String DESC = "CSV Files (with links)";
    private static final String BASE = "results";
    /**
     * Its own instance, so the Save dialog can tell this format from CSVCountFormatter.
     */
    private static final FileFilter filter = new ExtensionFileFilter(EXT, DESC);

    public FileFilter getFileFilter() {
        return filter;
    }

    public String getBaseFileName() {
        return BASE;
    }

    /**
     * =HYPERLINK("base URL + query URL","count"), with quotes in either part doubled.
     */
    protected String formatCell(Result r) {
        String url = s.getBaseURL() + s.getQueryURL(r.getQuery());
        return "=HYPERLINK(\"" + url.replace("\"", "\"\"") + "\",\""
            + r.toString().replace("\"", "\"\"") + "\")";
    }
}
