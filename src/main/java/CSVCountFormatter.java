/*
 * Writes the search's ResultSet as comma-separated text: a header line of "Terms" and the column
 * headers, then one line per row header followed by its cells. Each cell's text comes from
 * formatCell, which subclasses can override, and every field passes through field for quoting.
 * Both setApp and setSearch must be called before format, or it throws IllegalStateException.
 */
import com.bellelin.dbsearch.Result;
import com.bellelin.dbsearch.ResultFormatter;
import com.bellelin.dbsearch.ResultSet;
import com.bellelin.dbsearch.Search;
import com.bellelin.util.ExtensionFileFilter;
import com.bellelin.util.GenericApplication;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.filechooser.FileFilter;

/**
 * Format ResultSets as comma-separated values holding the citation counts: a header line of
 * "Terms" and the column headers, then a line per row header with its cells.
 */
public class CSVCountFormatter
    implements ResultFormatter
{
    private static final String EXT = "csv";
    private static final String DESC = "CSV Files (counts)";
    private static final String BASE = "counts";
    private static final FileFilter filter = new ExtensionFileFilter(EXT, DESC);
    private static final String ENCODING = "UTF-8";
    private static final String QUOTE = "\"";
    /**
     * Written with print rather than println, so lines end in CR LF on every platform.
     */
    private static final String EOL = "\r\n";

    private GenericApplication app;
    protected Search s;

    public FileFilter getFileFilter() {
        return filter;
    }

    public String getBaseFileName() {
        return BASE;
    }

    public void setApp(GenericApplication app) {
        this.app = app;
    }

    public void setSearch(Search s) {
        this.s = s;
    }

    public void format(OutputStream os)
        throws IOException
    {
        if (app==null || s==null) throw new IllegalStateException();
        // Closing this writer at the end also closes the caller's stream.
        PrintWriter w = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os, ENCODING)));
        ResultSet rs = s.getResult();
        boolean oneDim = rs.numberOfDimensions() == 1;
        // A one-dimensional result still gets one value column, headed by an empty field; three
        // rows give four lines of two fields each.
        int numberOfColumns = oneDim ? 1 : rs.getDimension(1);

        w.print(field("Terms"));
        for (int j=0; j<numberOfColumns; j++) w.print("," + field(oneDim ? "" : rs.getHeader(1, j)));
        w.print(EOL);
        for (int i=0; i<rs.getDimension(0); i++) {
            w.print(field(rs.getHeader(0, i)));
            for (int j=0; j<numberOfColumns; j++) {
                Result r = (Result) (oneDim ? rs.getValueAt(i) : rs.getValueAt(i, j));
                w.print("," + field(formatCell(r)));
            }
            w.print(EOL);
        }
        w.close();
    }

    /**
     * The text of one cell: here the citation count.
     */
    protected String formatCell(Result r) {
        return r.toString();
    }

    /**
     * Quotes a field holding a comma, a quote or a line break, doubling its quotes.
     */
    protected static String field(String text) {
        // Text without a comma, quote or line break comes back unchanged; a,b becomes "a,b" and
        // say "hi" becomes "say ""hi""".
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0
            && text.indexOf('\r') < 0) return text;
        return QUOTE + text.replace(QUOTE, QUOTE + QUOTE) + QUOTE;
    }
}
