/*
 * Runs the citation searches of each mode through GeneCite's search object against the HTTP
 * service that the class rule starts, and checks the counts in the result set. The search helper
 * sets the database, mode and queries in the order Start needs before running them. The remaining
 * tests cover the settings that shape requests and counts, failed and timed-out queries,
 * three-index result sets, and TimeLock releasing its waiters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.bellelin.dbsearch.Database;
import com.bellelin.dbsearch.Query;
import com.bellelin.dbsearch.ResultSet;
import com.bellelin.dbsearch.SearchEvent;
import com.bellelin.dbsearch.SearchListener;
import com.bellelin.narray.BasicMutableNArray;
import com.bellelin.util.TimeLock;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The citation searches, as GeneCite joins them, against the Entrez stand-in and its records in
 * stubs/entrez.
 */
public class SearchTest {
    /**
     * Started once for the whole class; its url is written into the database settings before each
     * search.
     */
    @ClassRule
    public static TestSupport.Stub stub = new TestSupport.Stub();

    /** Runs one search of the given mode, the way Start does, and returns its result. */
    static ResultSet search(GeneCite app, Database db, int type, String file1, String file2,
                            String options) {
        // The database is set first because the default keyword used to build the queries comes
        // from it.
        app.search.setDB(db);
        Object k = db.getDefaultKeyword();
        // The mode must be set before changeQueries, which picks the generator from it.
        app.searchType = type;
        app.changeQueries(app.getQueries(k, file1), app.getQueries(k, file2), app.getQueries(k, options));
        // run is called on the test thread, and the result is read after it returns.
        app.search.run();
        return app.search.getResult();
    }

    /**
     * Rewrites the database settings to point at the service, then uses a new app and database for
     * each call.
     */
    static ResultSet search(int type, String file1, String file2, String options) throws Exception {
        TestSupport.databases(stub.url);
        return search(TestSupport.app(), new PubMedDatabase(), type, file1, file2, options);
    }

    @Test
    public void oneDimensionReadsNoneOneAndManyCitations() throws Exception {
        // Each File 1 line fills one index: 3, 1 and 0 citations. Mode 1 reads only File 2, so
        // EGFR lands at index 0.
        ResultSet rs = search(0, "BRCA1\nhereditary\nnosuchgene", "", "");
        assertEquals("3", rs.getValueAt(0).toString());
        assertEquals("1", rs.getValueAt(1).toString());
        assertEquals("0", rs.getValueAt(2).toString());
        assertEquals("2", search(1, "", "EGFR", "").getValueAt(0).toString());
    }

    @Test
    public void selfCrossRunsEachPairOnceAndMirrorsIt() throws Exception {
        TestSupport.databases(stub.url);
        GeneCite app = TestSupport.app();
        List<String> run = new ArrayList<>();
        // Records the text of each query as it runs, to count the queries sent.
        app.search.addSearchListener(new Listener() {
            public void searchProgress(SearchEvent se) { run.add(se.getQuery()); }
        });
        ResultSet rs = search(app, new PubMedDatabase(), 2, "BRCA1\nTP53\nEGFR", "", "");
        // Three genes give six queries, three on the diagonal and three mixed pairs, rather than
        // nine; each mixed pair fills both mirrored cells, as 1 at (1,0) and at (0,1).
        assertEquals(6, run.size());
        assertEquals("3", TestSupport.cell(rs, 0, 0));
        assertEquals("1", TestSupport.cell(rs, 1, 0));
        assertEquals("1", TestSupport.cell(rs, 0, 1));
        assertEquals("0", TestSupport.cell(rs, 2, 1));
        assertEquals("0", TestSupport.cell(rs, 1, 2));
        assertEquals("2", TestSupport.cell(rs, 2, 2));
    }

