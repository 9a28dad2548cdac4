import com.bellelin.dbsearch.Result;
import com.bellelin.dbsearch.ResultSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

/**
 * Shared by the tests: the settings files in the working directory (target/test-run), the
 * Entrez stand-in of stubs/, and finding and clicking Swing components.
 */
class TestSupport {
    static final File ROOT = new File(System.getProperty("project.root", "."));

    /** Writes a settings file in the working directory, one "key=value" a line. */
    static void settings(String file, String... lines) throws IOException {
        Files.write(new File(file).toPath(), String.join("\n", lines).concat("\n").getBytes());
    }

    static void write(String file, String text) throws IOException {
        Files.write(new File(file).toPath(), text.getBytes());
    }

    /** Points both database settings files at url, with no wait between queries. */
    static void databases(String url, String... extra) throws IOException {
        List<String> lines = new ArrayList<>(List.of("url=" + url, "lock_period=0"));
        lines.addAll(List.of(extra));
        settings("PubMedDatabase.properties", lines.toArray(new String[0]));
        settings("uniSTSDatabase.properties", lines.toArray(new String[0]));
    }

    static GeneCite app(String... geneCiteSettings) throws IOException {
        settings("GeneCite.properties", geneCiteSettings);
        return new GeneCite(new GeneCitePropertiesFile(), new String[0]);
    }

    static String cell(ResultSet rs, int row, int col) {
        return ((Result) rs.getValueAt(row, col)).toString();
    }

    /** The Entrez stand-in, started as the README says, on a free port, for a test class. */
    static class Stub extends ExternalResource {
        Process process;
        String url;

        protected void before() throws IOException {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    new File(ROOT, "stubs/EntrezStub.java").getPath(), String.valueOf(port),
                    new File(ROOT, "stubs/entrez").getPath()).redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.contains("listening")) throw new IOException("stub: " + line);
            url = "http://localhost:" + port + "/entrez/query.fcgi";
        }

        protected void after() {
            process.destroy();
        }
    }

    // --- Swing ---

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** The button or label under root with this text, or else the first that starts with it. */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        T start = null;
        for (T c : all(root, type)) {
            String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                     : c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (text.equals(t)) return c;
            if (start == null && t != null && t.startsWith(text)) start = c;
        }
        if (start == null) throw new AssertionError("no " + type.getSimpleName() + " " + text);
        return start;
    }

    /** Starts GeneCite as the README does, with these GeneCite.properties lines. */
    static GeneCiteFrame window(String... geneCiteSettings) throws Exception {
        settings("GeneCite.properties", geneCiteSettings);
        GeneCite.main(new String[0]);
        return shownWindow();
    }

    static GeneCiteFrame shownWindow() throws Exception {
        GeneCiteFrame[] shown = new GeneCiteFrame[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof GeneCiteFrame && f.isShowing()) shown[0] = (GeneCiteFrame) f;
            return shown[0] != null;
        });
        return shown[0];
    }

    static void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /** The file panels of the window: File 1, then File 2. */
    static List<GeneCiteFilePanel> panels(GeneCiteFrame frame) {
        return all(frame.getContentPane(), GeneCiteFilePanel.class);
    }

    static String text(JLabel label) throws Exception {
        String[] t = new String[1];
        onEdt(() -> t[0] = label.getText());
        return t[0];
    }

    /** Waits for a shown dialog whose labels hold text, and returns all its label text. */
    static JDialog dialog(String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && labels((JDialog) w).contains(text))
                    return (JDialog) w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + text);
    }

    static String labels(Container c) {
        StringBuilder s = new StringBuilder();
        for (JLabel l : all(c, JLabel.class)) s.append(l.getText()).append('\n');
        return s.toString();
    }

    /** Waits for the dialog holding text and clicks its button. */
    static void answer(String text, String button) throws Exception {
        JDialog d = dialog(text);
        onEdt(() -> find(d.getContentPane(), AbstractButton.class, button).doClick());
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(50);
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
