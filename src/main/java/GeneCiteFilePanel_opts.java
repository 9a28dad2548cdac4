/*
 * Builds a Swing panel where the user types a search query, appends field tags such as [dp] or
 * [au] with buttons, or loads query text from a file. Button clicks go through actionPerformed to
 * helpers that append text to the editor. Each resulting document change runs editorChanged, which
 * flags the editor as modified and asks the parent frame to rebuild its queries. loadFile fills
 * the editor from the parent's app and then clears that flag, and getQueries passes the editor
 * text to the app for parsing.
 */
import com.bellelin.dbsearch.Query;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeneCiteFilePanel_opts extends JPanel implements ActionListener,
        DocumentListener {
    /**
     * The owning frame validates and loads files, supplies the app that parses queries, receives
     * changeQueries callbacks, and is the owner of every dialog shown here.
     */
    private GeneCiteFrame parent;

    private JLabel titleLabel;

    /**
     * Read-only field that shows the canonical path of the last loaded file; its scroll bar is
     * always present so a long path can be scrolled.
     */
    private JTextField nameLabel;

    private JButton dpButton;

    private JButton auButton;

    private JButton jourButton;

    private JButton organismButton;

    private JButton moreButton;

    private JButton tipButton;

    public JTextField editor;

    private JLabel itemsLabel;

    /**
     * False at construction, set true by any document edit, and reset only by a successful
     * loadFile.
     */
    private boolean editorModified;

    public GeneCiteFilePanel_opts(final GeneCiteFrame parent,
            final String title) {
        this.parent = parent;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));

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
        sp
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        namePanel.add(sp, BorderLayout.CENTER);

        JPanel optsPanel = new JPanel();
        editPanel.add(optsPanel, BorderLayout.NORTH);
        optsPanel.setLayout(new BorderLayout());
        JPanel optsbtnPanel = new JPanel();
        optsPanel.add(optsbtnPanel, BorderLayout.SOUTH);
        dpButton = new JButton("Date of Publish");
        optsbtnPanel.add(dpButton);
        auButton = new JButton("Author");
        optsbtnPanel.add(auButton);
        jourButton = new JButton("Journal");
        optsbtnPanel.add(jourButton);
        organismButton = new JButton("Model");
        optsbtnPanel.add(organismButton);
        moreButton = new JButton("More");
        optsbtnPanel.add(moreButton);
        tipButton = new JButton("Search Tip");
        optsbtnPanel.add(tipButton);
        optsPanel.add(optsbtnPanel, BorderLayout.SOUTH);

        editor = new JTextField();
        editor.setColumns(15);
        editPanel.add(new JScrollPane(editor), BorderLayout.CENTER);
        itemsLabel = new JLabel();
        add(itemsLabel);

        dpButton.addActionListener(this);
        auButton.addActionListener(this);
        jourButton.addActionListener(this);
        moreButton.addActionListener(this);
        organismButton.addActionListener(this);
        tipButton.addActionListener(this);
        editor.getDocument().addDocumentListener(this);
    }

    /**
     * Overridden so that disabling the panel also disables each child control; itemsLabel is not
     * included.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
        nameLabel.setEnabled(enabled);
        dpButton.setEnabled(enabled);
        auButton.setEnabled(enabled);
        jourButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
        organismButton.setEnabled(enabled);
        tipButton.setEnabled(enabled);
        editor.setEnabled(enabled);
    }

    /**
     * Returns false and leaves every field untouched when the parent rejects the file; on an
     * IOException it shows the error and returns false.
     */
    public boolean loadFile(final String filename) {
        if (!parent.checkQueryFile(filename)) {
            return false;
        }
        String nameText;
        final File queryFile = new File(filename);
        try {
            // The path is resolved before the editor is filled, so a failure here leaves the
            // editor text unchanged.
            nameText = queryFile.getCanonicalPath();
            editor.setText(parent.getApp().loadQueryFile(filename));
        }
        catch (final IOException e) {
            JOptionPane.showMessageDialog(parent, e, "Error Reading File",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        nameLabel.setText(nameText);
        // The setText above fires document events that set this flag through editorChanged, so it
        // must be reset afterwards for a freshly loaded file to count as unmodified.
        editorModified = false;
        // Reapplies the panel's current enabled state so the children match it after the reload.
        setEnabled(isEnabled());
        updateNumberOfItems();
        return true;
    }

    /**
     * Returns 1 whatever the editor holds.
     */
    public int getNumberOfItems() {
        return 1;
    }

    private void updateNumberOfItems() {
    }

    /**
     * The tag is appended after a space, so "2001:2005" becomes "2001:2005 [dp]".
     */
    private void dp() {
        editor.setText(editor.getText() + " [dp]");
    }

    private void au() {
        editor.setText(editor.getText() + " [au]");
    }

    private void jour() {
        editor.setText(editor.getText() + " [jour]");
    }

    private void organism() {
        editor.setText(editor.getText() + " [organism]");
    }

    /**
     * Appends a connector for the next term, so "x [au]" becomes "x [au] AND ".
     */
    private void more() {
        editor.setText(editor.getText() + " AND ");
    }

    public void clear() {
        editor.setText("");
    }

    /**
     * Replaces the editor text with a sample date-range query.
     */
    public void populate() {
        editor.setText("2001:2005[dp]");
    }

    /**
     * Finds the clicked button by comparing object identity; a source that matches no button is
     * ignored.
     */
    public void actionPerformed(final ActionEvent e) {
        final Object s = e.getSource();
        if (s == dpButton) {
            dp();
        }
        else if (s == jourButton) {
            jour();
        }
        else if (s == auButton) {
            au();
        }
        else if (s == organismButton) {
            organism();
        }
        else if (s == moreButton) {
            more();
        }
        else if (s == tipButton) {
            JOptionPane
                    .showMessageDialog(
                            parent,
                            "Searching by date:\n Example 2000:2005 [dp]\n\nSearch by data and author:\nExample 2000:2005 [dp]"
                                    + "Joshua Lederberg[au]\n\nSearch by data, author and journal:\n2000:2005 [dp]Joshua Lederberg[au]"
                                    + "Science[jour]\n\nMore detailed search tips at: \nhttp://www.ncbi.nlm.nih.gov/books/bv.fcgi?rid=helppubmed.section.pubmedhelp.Searching_PubMed");
        }
    }

    /**
     * All three document events lead to editorChanged, so insertions, removals and attribute
     * changes each count as an edit.
     */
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
     * Every edit, including text added by the tag buttons, marks the editor as modified and
     * rebuilds the frame's queries.
     */
    private void editorChanged() {
        editorModified = true;
        setEnabled(isEnabled());
        updateNumberOfItems();
        // setText replaces the text, so when the editor is not empty a single button click can
        // fire a removal and then an insertion, running this method and rebuilding the queries
        // twice.
        parent.changeQueries();
    }

    public boolean isEditorModified() {
        return editorModified;
    }

    /**
     * Parsing is left to the app; the keyword is passed through unchanged together with the
     * current editor text.
     */
    public Query[] getQueries(final Object keyword) {
        try {
            return parent.getApp().getQueries(keyword, editor.getText());
        }
        catch (final IllegalArgumentException e) {
            JOptionPane
                    .showMessageDialog(
                            parent,
                            "Input files may not contain parentheses ( "
                                    + titleLabel.getText() + ").\n"
                                    + "Please correct and try again.",
                            "Error in Input File Format",
                            JOptionPane.ERROR_MESSAGE);
            // Rethrown after the dialog so the caller still sees the failure and gets no query
            // array.
            throw e;
        }
    }

}