    @Test
    public void twoDimensionsAndOrNot() throws Exception {
        ResultSet and = search(3, "BRCA1\nTP53", "cancer\nmouse", "");
        assertEquals("2 1 1 1", TestSupport.cell(and, 0, 0) + " " + TestSupport.cell(and, 0, 1) + " "
                     + TestSupport.cell(and, 1, 0) + " " + TestSupport.cell(and, 1, 1));
        // The same genes crossed with OR and NOT against cancer give different counts (7 and 9,
        // then 1 and 3), one per gene.
        ResultSet or = search(4, "BRCA1\nTP53", "cancer", "");
        assertEquals("7 9", TestSupport.cell(or, 0, 0) + " " + TestSupport.cell(or, 1, 0));
        ResultSet not = search(5, "BRCA1\nTP53", "cancer", "");
        assertEquals("1 3", TestSupport.cell(not, 0, 0) + " " + TestSupport.cell(not, 1, 0));
        // a line holding OR is grouped before it is crossed: (BRCA1 OR EGFR) AND (mouse)
        assertEquals("2", TestSupport.cell(search(3, "BRCA1 OR EGFR", "mouse", ""), 0, 0));
    }

    @Test
    public void optionsLineNarrowsTheColumnSide() throws Exception {
        // row OR (column AND option): TP53 OR (cancer AND 2001 to 2002)
        ResultSet rs = search(10, "BRCA1\nTP53", "cancer", "2001:2002[dp]");
        assertEquals("3", TestSupport.cell(rs, 0, 0));
        assertEquals("6", TestSupport.cell(rs, 1, 0));
        // The whole option line, with its space and two tags, stays one query joined to each gene.
        ResultSet lines = search(6, "BRCA1\nTP53", "", "2001:2002 [dp]Chen[au]");
        assertEquals("1", TestSupport.cell(lines, 0, 0));
        assertEquals("1", TestSupport.cell(lines, 1, 0));
    }

    @Test
    public void uniSTSSearchUsesItsOwnRecords() throws Exception {
        TestSupport.databases(stub.url);
        // The same genes give counts from this database's own records.
        ResultSet rs = search(TestSupport.app(), new uniSTSDatabase(), 0, "BRCA1\nTP53", "", "");
        assertEquals("3", rs.getValueAt(0).toString());
        assertEquals("4", rs.getValueAt(1).toString());
    }

    @Test
    public void databaseSettingsShapeTheRequestAndTheCount() throws Exception {
        // With these settings, a count of one reads "single" and zero reads "none", so hereditary
        // (1) and nosuchgene (0) give "single none".
        TestSupport.databases(stub.url, "no_citations_output=none", "citation_default=single");
        ResultSet rs = search(TestSupport.app(), new PubMedDatabase(), 0, "hereditary\nnosuchgene", "", "");
        assertEquals("single none", rs.getValueAt(0) + " " + rs.getValueAt(1));
        // With send_query=false, the cell holds the request instead of a count: the
        // comma-separated options are joined with &, followed by dispmax=1 and the term.
        TestSupport.databases(stub.url, "send_query=false", "query_options=db=PubMed,cmd=search,tool=gc");
        rs = search(TestSupport.app(), new PubMedDatabase(), 0, "BRCA1", "", "");
        assertEquals("db=PubMed&cmd=search&tool=gc&dispmax=1&term=BRCA1", rs.getValueAt(0).toString());
    }

    @Test
    public void failedQueryGetsTheInvalidValue() throws Exception {
        // The port is free when taken and has no listener once the socket closes, so each request
        // fails to connect.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        TestSupport.databases("http://localhost:" + closed + "/entrez/query.fcgi");
        // Each failed query gets invalid_value in its cell and fires one queryFailed event, so two
        // genes give two events.
        GeneCite app = TestSupport.app("invalid_value=Invalid");
        List<String> failed = new ArrayList<>();
        app.search.addSearchListener(new Listener() {
            public void queryFailed(SearchEvent se) { failed.add(se.getMessage()); }
        });
        ResultSet rs = search(app, new PubMedDatabase(), 0, "BRCA1\nTP53", "", "");
        assertEquals("Invalid Invalid", rs.getValueAt(0) + " " + rs.getValueAt(1));
        assertEquals(2, failed.size());
    }

