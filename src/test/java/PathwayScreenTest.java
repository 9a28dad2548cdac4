/*
 * Fills the gene, pathway and link tables with test rows before each test and deletes them
 * afterwards, so tests can check the pathway screen's output. The screen helper runs a lookup by
 * gene id or symbol, writes Pathway.xls and returns its lines, which the tests compare row by row.
 * The last test drives the same screen through the window and answers its dialogs.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Pathway Screen against the MariaDB pathway database of db/pathway.sql (loaded by .ci/run),
 * with rows of its own.
 */
public class PathwayScreenTest {
    private static final String HEADER = "PID\tPathway\tLink\tNumber of Genes\tGenes";

    @Before
    public void loadRows() throws Exception {
        // Removes any connection settings file left in the working directory, so each test starts
        // without one.
        new File("ConnectLocalDB.properties").delete();
        // Pathway 9003 has a NULL link, written as an empty field; gene 99004 (TLONE) is linked to
        // no pathway, so looking it up adds nothing.
        sql("INSERT INTO pathway VALUES (9001, 'Test apoptosis', 'http://pathways.example/9001'), "
            + "(9002, 'Test cell cycle', 'http://pathways.example/9002'), (9003, 'Test DNA repair', NULL)",
            "INSERT INTO gene VALUES (99001, 'TBRCA1'), (99002, 'TTP53'), (99003, 'TEGFR'), (99004, 'TLONE')",
            "INSERT INTO gene_pathway VALUES (99001, 9003), (99002, 9001), (99002, 9002), "
            + "(99002, 9003), (99003, 9001)");
    }

    @After
    public void removeRows() throws Exception {
        // Link rows are deleted before the gene and pathway rows they name, within the same id
        // ranges the setup inserted.
        sql("DELETE FROM gene_pathway WHERE gid BETWEEN 99001 AND 99004",
            "DELETE FROM gene WHERE gid BETWEEN 99001 AND 99004",
            "DELETE FROM pathway WHERE pid BETWEEN 9001 AND 9003");
        // Closes windows the window test opened, so they do not carry into the next test.
        TestSupport.closeWindows();
    }

    /**
     * All statements run on one connection, and try-with-resources closes both the statement and
     * the connection even when a statement fails.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/pathway",
                                                        "genecite", "genecite");
             Statement st = c.createStatement()) {
            for (String s : statements) st.executeUpdate(s);
        }
    }

    private static List<String> screen(boolean bySymbol, String file1) throws Exception {
        // Pathway.xls is deleted first, so a file left by an earlier run cannot satisfy the
        // comparison.
        new File("Pathway.xls").delete();
        String[] lines = file1.split("\n");
        new ConnectLocalDB().write(bySymbol ? ConnectLocalDB.retrievedbsymbol(lines)
                                            : ConnectLocalDB.retrievedb(lines));
        return Files.readAllLines(new File("Pathway.xls").toPath());
    }

    @Test
    public void byLocusLinkIdListsEachPathwayWithItsGenes() throws Exception {
        // Within a pathway, genes are listed in input order: 9003 shows 99002 before 99001. The
        // blank line is skipped and the padded " 99003 " still matches.
        assertEquals(List.of(HEADER,
                             "9001\tTest apoptosis\thttp://pathways.example/9001\t2\t99002, 99003",
                             "9002\tTest cell cycle\thttp://pathways.example/9002\t1\t99002",
                             "9003\tTest DNA repair\t\t2\t99002, 99001"),
                     screen(false, "99002\n99001\n\n 99003 "));
    }

    @Test
    public void byGeneSymbolListsEachPathwayWithItsGenes() throws Exception {
        // The lowercase "tegfr" matches TEGFR and is written with the stored symbol; 9003 counts
        // only TTP53 because TBRCA1 was not given.
        assertEquals(List.of(HEADER,
                             "9001\tTest apoptosis\thttp://pathways.example/9001\t2\tTTP53, TEGFR",
                             "9002\tTest cell cycle\thttp://pathways.example/9002\t1\tTTP53",
                             "9003\tTest DNA repair\t\t1\tTTP53"),
                     screen(true, "TTP53\ntegfr"));
    }

    @Test
    public void linesThatMatchNothingAddNoPathway() throws Exception {
        // An id with no pathway, an unknown id and a non-numeric line add no rows; the header is
        // still written when nothing matches.
        assertEquals(List.of(HEADER, "9003\tTest DNA repair\t\t1\t99001"),
                     screen(false, "99004\n99001\n123456789\nnot-an-id"));
        assertEquals(List.of(HEADER), screen(true, "TLONE\nNOSUCH"));
    }

    @Test
    public void windowScreensFile1IntoPathwayXls() throws Exception {
        TestSupport.write("genes.txt", "");
        TestSupport.write("terms.txt", "");
        GeneCiteFrame frame = TestSupport.window();
        JTabbedPane tabs = TestSupport.all(frame.getContentPane(), JTabbedPane.class).get(0);
        JComboBox<?> db = TestSupport.all(frame.getContentPane(), JComboBox.class).get(0);
        TestSupport.onEdt(() -> db.setSelectedItem("PathwayScreen"));
        Container screen = (Container) tabs.getComponentAt(2);
        // The click is queued rather than run on the test thread, because the dialog it raises is
        // answered from the test thread.
        SwingUtilities.invokeLater(() -> TestSupport.find(screen, AbstractButton.class, "Search").doClick());
        TestSupport.answer("No input data.", "OK");

        new File("Pathway.xls").delete();
        // The text goes into the first panel's editor; the trailing newline adds no gene.
        TestSupport.onEdt(() -> TestSupport.panels(frame).get(0).editor.setText("TEGFR\nTBRCA1\n"));
        // Only the visible button with this label is clicked.
        TestSupport.onEdt(() -> TestSupport.all(screen, AbstractButton.class).stream()
            .filter(b -> b.isShowing() && b.getText().equals("Search by Gene Symbol")).findFirst().get().doClick());
        SwingUtilities.invokeLater(() -> TestSupport.find(screen, AbstractButton.class, "Search").doClick());
        TestSupport.answer("please check results in Pathway.xls", "OK");
        // TEGFR is linked only to 9001 and TBRCA1 only to 9003, so 9002 does not appear.
        assertEquals(List.of(HEADER, "9001\tTest apoptosis\thttp://pathways.example/9001\t1\tTEGFR",
                             "9003\tTest DNA repair\t\t1\tTBRCA1"),
                     Files.readAllLines(new File("Pathway.xls").toPath()));
    }
}
