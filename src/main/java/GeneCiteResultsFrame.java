/*
 * Shows the current search result in a table window with a Save button, and writes that result to
 * a file in a format the user picks. The constructor builds the table from the app's search
 * result, then creates one ResultFormatter for each name the app's formatter factory lists and
 * records which one is the default. Clicking Save opens a chooser with one file filter per
 * formatter and proposes a name built from the output path, the search start time and the filter's
 * extension. The chosen filter is mapped back to its formatter, and saveFile checks for
 * overwriting through the parent frame before asking the app to write the file.
 */
import com.bellelin.dbsearch.ResultFormatter;
import com.bellelin.util.ExtensionFileFilter;
import com.bellelin.util.ObjectFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * Used to display results in GeneCite.
 */
public class GeneCiteResultsFrame
    extends JFrame
    implements ActionListener
{
    private JTable table;
    private JButton saveButton;
    private GeneCiteFrame parent;
    private ResultFormatter[] formatters;
    /**
     * Index into formatters of the factory's default name; it stays 0 when no name matches, since
     * int fields start at zero.
     */
    private int defaultFormatter;

    /**
     * Create a frame showing the results of the current search.
     */
    public GeneCiteResultsFrame(GeneCiteFrame parent) {
        super("GeneCite Search Results");
        // Disposing instead of exiting closes only this results window and leaves the parent frame
        // open.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(500,300);
	
        this.parent = parent;
	
        table = new JTable(new DatabaseSearchTableModel(parent.getApp().search.getResult()));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
	
        JPanel buttonPanel = new JPanel();
        saveButton = new JButton("Save");
        buttonPanel.add(saveButton);
        saveButton.addActionListener(this);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        show();
	
        // setup Formatters
        ObjectFactory factory = parent.getApp().getFormatterFactory();
        String[] formatternames = factory.getObjectList();
        formatters = new ResultFormatter[formatternames.length];
        for (int i=0; i<formatternames.length; i++) {
            formatters[i] = (ResultFormatter)factory.create(formatternames[i]);
            // If more than one name equals the default, the last matching index is the one kept.
            if (formatternames[i].equals(factory.getDefaultObject())) defaultFormatter = i;
        }
    }

    /**
     * Cause action(s) to occur in response to some event.
     */
    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        if (s==saveButton) {
            GeneCite app = parent.getApp();
            // Show a file selection dialog.
            JFileChooser chooser = new JFileChooser();
            // With the all-files filter off, the chooser's current filter is always one of the
            // formatter filters, which the ExtensionFileFilter casts below depend on.
            chooser.setAcceptAllFileFilterUsed(false);
            for (int i=0; i<formatters.length; i++) chooser.addChoosableFileFilter(formatters[i].getFileFilter());
            chooser.setFileFilter(formatters[defaultFormatter].getFileFilter());
            // set chooser's default directory and name
            String baseFileName = app.outputFile;
            if (baseFileName.equals("")) baseFileName = formatters[defaultFormatter].getBaseFileName();
            chooser.setCurrentDirectory(new File(baseFileName).getParentFile());
            // For example, with an empty outputFile and the HTML formatter, the proposed name is
            // results_ followed by the formatted start time and .html.
            chooser.setSelectedFile(new File(baseFileName + "_" +
                                             GeneCite.formatDate(app.search.getStartTime()) + "." +
                                             ((ExtensionFileFilter)chooser.getFileFilter()).getExtension()));
            int returnVal = chooser.showSaveDialog(this);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                ExtensionFileFilter filter = (ExtensionFileFilter)chooser.getFileFilter();
                int i;
                for (i=0; i<formatters.length; i++) {
                    // Compares by reference, so this finds the formatter only if getFileFilter
                    // returns the same object the chooser was given.
                    if (formatters[i].getFileFilter()==filter) break;
                }
                saveFile(chooser.getSelectedFile().getAbsolutePath(), formatters[i]);
            }
        }
    }

    /**
     * Returns true only when the file was written; it returns false if the parent declines the
     * overwrite or the write throws IOException, which is also shown to the user in an error
     * dialog.
     */
    private boolean saveFile(String filename, ResultFormatter formatter) {
        // Test for overwriting existing file.
        if (!parent.checkOutputFile(filename)) return false;
	
        // Write file.
        try {
            parent.getApp().saveResultsFile(filename, formatter);
            return true;
        }
        catch(IOException e) {
            JOptionPane.showMessageDialog(parent, e, "Error Writing File", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

}