    @Test
    public void queryThatTimesOutGetsTheInvalidValue() throws Exception {
        // The second query waits out lock_period, longer than query_timeout.
        TestSupport.settings("PubMedDatabase.properties", "url=" + stub.url, "lock_period=1500");
        // Without an invalid_value setting, the two queries that time out after 300 ms read -1,
        // while the first still reads 3.
        GeneCite app = TestSupport.app("query_timeout=300");
        List<String> timedOut = new ArrayList<>();
        app.search.addSearchListener(new Listener() {
            public void queryTimedOut(SearchEvent se) { timedOut.add(se.getMessage()); }
        });
        ResultSet rs = search(app, new PubMedDatabase(), 0, "BRCA1\nTP53\nEGFR", "", "");
        assertEquals("3 -1 -1", rs.getValueAt(0) + " " + rs.getValueAt(1) + " " + rs.getValueAt(2));
        assertEquals(2, timedOut.size());
    }

    @Test
    public void selfCrossWithOptionsCrossesEachCell() throws Exception {
        GeneCite app = TestSupport.app();
        Query[] genes = app.getQueries("term", "BRCA1\nTP53");
        List<String> queries = new ArrayList<>();
        // Unlike the plain self cross, all four ordered pairs are generated, the first gene
        // varying fastest, with the option placed between the two genes.
        new SelfCrossQueryGenerator_opts(genes, genes, app.getQueries("term", "mouse"))
            .iterator().forEachRemaining(q -> queries.add(q.toString()));
        assertEquals(List.of("term=(BRCA1) AND (mouse) AND (BRCA1)", "term=(TP53) AND (mouse) AND (BRCA1)",
                             "term=(BRCA1) AND (mouse) AND (TP53)", "term=(TP53) AND (mouse) AND (TP53)"),
                     queries);
    }

    @Test
    public void threeIndexWritesReachTheirOwnLayer() throws Exception {
        GeneCite app = TestSupport.app();
        // a 2 x 1 x 2 result set, as File 1 AND File 2 with two option lines makes it
        ResultSet rs = new PairwiseQueryGenerator_and_opts(app.getQueries("term", "BRCA1\nTP53"),
            app.getQueries("term", "cancer"), app.getQueries("term", "2001[dp]\n2002[dp]")).createResultSet();
        // The write with three indices reaches only cell [1,0,1]; the other layer at [1,0,0] stays
        // null.
        rs.setValueAt(1, 0, 1, "b");
        rs.setLocked(true);
        assertEquals("b", rs.getValueAt(new int[] {1, 0, 1}));
        assertNull(rs.getValueAt(new int[] {1, 0, 0}));

        // The same write goes directly to an array of shape 2 x 1 x 2; index 2 in the last
        // dimension, which has size 2, throws.
        BasicMutableNArray a = new BasicMutableNArray(new int[] {2, 1, 2}, null);
        a.setValueAt(1, 0, 1, "b");
        assertEquals("b", a.getValueAt(new int[] {1, 0, 1}));
        assertNull(a.getValueAt(new int[] {1, 0, 0}));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.setValueAt(0, 0, 2, "c"));
    }

    @Test
    public void lockPeriodReleasesEveryWaiter() throws Exception {
        TimeLock lock = new TimeLock(200);
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < 2; i++) {
            // waitForLock throws a checked exception, which is wrapped because a Runnable cannot
            // throw it.
            waiters[i] = new Thread(() -> {
                try {
                    lock.waitForLock();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            waiters[i].start();
        }
        for (Thread t : waiters) {
            // Each waiter gets up to 3 s to return; one still alive means the 200 ms lock period
            // did not release it.
            t.join(3000);
            assertFalse(t.isAlive());
        }
    }

    /**
     * Empty handlers for every event, so a test overrides only the event it records.
     */
    static class Listener implements SearchListener {
        public void queryTimedOut(SearchEvent se) {}
        public void queryFailed(SearchEvent se) {}
        public void searchProgress(SearchEvent se) {}
        public void searchCompleted(SearchEvent se) {}
        public void searchCancelled(SearchEvent se) {}
    }
}
