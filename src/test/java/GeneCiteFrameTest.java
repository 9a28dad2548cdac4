/*
 * Drives the GeneCite window through its controls against a stub server. Each test sets up
 * database settings and query files through TestSupport, opens the window and stores it in frame
 * so the helpers can search it, and close() shuts every window afterwards. Clicks that open a
 * modal dialog are queued with clickLater, and the test then answers the dialog by its text; other
 * clicks and edits go through onEdt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

/** The GeneCite window, run under Xvfb as its user runs it. */
public class GeneCiteFrameTest {
    @ClassRule
    public static TestSupport.Stub stub = new TestSupport.Stub();
    private GeneCiteFrame frame;

    @After
    public void close() throws Exception {
        TestSupport.closeWindows();
    }

    /**
     * Query files are given by absolute path so they do not depend on base_dir; extra settings
     * lines follow them.
     */
    private GeneCiteFrame start(String file1, String file2, String... settings) throws Exception {
        TestSupport.databases(stub.url);
        TestSupport.write("genes.txt", file1);
        TestSupport.write("terms.txt", file2);
        List<String> lines = new ArrayList<>(List.of("input_file1=" + new File("genes.txt").getAbsolutePath(),
                                                     "input_file2=" + new File("terms.txt").getAbsolutePath()));
        lines.addAll(List.of(settings));
        return frame = TestSupport.window(lines.toArray(new String[0]));
    }

    /**
     * The page shown in the given tab of the window's first tabbed pane.
     */
    private Container tab(int index) {
        return (Container) tabs().getComponentAt(index);
    }

    private JTabbedPane tabs() {
        return TestSupport.all(frame.getContentPane(), JTabbedPane.class).get(0);
    }

    private void click(Container root, String text) throws Exception {
        TestSupport.onEdt(() -> TestSupport.find(root, javax.swing.AbstractButton.class, text).doClick());
    }

    /**
     * Queues the click and returns at once, so a click that opens a modal dialog does not hold the
     * test, which answers it next.
     */
    private void clickLater(Container root, String text) {
        javax.swing.SwingUtilities.invokeLater(
            () -> TestSupport.find(root, javax.swing.AbstractButton.class, text).doClick());
    }

    /**
     * Text of the label whose text begins with start, so a prefix reads the whole line, e.g.
     * "Total number of queries: 2".
     */
    private String label(String start) throws Exception {
        return TestSupport.text(TestSupport.find(frame.getContentPane(), JLabel.class, start));
    }

    @Test
    public void startWritesTheSettingsAndLoadsTheQueryFiles() throws Exception {
        // Deleting the settings and terms.txt makes main take the first-start path that writes
        // each of them.
        for (String f : new String[] {"GeneCite.properties", "PubMedDatabase.properties",
                                      "uniSTSDatabase.properties", "terms.txt"}) new File(f).delete();
        TestSupport.write("genes.txt", "BRCA1\nTP53\n");
        GeneCite.main(new String[0]);
        // The question is answered Yes; terms.txt exists afterwards.
        TestSupport.answer("Would you like to create it?", "Yes");
        frame = TestSupport.shownWindow();

        assertEquals("GeneCite, Version 2.0a", frame.getTitle());
        assertTrue(new File("GeneCite.properties").isFile());
        assertTrue(new File("PubMedDatabase.properties").isFile());
        assertTrue(new File("uniSTSDatabase.properties").isFile());
        assertTrue(new File("terms.txt").isFile());
        JComboBox<?> db = TestSupport.all(frame.getContentPane(), JComboBox.class).get(0);
        assertEquals(3, db.getItemCount());
        assertEquals("PubMedDatabase uniSTSDatabase PathwayScreen",
                     db.getItemAt(0) + " " + db.getItemAt(1) + " " + db.getItemAt(2));
        assertEquals("Enabled Disabled Pathway Screen",
                     tabs().getTitleAt(0) + " " + tabs().getTitleAt(1) + " " + tabs().getTitleAt(2));
        GeneCiteFilePanel file1 = TestSupport.panels(frame).get(0);
        assertEquals("BRCA1\nTP53\n", file1.editor.getText());
        // The count reads 0 until a search button on the second tab is clicked.
        assertEquals("Total number of queries: 0", label("Total number of queries"));

        click(tab(1), "File 1");
        assertEquals("Total number of queries: 2", label("Total number of queries"));
        // Appending a line fires editorChanged, which rebuilds the queries, so the count follows
        // the text: 3 genes, then 6 for File 1 AND File 1.
        TestSupport.onEdt(() -> file1.editor.append("EGFR\n"));
        assertEquals("Total number of queries: 3", label("Total number of queries"));
        click(tab(1), "File 1 AND File 1");
        assertEquals("Total number of queries: 6", label("Total number of queries"));
    }

