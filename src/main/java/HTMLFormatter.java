/*
 * Writes a search's result set as an ISO-8859-1 HTML page. setApp and setSearch must both be
 * called before format, which otherwise throws IllegalStateException. format wraps the stream and
 * writes the head (base URL, company, title), then a body header with the title, a company link,
 * the start time and the search description, then a table and the closing tags. Finally it closes
 * the writer, which also closes the given stream. The table has one row per entry of dimension 0.
 * Its columns come from the dimension 1 headers, or it has a single unlabeled column when the
 * result is one-dimensional, and each cell links to the URL of that cell's query.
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.filechooser.FileFilter;

/**
 * Format ResultSets as HTML.
 */
public class HTMLFormatter
    implements ResultFormatter
{
    private static final String EXT = "html";
    private static final String DESC = "HTML Files";
    private static final String BASE = "results";
    /**
     * One static filter instance is returned on every call, so a caller can match a chooser's
     * selected filter to this formatter by reference.
     */
    private static final FileFilter filter = new ExtensionFileFilter(EXT, DESC);
    private static final String HTMLENCODING = "ISO-8859-1";
	
    private static final String QUOTE = "\"";

    private static final String HEAD1 = "<html>" + "\n" + "<head>" + "\n";
    private static final String HEAD2 = "   <meta http-equiv=" + QUOTE + "content-type" + QUOTE + " content=" + QUOTE + "text/html;charset=" + HTMLENCODING + QUOTE + ">" + "\n   <meta name=" + QUOTE + "author" + QUOTE + " content=" + QUOTE;
    private static final String HEAD3 = QUOTE + ">" + "\n   <title>";
    private static final String HEAD4 = " Citation Results</title>" + "\n</head>" + "\n";
    private static final String BASE1 = "   <base href=" + QUOTE;
    private static final String BASE2 = QUOTE + ">" + "\n";
    private static final String FOOT = "</html>" + "\n";
	
    private static final String BODYHEAD1 = "<body>" + "\n<b> ";
    private static final String BODYHEAD2 = "</b> by <a href=" + QUOTE;
    private static final String BODYHEAD3 = QUOTE + " target=" + QUOTE + "_blank" + QUOTE + ">";
    private static final String BODYHEAD4 = "</a>:<b> Citation Results.</b>&nbsp;&nbsp;&nbsp;&nbsp;";
    private static final String BODYHEAD5 = "<br>" + "\n<br>" + "\n";
    private static final String BODYFOOT = "</body>" + "\n";

    // constants used for table-generation
    private static final int LEFTMARGIN = 67;
    private static final int ROWNUMBERWIDTH = 30;
    private static final int ROWHEADERWIDTH = 300;
    private static final int DATACOLUMNWIDTH = 100;
    private static final int COLSPACING = 2;
    private static final int BORDER = 1;
    private int tableWidth;
    private static final String TABLECELL1 = "      <td valign=" + QUOTE + "Top" + QUOTE;
    private static final String TABLECELL2 = ">";
    private static final String TABLECELL3 = "<br>"+"\n      </td>"+"\n";
    private static final String TABLEHEAD1 = "<table cellpadding=" + QUOTE + COLSPACING + QUOTE + " cellspacing=" + QUOTE + COLSPACING + QUOTE + " border=" + QUOTE + BORDER + QUOTE + " width=" + QUOTE;
    private static final String TABLEHEAD2 = QUOTE + ">" + "\n" + "  <thead>" + "\n" + "    <tr>" + "\n";
    private static final String TABLEHEAD3 = "    </tr>" + "\n" + "  </thead>" + "\n" + "  <tbody>" + "\n" + "    <tr>" + "\n";
    private static final String TABLEHEAD4 = "    </tr>" + "\n";
    private static final String TABLEFOOT = "  </tbody>" + "\n" + "</table>" + "\n";
    private static final String TABLEROW1 = "    <tr>" + "\n";
    private static final String TABLEROW2 = "    </tr>" + "\n";
    private static final String TABLEROW3 = "<a href=" + QUOTE;
    private static final String TABLEROW4 = QUOTE + ">";
    private static final String TABLEROW5 = "</a>" + "\n";

    private GenericApplication app;
    private Search s;
    private PrintWriter w;
    private ResultSet rs;
	
    /**
     * Determine which files can be read or written by this formatter.
     */
    public FileFilter getFileFilter() {
        return filter;
    }
	
    /**
     * Get the default file name (without path or extension) for any
     * output file.
     */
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
        // The writer's encoding is the same charset declared in the meta tag, so a browser decodes
        // the bytes as they were written.
        w = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os, HTMLENCODING)));
        rs = s.getResult();
	
        // write output
        outputHead();
        // Head, body and foot must be written in this order, because each part only prints its own
        // section of the page.
        outputBody();
        outputFoot();
	
        // finish
        w.close();
    }

    private void outputHead() {
        // The base element is written right after the head tag, so relative links in the table
        // cells resolve against the search's base URL.
        w.print(HEAD1 + formatBase(s.getBaseURL()) + HEAD2 + app.getCompany() + HEAD3 + app.getTitle() + HEAD4);
    }

    private String formatBase(String url) {
        return BASE1 + url + BASE2;
    }

    private void outputFoot() {
        w.print(FOOT);
    }

    private void outputBody() {
        outputBodyHead();
        outputTable();	
        outputBodyFoot();
    }

    private void outputBodyHead() {
        // print header text
        w.print(BODYHEAD1 + app.getTitle() + BODYHEAD2 + app.getCompanyURL() + BODYHEAD3 + app.getCompany() + BODYHEAD4);

        // print date
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The start time is used as epoch milliseconds, as the Date(long) constructor requires.
        String startTime = format.format(new Date(s.getStartTime()));
        w.print(startTime + BODYHEAD5 + s.getDescription() + BODYHEAD5);
    }

    private int numberOfOpts = 1;
	
    private void outputBodyFoot() {
        w.print(BODYFOOT);
    }

    private int numberOfColumns;

    private void outputTable() {
        numberOfColumns = rs.numberOfDimensions() == 1? 1: rs.getDimension(1);
        // Worked example: 67 + 30 + 300 + 3*2 + 1 = 404, plus 102 for each data column, so three
        // columns give a width of 710.
        tableWidth = LEFTMARGIN + ROWNUMBERWIDTH + ROWHEADERWIDTH + 3 * COLSPACING + BORDER + ((DATACOLUMNWIDTH + COLSPACING) * numberOfColumns);
	
        outputTableHead();
        outputTableBody();
        outputTableFoot();
    }

    private String formatTableCell(int width, String content) {
        // For example, formatTableCell(30, "#1") yields a td with valign Top and width 30 that
        // holds #1 followed by a br, then the closing td tag.
        return TABLECELL1 + " width=" + QUOTE + width + QUOTE + TABLECELL2 + content + TABLECELL3;
    }
	
    private void outputTableHead() {
        w.print(TABLEHEAD1
                + tableWidth
                + TABLEHEAD2
                + formatTableCell(ROWNUMBERWIDTH, "GeneCite")
                + formatTableCell(ROWHEADERWIDTH, "")
                );

        // print headers for columns
        if ((numberOfColumns==1) && (rs.numberOfDimensions()==1)) w.print(formatTableCell(DATACOLUMNWIDTH, ""));
        else {
            for (int i=0; i<numberOfColumns; i++) w.print(formatTableCell(DATACOLUMNWIDTH, "#" + (i+1)));
        }

        w.print(TABLEHEAD3
                + formatTableCell(ROWNUMBERWIDTH, "")
                + formatTableCell(ROWHEADERWIDTH, "Terms:")
                );

        // print labels for columns
        if ((numberOfColumns==1) && (rs.numberOfDimensions()==1)) w.print(formatTableCell(DATACOLUMNWIDTH, ""));
        else {
            // Column labels are the headers of dimension 1, in column order.
            for (int i=0; i<numberOfColumns; i++) w.print(formatTableCell(DATACOLUMNWIDTH, rs.getHeader(1, i)));
        }

        w.print(TABLEHEAD4);
    }
	
    private void outputTableFoot() {
        w.print(TABLEFOOT);
    }

    private void outputTableBody() {
        // Row numbers shown to the user start at 1, while i starts at 0 for indexing.
        for (int i=0; i<rs.getDimension(0); i++) {
            // print row header
            w.print(TABLEROW1
                    + formatTableCell(ROWNUMBERWIDTH, "#" + (i+1))
                    + formatTableCell(ROWHEADERWIDTH, rs.getHeader(0, i))
                    );
		
            // print columns	
            if ((numberOfColumns==1) && (rs.numberOfDimensions()==1)) {
                // In the one-dimensional case, the value at row i is cast to Result to build its
                // query URL, and its string form becomes the link text.
                w.print(formatTableCell(DATACOLUMNWIDTH, TABLEROW3 + s.getQueryURL(((Result)rs.getValueAt(i)).getQuery()) + TABLEROW4 + rs.getValueAt(i) + TABLEROW5));
            }
            else {
                for (int j=0; j<numberOfColumns; j++) {
                    // Each cell (i, j) links to the URL of its own query; only dimensions 0 and 1
                    // are indexed here.
                    w.print(formatTableCell(DATACOLUMNWIDTH, TABLEROW3 + s.getQueryURL(((Result)rs.getValueAt(i, j)).getQuery()) + TABLEROW4 + rs.getValueAt(i, j) + TABLEROW5));
                }
            }
		
            w.print(TABLEROW2);
	
        } // FOR EACH ROW
	
    }// outputTableBody


} // HTMLFormatter
