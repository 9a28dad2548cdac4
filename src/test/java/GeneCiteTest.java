/*
 * Checks how GeneCite resolves paths, maps search-mode words and arguments to mode numbers, splits
 * query text into trimmed lines, and builds one query generator per search mode. Each test reads
 * the working directory as the base, so the sub directory and plain.txt it creates sit beside the
 * settings file that commandLineOverridesTheSettings writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bellelin.dbsearch.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The rules GeneCite applies to settings, the command line and query files. */
public class GeneCiteTest {
    /**
     * An empty path resolves to the working directory, so base is where the tests create their
     * files.
     */
    private final String base = new File("").getAbsolutePath();

    @Test
    public void checkFileResolvesAgainstBaseAndFallsBackToTheDefault() throws Exception {
        // A path is accepted when its parent directory exists, even if the file does not yet
        // exist: sub/new.txt passes, missing/x.txt falls back to the default, and a default in a
        // missing directory gives null.
        new File("sub").mkdir();
        assertEquals(base + "/sub/new.txt", GeneCite.checkFile("sub/new.txt", base, null));
        assertEquals("/tmp/q.txt", GeneCite.checkFile("/tmp/q.txt", base, "d.txt"));
        assertEquals(base + "/sub", GeneCite.checkFile("sub", base, null));
        assertEquals(base + "/d.txt", GeneCite.checkFile("missing/x.txt", base, "d.txt"));
        assertEquals(base + "/d.txt", GeneCite.checkFile(null, base, "d.txt"));
        assertNull(GeneCite.checkFile("missing/x.txt", base, null));
        assertNull(GeneCite.checkFile("missing/x.txt", base, "missing/d.txt"));
        // An empty default comes back unchanged rather than resolved against base, and a null base
        // leaves a relative path as given.
        assertEquals("", GeneCite.checkFile(null, base, ""));
        assertEquals("sub/x.txt", GeneCite.checkFile("sub/x.txt", null, null));
    }

    @Test
    public void checkDirectoryNeedsAnExistingDirectory() throws Exception {
        new File("sub").mkdir();
        TestSupport.write("plain.txt", "");
        assertEquals(base + "/sub", GeneCite.checkDirectory("sub", base, null));
        // With no base, the default is returned as written; a plain file such as plain.txt is
        // refused like a missing path.
        assertEquals("/tmp", GeneCite.checkDirectory("missing", null, "/tmp"));
        assertEquals("/tmp", GeneCite.checkDirectory(base + "/plain.txt", null, "/tmp"));
        assertNull(GeneCite.checkDirectory("missing", base, null));
    }

    @Test
    public void interpretSearchStrIgnoresCaseAndDefaultsToAnd() {
        assertEquals(0, GeneCite.interpretSearchStr("onedim"));
        assertEquals(2, GeneCite.interpretSearchStr("Self"));
        assertEquals(3, GeneCite.interpretSearchStr("CROSS"));
        assertEquals(3, GeneCite.interpretSearchStr("and"));
        assertEquals(4, GeneCite.interpretSearchStr("or"));
        assertEquals(5, GeneCite.interpretSearchStr("Not"));
        // Any unknown word maps to 3, the same mode as "and" and "cross".
        assertEquals(3, GeneCite.interpretSearchStr("sideways"));
    }

    @Test
    public void commandLineOverridesTheSettings() throws Exception {
        TestSupport.settings("GeneCite.properties", "input_file1=a.txt", "input_file2=b.txt",
                             "search_type=SELF");
        // The second argument has a missing parent directory, so inputFile2 keeps b.txt from the
        // settings while the first and third arguments replace theirs.
        GeneCite app = new GeneCite(new GeneCitePropertiesFile(), new String[] {"c.txt", "missing/d.txt", "or"});
        assertEquals(base + "/c.txt", app.inputFile1);
        assertEquals(base + "/b.txt", app.inputFile2);
        assertEquals(4, app.searchType);
        // A numeric argument is taken as the mode number, but 14, one past the last mode below,
        // falls back to 3; with a single argument, the SELF setting still gives 2.
        assertEquals(7, new GeneCite(new GeneCitePropertiesFile(), new String[] {"c.txt", "d.txt", "7"}).searchType);
        assertEquals(3, new GeneCite(new GeneCitePropertiesFile(), new String[] {"c.txt", "d.txt", "14"}).searchType);
        assertEquals(2, new GeneCite(new GeneCitePropertiesFile(), new String[] {"c.txt"}).searchType);
    }

    @Test
    public void getQueriesTakesEachNonBlankLineTrimmed() throws Exception {
        GeneCite app = TestSupport.app();
        // Lines split on both \n and \r\n; whitespace-only lines are dropped and the rest trimmed,
        // so five lines give three queries.
        Query[] q = app.getQueries("term", "  BRCA1 \n\n\t\nTP53\r\nEGFR");
        assertEquals(3, q.length);
        assertEquals("term=BRCA1", q[0].toString());
        assertEquals("term=TP53", q[1].toString());
        try {
            app.getQueries("term", "BRCA1\nTP53 (human)");
            fail("parentheses accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void changeQueriesBuildsTheGeneratorOfEachMode() throws Exception {
        GeneCite app = TestSupport.app();
        String k = "term";
        // q1 holds a line containing OR, which each mode that combines it wraps in parentheses;
        // the self cross (2) lists A, the single mixed pair and B OR C, and modes 9 to 11 append
        // the option line without parentheses.
        Query[] q1 = app.getQueries(k, "A\nB OR C");
        Query[] q2 = app.getQueries(k, "x");
        Query[] q3 = app.getQueries(k, "2001:2005[dp]");
        String[] expected = {
            "term=A|term=B OR C",
            "term=x",
            "term=A|term=(B OR C) AND (A)|term=B OR C",
            "term=(A) AND (x)|term=(B OR C) AND (x)",
            "term=(A) OR (x)|term=(B OR C) OR (x)",
            "term=(A) NOT (x)|term=(B OR C) NOT (x)",
            "term=(A) AND (2001:2005[dp])|term=(B OR C) AND (2001:2005[dp])",
            "term=(x) AND (2001:2005[dp])",
            "term=(A) AND (x)|term=(B OR C) AND (x)",
            "term=(A) AND (x) AND 2001:2005[dp]|term=(B OR C) AND (x) AND 2001:2005[dp]",
            "term=(A) OR (x) AND 2001:2005[dp]|term=(B OR C) OR (x) AND 2001:2005[dp]",
            "term=(A) NOT (x) AND 2001:2005[dp]|term=(B OR C) NOT (x) AND 2001:2005[dp]",
            "term=2001:2005[dp]",
            "term=(A) AND (x)|term=(B OR C) AND (x)",
        };
        for (int type = 0; type < expected.length; type++) {
            app.searchType = type;
            app.changeQueries(q1, q2, q3);
            List<String> texts = new ArrayList<>();
            // Each mode's generator is read back as query texts joined by "|" so one string per
            // mode can be compared.
            for (Iterator i = app.search.getQG().iterator(); i.hasNext(); ) texts.add(i.next().toString());
            assertEquals("search type " + type, expected[type], String.join("|", texts));
        }
    }
}