    @Test
    public void databaseChoiceSetsTheTabs() throws Exception {
        start("BRCA1\n", "cancer\n", "search_type=onedim");
        JComboBox<?> db = TestSupport.all(frame.getContentPane(), JComboBox.class).get(0);
        JButton startButton = TestSupport.find(frame.getContentPane(), JButton.class, "Start");
        // Choosing a database selects its tab, disables the others and sets the search's database.
        TestSupport.onEdt(() -> db.setSelectedItem("uniSTSDatabase"));
        assertEquals(1, tabs().getSelectedIndex());
        assertFalse(tabs().isEnabledAt(0));
        assertTrue(frame.getApp().search.getDB() instanceof uniSTSDatabase);
        // PathwayScreen hides Start and the second file panel, and no search tab is enabled.
        TestSupport.onEdt(() -> db.setSelectedItem("PathwayScreen"));
        assertEquals(2, tabs().getSelectedIndex());
        assertFalse(tabs().isEnabledAt(0) || tabs().isEnabledAt(1));
        assertFalse(startButton.isShowing());
        assertFalse(TestSupport.panels(frame).get(1).isShowing());
        TestSupport.onEdt(() -> db.setSelectedItem("PubMedDatabase"));
        assertEquals(0, tabs().getSelectedIndex());
        assertTrue(tabs().isEnabledAt(0) && startButton.isShowing());
    }

    @Test
    public void filePanelCountsEditsAndSavesThem() throws Exception {
        start("BRCA1\n", "cancer\n");
        GeneCiteFilePanel file1 = TestSupport.panels(frame).get(0);
        JButton save = TestSupport.find(file1, JButton.class, "Save");
        // Save is off right after load since the text matches the file.
        assertFalse(save.isEnabled());
        // The blank line and padding are not counted, but Save writes the text exactly as typed.
        TestSupport.onEdt(() -> file1.editor.setText("BRCA1\n\n  TP53 \nEGFR"));
        assertEquals("3 items", TestSupport.text(TestSupport.find(file1, JLabel.class, "3 items")));
        assertTrue(save.isEnabled());
        click(file1, "Save");
        assertEquals("BRCA1\n\n  TP53 \nEGFR", new String(Files.readAllBytes(new File("genes.txt").toPath())));
        assertFalse(save.isEnabled());

        // invokeLater because the parenthesis message is modal: the edit rebuilds the queries, and
        // getQueries rejects the line and shows it.
        javax.swing.SwingUtilities.invokeLater(() -> file1.editor.setText("BRCA1 (human)"));
        TestSupport.answer("Input files may not contain parentheses", "OK");
        // loadFile on a name whose directory does not exist is refused by the frame's check with
        // its own message.
        javax.swing.SwingUtilities.invokeLater(() -> file1.loadFile("no/such/dir/q.txt"));
        TestSupport.answer("Invalid Input File name", "OK");
    }

    @Test
    public void startRunsTheSearchAndAutoFormatWritesTheReports() throws Exception {
        File dir = new File("gui-reports").getAbsoluteFile();
        dir.mkdir();
        for (File f : dir.listFiles()) f.delete();
        start("BRCA1\nTP53\n", "cancer\nmouse\n", "base_dir=" + dir);
        // Two genes by two terms give 4 queries.
        assertEquals("Total number of queries: 4", label("Total number of queries"));
        click(frame.getContentPane(), "Start");
        TestSupport.answer("See output files for results.", "OK");
        assertEquals("Search completed.", label("Search completed."));
        // The directory was emptied first, so exactly the three reports are counted.
        assertEquals(3, dir.list().length);
        String stamp = GeneCite.formatDate(frame.getApp().search.getStartTime());
        assertEquals("term=TP53,1,1",
                     Files.readAllLines(new File(dir, "counts_" + stamp + ".csv").toPath()).get(2));
    }

