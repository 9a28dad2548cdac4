/*
 * Tests the dated reports written by doAutoFormat. Each test points the databases at a stub
 * server, builds the application from settings lines, runs one search and auto formats it, then
 * reads the files back by rebuilding their names from the search's start time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/** The reports that auto format writes after a search: HTML, CSV with links and CSV counts. */
public class FormatterTest {
    @ClassRule
    public static TestSupport.Stub stub = new TestSupport.Stub();

    private static GeneCite searched(String file1, String file2, int type, String... settings)
            throws Exception {
        TestSupport.databases(stub.url);
        GeneCite app = TestSupport.app(settings);
        SearchTest.search(app, new PubMedDatabase(), type, file1, file2, "");
        app.doAutoFormat();
        return app;
    }

    private static List<String> lines(File dir, String base, GeneCite app, String ext) throws Exception {
        // Same name as doAutoFormat builds: base, "_", the start time as formatted by formatDate,
        // ".", extension.
        File f = new File(dir, base + "_" + GeneCite.formatDate(app.search.getStartTime()) + "." + ext);
        assertTrue(f + " written", f.isFile());
        return Files.readAllLines(f.toPath());
    }

    @Test
    public void autoFormatWritesEveryFormatInTheBaseDirectory() throws Exception {
        File dir = new File("reports").getAbsoluteFile();
        dir.mkdir();
        GeneCite app = searched("BRCA1\nTP53", "cancer\nmouse", 3, "base_dir=" + dir);
        assertEquals(List.of("Terms,term=cancer,term=mouse", "term=BRCA1,2,1", "term=TP53,1,1"),
                     lines(dir, "counts", app, "csv"));

        List<String> links = lines(dir, "results", app, "csv");
        assertEquals("Terms,term=cancer,term=mouse", links.get(0));
        // formatCell writes =HYPERLINK("url","2"); field then sees quotes and a comma, so it wraps
        // the cell in quotes and doubles each inner quote.
        assertEquals("term=BRCA1,\"=HYPERLINK(\"\"" + stub.url
                     + "?db=PubMed&cmd=search&term=%28BRCA1%29+AND+%28cancer%29\"\",\"\"2\"\")\","
                     + "\"=HYPERLINK(\"\"" + stub.url
                     + "?db=PubMed&cmd=search&term=%28BRCA1%29+AND+%28mouse%29\"\",\"\"1\"\")\"",
                     links.get(1));

        String html = String.join("\n", lines(dir, "results", app, "html"));
        assertTrue(html.contains("<base href=\"" + stub.url + "\">"));
        assertTrue(html.contains("<a href=\"?db=PubMed&cmd=search&term=%28TP53%29+AND+%28mouse%29\">1</a>"));
        assertTrue(html.contains("term=mouse"));
    }

    @Test
    public void outputFileAndAutoFormatListChooseTheFiles() throws Exception {
        File dir = new File("named").getAbsoluteFile();
        dir.mkdir();
        // Emptied first so that a count of one file proves only the listed formatter wrote.
        for (File f : dir.listFiles()) f.delete();
        GeneCite app = searched("BRCA1", "", 0, "output_file=named/out", "auto_format_list=CSVCountFormatter");
        // Search type 0 gives a one-dimensional result: one column with an empty header, hence
        // "Terms,".
        assertEquals(List.of("Terms,", "term=BRCA1,3"), lines(dir, "out", app, "csv"));
        assertEquals(1, dir.list().length);
    }

    @Test
    public void csvFieldsWithCommasQuotesOrLineBreaksAreQuoted() throws Exception {
        File dir = new File("quoted").getAbsoluteFile();
        dir.mkdir();
        GeneCite app = searched("say \"hi\", there", "", 0, "base_dir=" + dir, "auto_format_list=CSVCountFormatter");
        // The term holds a quote and a comma, so it is quoted with its quotes doubled; the stub
        // reports a count of 0 for it.
        assertEquals("\"term=say \"\"hi\"\", there\",0", lines(dir, "counts", app, "csv").get(1));
        assertEquals("plain", CSVCountFormatter.field("plain"));
        // A line break alone is enough to cause quoting.
        assertEquals("\"two\nlines\"", CSVCountFormatter.field("two\nlines"));
    }
}
