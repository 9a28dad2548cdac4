/*
 * Panel that edits one query file and keeps the frame's queries in step with it. Open goes through
 * a file chooser to loadFile, which lets the frame check the name, reads the file through the
 * application and records its canonical path; Save writes the editor's text back to that path.
 * Every document event runs editorChanged, which marks the text modified, recounts the non-blank
 * lines and asks the frame to rebuild its queries. editorModified and fileName together decide
 * whether Save is enabled, and setEnabled(isEnabled()) is the call that refreshes it.
 */
import com.bellelin.dbsearch.Query;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel holding one query file: its name, an Open button, an editor with one query a line, the
 * number of items, and a Save button that is enabled while the text differs from the file.
 */
public class GeneCiteFilePanel extends JPanel implements ActionListener,
        DocumentListener {
    /**
     * Source of the file check, the application and the query rebuild; every edit calls back into
     * it.
     */
    private GeneCiteFrame parent;

    private JLabel titleLabel;

    /**
     * Read-only field showing the loaded file's canonical path, scrollable so a long path can be
     * read.
     */
    private JTextField nameLabel;

    private JButton openButton;

    public JTextArea editor;

    private JLabel itemsLabel;

    private JButton saveButton;

    /**
     * Canonical path of the last file loaded, null until one is; it is both the Save target and
     * the chooser's starting point.
     */
    private String fileName;

    private boolean editorModified;

    public GeneCiteFilePanel(final GeneCiteFrame parent, final String title) {
        this.parent = parent;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        titleLabel = new JLabel(title);
        add(titleLabel);
        JPanel editPanel = new JPanel();
        editPanel.setLayout(new BorderLayout());
        editPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(editPanel);

        JPanel namePanel = new JPanel();
        editPanel.add(namePanel, BorderLayout.NORTH);
        namePanel.setLayout(new BorderLayout());
        nameLabel = new JTextField();
        nameLabel.setEditable(false);
        JScrollPane sp = new JScrollPane(nameLabel);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        namePanel.add(sp, BorderLayout.CENTER);
        openButton = new JButton("Open");
        namePanel.add(openButton, BorderLayout.EAST);

        editor = new JTextArea(15, 20);
        editPanel.add(new JScrollPane(editor), BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(bottomPanel);
        itemsLabel = new JLabel();
        bottomPanel.add(itemsLabel, BorderLayout.WEST);
        saveButton = new JButton("Save");
        bottomPanel.add(saveButton, BorderLayout.EAST);

        openButton.addActionListener(this);
        saveButton.addActionListener(this);
        editor.getDocument().addDocumentListener(this);
        setBorder(BorderFactory.createTitledBorder(""));
        updateNumberOfItems();
    }

    /**
     * Spreads the state to each child control; Save stays off while the text is unmodified.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
        nameLabel.setEnabled(enabled);
        openButton.setEnabled(enabled);
        editor.setEnabled(enabled);
        itemsLabel.setEnabled(enabled);
        // Save needs a loaded file: with fileName null there is nowhere to write.
        saveButton.setEnabled(enabled && editorModified && fileName != null);
    }

    public boolean loadFile(final String filename) {
        // A rejected name leaves the editor, fileName and the label as they were.
        if (!parent.checkQueryFile(filename)) {
            return false;
        }
        String nameText;
        try {
            nameText = new File(filename).getCanonicalPath();
            editor.setText(parent.getApp().loadQueryFile(filename));
        }
        catch (final IOException e) {
            JOptionPane.showMessageDialog(parent, e, "Error Reading File",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Reached only when both the path and the text were read; editor.setText above fires
        // document events that set editorModified, so it is cleared after them to leave Save off
        // for a freshly loaded file.
        fileName = nameText;
        nameLabel.setText(nameText);
        editorModified = false;
        setEnabled(isEnabled());
        return true;
    }

    private void updateNumberOfItems() {
        int items = 0;
        // Blank and whitespace-only lines are not counted: "BRCA1\n\n  TP53 \nEGFR" gives 3 items,
        // and empty text gives 0.
        String[] lines = editor.getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].trim().equals("")) items++;
        }
        itemsLabel.setText(items + " items");
    }

    private void saveFile() {
        try {
            FileWriter out = new FileWriter(fileName);
            out.write(editor.getText());
            out.close();
            editorModified = false;
            setEnabled(isEnabled());
        }
        catch (final IOException e) {
            JOptionPane.showMessageDialog(parent, e, "Error Writing File",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void actionPerformed(final ActionEvent e) {
        final Object s = e.getSource();
        if (s == openButton) {
            // Starts at the loaded file's location; before any load fileName is null and the
            // chooser uses its default directory.
            JFileChooser chooser = new JFileChooser(fileName);
            if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                loadFile(chooser.getSelectedFile().getPath());
            }
        }
        else if (s == saveButton) {
            saveFile();
        }
    }

    public void changedUpdate(DocumentEvent e) {
        editorChanged();
    }

    public void insertUpdate(DocumentEvent e) {
        editorChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        editorChanged();
    }

    /**
     * Every edit marks the text as modified and rebuilds the frame's queries.
     */
    private void editorChanged() {
        editorModified = true;
        setEnabled(isEnabled());
        updateNumberOfItems();
        // Runs on every keystroke, so the frame's query count follows the text as it is typed.
        parent.changeQueries();
    }

    public Query[] getQueries(final Object keyword) {
        try {
            return parent.getApp().getQueries(keyword, editor.getText());
        }
        catch (final IllegalArgumentException e) {
            JOptionPane.showMessageDialog(parent,
                    "Input files may not contain parentheses ( "
                            + titleLabel.getText() + ").\n"
                            + "Please correct and try again.",
                    "Error in Input File Format",
                    JOptionPane.ERROR_MESSAGE);
            // Rethrown after the message, which names this panel's title, so the caller stops
            // instead of using a partial query list.
            throw e;
        }
    }

}