    @Test
    public void resultsWindowShowsTheCountsAndSavesAChosenFormat() throws Exception {
        // With auto_format=false the run opens the results window, which the test waits for.
        start("BRCA1\nTP53\n", "cancer\nmouse\n", "auto_format=false");
        click(frame.getContentPane(), "Start");
        TestSupport.waitFor(() -> results() != null);
        GeneCiteResultsFrame results = results();
        TableModel table = TestSupport.all(results.getContentPane(), javax.swing.JTable.class).get(0).getModel();
        assertEquals(2, table.getRowCount());
        // Three columns: Terms plus one per term; cells come back as strings.
        assertEquals(3, table.getColumnCount());
        assertEquals("term=mouse", table.getColumnName(2));
        assertEquals("term=TP53", table.getValueAt(1, 0));
        assertEquals("2", table.getValueAt(0, 1));
        assertEquals("1", table.getValueAt(1, 2));

        File saved = new File("saved.csv").getAbsoluteFile();
        saved.delete();
        List<String> offered = new ArrayList<>();
        String[] suggested = new String[1];
        // Round 0 saves a new file, which is then replaced by "kept"; round 1 answers No to the
        // overwrite question and round 2 closes it, and the final check shows neither overwrote.
        for (int round = 0; round < 3; round++) {
            clickLater(results.getContentPane(), "Save");
            // Waits for the Save dialog's file chooser to show.
            JFileChooser chooser = chooser();
            TestSupport.onEdt(() -> {
                offered.clear();
                for (FileFilter f : chooser.getChoosableFileFilters()) offered.add(f.getDescription());
                suggested[0] = chooser.getSelectedFile().getName();
                // Index 2 is "CSV Files (counts)", the third filter offered.
                chooser.setFileFilter(chooser.getChoosableFileFilters()[2]);
                chooser.setSelectedFile(saved);
            });
            javax.swing.SwingUtilities.invokeLater(chooser::approveSelection);
            if (round == 1) TestSupport.answer("Do you want to overwrite it?", "No");
            if (round == 2) {
                // closing the question is no consent either
                JDialog ask = TestSupport.dialog("Do you want to overwrite it?");
                TestSupport.onEdt(() -> ask.dispatchEvent(new WindowEvent(ask, WindowEvent.WINDOW_CLOSING)));
                // Lets the event thread handle the close before waiting.
                TestSupport.onEdt(() -> {});
            }
            // In rounds 1 and 2 the file already exists, so this waits for the chooser to go away.
            TestSupport.waitFor(() -> saved.isFile() && !chooser.isShowing());
            if (round == 0) {
                assertEquals("term=BRCA1,2,1", Files.readAllLines(saved.toPath()).get(1));
                TestSupport.write(saved.getPath(), "kept");
            }
        }
        assertEquals(List.of("HTML Files", "CSV Files (with links)", "CSV Files (counts)"), offered);
        // The suggested name is "results", the start time and "html", matching the first offered
        // format.
        assertEquals("results_" + GeneCite.formatDate(frame.getApp().search.getStartTime()) + ".html",
                     suggested[0]);
        assertEquals("kept", new String(Files.readAllBytes(saved.toPath())));
    }

    /**
     * Null until a results window is showing, so waitFor polls it.
     */
    private static GeneCiteResultsFrame results() {
        for (Frame f : Frame.getFrames())
            if (f instanceof GeneCiteResultsFrame && f.isShowing()) return (GeneCiteResultsFrame) f;
        return null;
    }

    private static JFileChooser chooser() throws Exception {
        // A one-slot array, since the polling lambda can only assign through a final reference.
        JFileChooser[] found = new JFileChooser[1];
        TestSupport.waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()
                    && !TestSupport.all((JDialog) w, JFileChooser.class).isEmpty())
                    found[0] = TestSupport.all((JDialog) w, JFileChooser.class).get(0);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void cancelAsksAndStopsARunningSearch() throws Exception {
        TestSupport.write("genes.txt", "BRCA1\nTP53\nEGFR\n");
        TestSupport.write("terms.txt", "cancer\nmouse\n");
        TestSupport.databases(stub.url);
        TestSupport.settings("PubMedDatabase.properties", "url=" + stub.url, "lock_period=1000");
        frame = TestSupport.window();
        click(frame.getContentPane(), "Start");
        TestSupport.waitFor(() -> frame.getApp().search.isRunning());
        // The progress label reporting one completed query shows the search is mid-run when Cancel
        // is clicked.
        TestSupport.waitFor(() -> TestSupport.labels(frame.getContentPane())
                            .matches("(?s).*\\n1 query completed, estimated \\d+ secs remaining\\.\\n.*"));
        clickLater(frame.getContentPane(), "Cancel");
        TestSupport.answer("Are you sure you want to cancel the current search?", "Yes");
        TestSupport.waitFor(() -> !frame.getApp().search.isRunning());
        TestSupport.onEdt(() -> {}); // cancel() stops the search before it reports it
        assertEquals("Search cancelled.", label("Search cancelled."));
        // Start is enabled again once the search has stopped.
        assertTrue(TestSupport.find(frame.getContentPane(), JButton.class, "Start").isEnabled());
    }

    @Test
    public void optionsLineReachesTheSearch() throws Exception {
        start("BRCA1\nTP53\n", "cancer\n");
        click(tab(0), "File 1");
        // The options field is found by its default text.
        JTextField options = TestSupport.all(frame.getContentPane(), JTextField.class).stream()
            .filter(f -> f.getText().equals("2001:2005[dp]")).findFirst().get();
        TestSupport.onEdt(() -> options.setText("Lederberg"));
        click(frame.getContentPane(), "Author");
        click(frame.getContentPane(), "More");
        // Author then More turn the typed text into "Lederberg [au] AND ".
        assertEquals("Lederberg [au] AND ", options.getText());
        TestSupport.onEdt(() -> options.setText("2001:2002 [dp]Chen[au]"));
        // Setting the text rebuilds the query: File 1's first line AND the options, each in
        // parentheses.
        assertEquals("term=(BRCA1) AND (2001:2002 [dp]Chen[au])",
                     frame.getApp().search.getQG().iterator().next().toString());
        clickLater(frame.getContentPane(), "Search Tip");
        TestSupport.answer("Searching by date:", "OK");

        click(frame.getContentPane(), "Start");
        TestSupport.answer("See output files for results.", "OK");
        // Row 1 is TP53, whose search the stub counts as 1.
        assertEquals("1", frame.getApp().search.getResult().getValueAt(1, 0).toString());
    }
}
