/*
 * Builds and runs the main Swing window of a citation search tool: the user picks a database, a
 * search mode and one or two query files, then the shared search object runs on a background
 * thread while the window shows its progress. The constructor lays out the file panels, a centre
 * column with the database box, a tabbed mode chooser and the Start/Cancel buttons, then registers
 * this frame as item, action and search listener. Each mode selection writes a numeric code into
 * app.searchType and enables the matching panels. It then calls changeQueries, which rebuilds the
 * query arrays from the three panels, hands them to the app, and enables Start only when there is
 * at least one query. The radio-button fields are created inside options_E, options_D and
 * options_D_PS, so the constructor must call those before it uses the fields.
 */
import com.bellelin.dbsearch.Database;
import com.bellelin.dbsearch.Query;
import com.bellelin.dbsearch.SearchEvent;
import com.bellelin.dbsearch.SearchListener;
import com.bellelin.util.ObjectFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One object handles button clicks, radio and combo selection changes, and search lifecycle
 * events; each handler tells them apart by comparing the event source against the fields.
 */
public class GeneCiteFrame extends JFrame
                            implements ActionListener, ItemListener, SearchListener {
    public static final long MILLISPERSECOND = 1000;
    public static final long SECONDSPERMINUTE = 60;
    /**
     * Per-query guess in milliseconds, used before any query has finished; for 30 queries the
     * first estimate is 7000 * 30 / 1000 = 210 seconds, shown as "3 mins".
     */
    private static final long DEFAULTQUERYTIME = 7000;            //7 seconds per query
    /**
     * Shared application state: the search object, the current searchType code, the default input
     * files and the autoFormat flag; this frame both reads and writes it.
     */
    private GeneCite app;
    private JLabel databaseLabel;
	private JComboBox databaseListBox;
    private JLabel keywordLabel;
    private JComboBox keywordListBox;
    private javax.swing.JLabel optstext;
    private JLabel oneDLabel;
    /**
     * These mode buttons are shared by the Enabled and Disabled tabs. In the constructor all of
     * them join one ButtonGroup with LID and GID, so selecting any one clears every other across
     * all tabs.
     */
    private JRadioButton oneDimFile1, oneDimFile2;
    private JLabel twoDLabel;
    private JRadioButton selfCross, and, or, not;
    private JRadioButton oneDimFile1_opts, oneDimFile2_opts;
    private JRadioButton and_opts, or_opts, not_opts, opts;
    /**
     * Search button on the Pathway Screen tab; its lookup runs directly in its action listener
     * instead of through app.search.
     */
    public  JButton PS_search;
    private JLabel searchSize;
    /**
     * LID and GID are created hidden in options_D_PS; the visible pathway choices are separate
     * local buttons in their own group.
     */
    private javax.swing.JRadioButton LID;
    private javax.swing.JRadioButton GID;
    private JButton startButton, cancelButton;
    private GeneCiteFilePanel leftPanel, rightPanel;
    private GeneCiteFilePanel_opts optsPanel;
    private JTabbedPane tabbedPane;
    private JProgressBar progressBar;
    private JLabel timeRemainingLabel;
    private JLabel statusLabel;
    /**
     * Assigned only when a search completes while autoFormat is off.
     */
    private GeneCiteResultsFrame results;
		
    /**
     * Thread running app.search; a new one is created on every Start.
     */
    private Thread searchThread;
	
	public GeneCiteFrame(GeneCite app) {
        super();
        this.app = app;
        
        Container cp = getContentPane();
        ((JComponent) cp).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        
        // The app supplies the top panel; its maximum width later sizes the options box.
        JPanel topPanel = app.getIdPanel(null);
        cp.add(topPanel, BorderLayout.NORTH);
        JPanel triplePanel = new JPanel();
        cp.add(triplePanel, BorderLayout.CENTER);

        // The south column stacks the options box, the time-remaining label, the progress bar and
        // the status line.
        Box progressPanel = Box.createVerticalBox();
        cp.add(progressPanel, BorderLayout.SOUTH);
        progressPanel.add(Box.createVerticalGlue());
        
        // Loading the options panel

        Box optionsBox = Box.createVerticalBox();
        optionsBox.setAlignmentX(LEFT_ALIGNMENT);
        
        // The options box takes the top panel's maximum width but is capped at 75 pixels high, so
        // the vertical BoxLayout cannot stretch it.
        Dimension max_opt = topPanel.getMaximumSize();
        Dimension desired_opt = new Dimension(max_opt.width, 75);
        optionsBox.setMaximumSize(desired_opt);
        progressPanel.add(optionsBox);
        
        // The options panel starts disabled; only the modes from the Enabled tab (the _opts
        // buttons) turn it on in itemStateChanged.
        optsPanel = new GeneCiteFilePanel_opts(this, "Additonal Options");
        optsPanel.setEnabled(false);
        optionsBox.add(optsPanel);

        
        timeRemainingLabel = new JLabel(" ");
        progressPanel.add(timeRemainingLabel);

        progressBar = new JProgressBar();
        progressPanel.add(progressBar);
        JPanel statusPanel = new JPanel();
        progressPanel.add(statusPanel);
        statusLabel = new JLabel(" ");
        statusPanel.add(statusLabel);
        statusLabel.setFont(statusLabel.getFont().deriveFont(Font.PLAIN));
        ((FlowLayout) statusPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        statusPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(8, 0, 0, 0),
                BorderFactory.createLoweredBevelBorder()));
        statusPanel.setAlignmentX(LEFT_ALIGNMENT);
       
        progressBar.setAlignmentX(LEFT_ALIGNMENT);
        progressBar.setStringPainted(true);
        progressBar.setBorderPainted(true);
        progressPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        triplePanel.setLayout(new BoxLayout(triplePanel, BoxLayout.X_AXIS));
        
        leftPanel = new GeneCiteFilePanel(this, "File 1:");
        triplePanel.add(leftPanel);
        
        JPanel centerPanel = new JPanel();
        triplePanel.add(centerPanel);
        
        rightPanel = new GeneCiteFilePanel(this, "File 2:");
        triplePanel.add(rightPanel);
        
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        centerPanel.add(Box.createVerticalGlue());
        databaseLabel = new JLabel("Database");
        centerPanel.add(databaseLabel);
        ObjectFactory dbfactory = app.getDatabaseFactory();
        // The box lists the factory's object names; itemStateChanged casts the selected item to
        // String and asks the factory to create the Database by that name.
        databaseListBox = new JComboBox(dbfactory.getObjectList());
        databaseListBox.setAlignmentX(LEFT_ALIGNMENT);
        Dimension max = databaseListBox.getMaximumSize();
        Dimension min = databaseListBox.getMinimumSize();
        // Keeps the full maximum width but caps the height at the minimum, so BoxLayout does not
        // stretch the combo vertically; the keyword box reuses this cap.
        Dimension desired = new Dimension(max.width, min.height);
        databaseListBox.setMaximumSize(desired);
        centerPanel.add(databaseListBox);
        centerPanel.add(Box.createVerticalStrut(8));
        keywordLabel = new JLabel("Keyword");
        // The keyword label and combo stay hidden but still matter: changeQueries reads the
        // selected keyword and throws IllegalStateException when none is set.
        keywordLabel.setVisible(false);
        centerPanel.add(keywordLabel);
        keywordListBox = new JComboBox();
        keywordListBox.setAlignmentX(LEFT_ALIGNMENT);
        
        keywordListBox.setMaximumSize(databaseListBox.getMaximumSize());
        keywordListBox.setVisible(false);
        centerPanel.add(keywordListBox);
        optstext = new javax.swing.JLabel();
        optstext.setText("Database Options Panel");
        
        optstext.setAlignmentX(LEFT_ALIGNMENT);
        centerPanel.add(optstext);
        
        // Tab indices are fixed: 0 is Enabled (options_E), 1 is Disabled (options_D) and 2 is
        // Pathway Screen. The database action listener depends on these positions.
        tabbedPane = new JTabbedPane();
        tabbedPane.setAlignmentX(LEFT_ALIGNMENT);

        //Create the first tab pane 
        JComponent panel1 = options_E();
        tabbedPane.addTab("Enabled",null,panel1,"Additional Options Enabled");
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_E);

        //Adding the second pane 
        JComponent panel2 = options_D();
        tabbedPane.addTab("Disabled", null, panel2, "Additional Options Disabled");
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_D);
       
        // Adding a third tab pane for Pathway analysis, disabled until that database is chosen
        JComponent panel3 = options_D_PS();
        tabbedPane.addTab("Pathway Screen", null, panel3, "PathwayScreen");
        tabbedPane.setMnemonicAt(2, KeyEvent.VK_P);
        // The pathway tab starts disabled; only choosing database index 2 enables it.
        tabbedPane.setEnabledAt(2,false);
      
        // Tab 0 shows and repopulates the options panel; tabs 1 and 2 hide and clear it. The
        // listener fires only when the selected tab actually changes.
        tabbedPane.addChangeListener(
            new ChangeListener() {
                
                public void stateChanged(ChangeEvent evt) {
                    JTabbedPane pane = (JTabbedPane)evt.getSource();
                    int sel = pane.getSelectedIndex();
                    if (sel == 0){
                      enabled();
                    } else if (sel == 1){
                      disabled();
                    	
                    } else if(sel == 2){
                  	  disabled();
                    }
                };
            });
                       
        centerPanel.add(tabbedPane);
        centerPanel.add(Box.createVerticalGlue());
        
        searchSize = new JLabel();
        centerPanel.add(searchSize);
        // The strut height is taken from a radio button, so oneDimFile1 must already exist here.
        centerPanel.add(Box.createVerticalStrut(oneDimFile1.getMinimumSize().height));
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
        centerPanel.add(buttonPanel);
        startButton = new JButton("Start");
        buttonPanel.add(startButton);
        cancelButton = new JButton("Cancel");
        buttonPanel.add(cancelButton);
        
        databaseListBox.addItemListener(this);
        keywordListBox.addItemListener(this);
        oneDimFile1.addItemListener(this);
        oneDimFile2.addItemListener(this);
        selfCross.addItemListener(this);
        and.addItemListener(this);
        or.addItemListener(this);
        not.addItemListener(this);
        oneDimFile1_opts.addItemListener(this);
        oneDimFile2_opts.addItemListener(this);
        and_opts.addItemListener(this);
        or_opts.addItemListener(this);
        not_opts.addItemListener(this);
        opts.addItemListener(this);
        GID.addItemListener(this);
        LID.addItemListener(this);

        startButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // From here on, progress, completion, cancel, timeout and failure events of the search
        // reach this frame.
        app.search.addSearchListener(this);
        
        // A single group spans all fourteen mode buttons, so exactly one search mode is selected
        // at a time regardless of tab.
        ButtonGroup bg = new ButtonGroup();
        bg.add(oneDimFile1);
        bg.add(oneDimFile2);
        bg.add(selfCross);
        bg.add(and);
        bg.add(or);
        bg.add(not);
        bg.add(oneDimFile1_opts);
        bg.add(oneDimFile2_opts);
        bg.add(and_opts);
        bg.add(or_opts);
        bg.add(not_opts);
        bg.add(opts);
        bg.add(LID);
        bg.add(GID);
        
        // Enables every control, including both file panels; the doClick in the switch below then
        // applies the enabling for the chosen mode.
        setGUIForSearching(false);
        // A JComboBox built from an array already selects its first item. Clearing the selection
        // first makes sure selecting the default fires a SELECTED event, which loads the database
        // and its keywords, even when the default is the first item.
        databaseListBox.setSelectedIndex(-1);
        databaseListBox.setSelectedItem(dbfactory.getDefaultObject());
        // This is added after the default is selected, so startup does not rearrange the tabs; tab
        // 0 stays selected and tab 2 stays disabled. Index 1 locks the user to the Disabled tab,
        // index 0 allows both mode tabs, index 2 switches to the pathway tab and hides
        // Start/Cancel and File 2. Other indices change nothing.
        databaseListBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JComboBox box = (JComboBox)evt.getSource();
                int sel = box.getSelectedIndex();
                if(sel == 1){
                	tabbedPane.setSelectedIndex(1);
                	tabbedPane.setEnabledAt(0, false);
                    tabbedPane.setEnabledAt(1, true);
                    tabbedPane.setEnabledAt(2, false);
                    buttonPanel.setVisible(true) ;
                    rightPanel.setVisible(true);
                    disabled();
                }else if(sel ==0){
                	tabbedPane.setSelectedIndex(0);
                	tabbedPane.setEnabledAt(0, true);
                    tabbedPane.setEnabledAt(1, true);
                    tabbedPane.setEnabledAt(2, false);
                    buttonPanel.setVisible(true) ;
                    rightPanel.setVisible(true);
                    enabled();                	
                } else if (sel == 2){
                  tabbedPane.setEnabledAt(0, false);
                  tabbedPane.setEnabledAt(1, false);
                  
                  // Enabling the Pathway Screen tab pane
             
                  tabbedPane.setEnabledAt(2, true);
                  tabbedPane.setSelectedIndex(2);
                  buttonPanel.setVisible(false);
                  rightPanel.setVisible(false);                      
                  disabled();
                }                
            }
        });

        
        // select defaultSearchMode
        switch (app.searchType) {
            case 0: oneDimFile1.doClick(); break;
            case 1: oneDimFile2.doClick(); break;
            case 2: selfCross.doClick(); break;
            case 3: and.doClick(); break;
            case 4: or.doClick(); break;
            case 5: not.doClick(); break; 
        }
        // The files are loaded after the mode is chosen, then the options panel is filled.
        leftPanel.loadFile(app.inputFile1);
        rightPanel.loadFile(app.inputFile2);
        optsPanel.populate();
    }
    
    
    //Defining the disabled  function
    private void disabled() {
        optsPanel.setVisible(false);
        optsPanel.clear();
    }
    
    //Defining the enabled function
    private void enabled(){
      optsPanel.setVisible(true);
      optsPanel.populate();
    }
    
  /**
   * Builds the Disabled tab with the six plain modes. Because the constructor calls options_E
   * first and this second, the oneDLabel and twoDLabel fields end up holding this tab's labels,
   * and only those are greyed by setGUIForSearching.
   */
  protected JComponent options_D() {
      
      javax.swing.JPanel btnPanel = new javax.swing.JPanel(false);
      btnPanel.setAlignmentX(LEFT_ALIGNMENT);
      Box radioBox = Box.createHorizontalBox();
      Box oneDBox = Box.createVerticalBox();
      Box twoDBox = Box.createVerticalBox();
      radioBox.add(oneDBox);
      radioBox.add(Box.createHorizontalStrut(16));
      radioBox.add(twoDBox);
      radioBox.setAlignmentX(LEFT_ALIGNMENT);
      btnPanel.add(radioBox);
      oneDLabel = new JLabel("One Dimension");
      oneDBox.add(oneDLabel);
      selfCross = new JRadioButton("File 1 AND File 1");
      oneDBox.add(selfCross);
      oneDimFile1 = new JRadioButton("File 1");
      oneDBox.add(oneDimFile1);
      oneDimFile2 = new JRadioButton("File 2");
      oneDBox.add(oneDimFile2);
      twoDLabel = new JLabel("Two Dimensions");
      twoDBox.add(twoDLabel);
      and = new JRadioButton("File 1 AND File 2");
      twoDBox.add(and);
      or = new JRadioButton("File 1 OR File 2");
      twoDBox.add(or);
      not = new JRadioButton("File 1 NOT File 2");
      twoDBox.add(not);
      return btnPanel;
  }
  
  
  // Builds the pathway screen tab pane.
  public JComponent options_D_PS() {
  	    JPanel btnPanel = new JPanel(false);
  	    btnPanel.setAlignmentX(LEFT_ALIGNMENT);
  	    Box radioBox = Box.createHorizontalBox();
  	    Box oneDBox = Box.createVerticalBox();
  	    radioBox.add(oneDBox);
  	    radioBox.setAlignmentX(LEFT_ALIGNMENT);
  	    btnPanel.add(radioBox);
      
        LID = new JRadioButton("Search by Locus Link ID");
        oneDBox.add(LID);
        LID.setVisible(false);
  	    
        GID = new JRadioButton("Search by Gene Symbol");
        GID.setVisible(false);
        oneDBox.add(GID);
    
        PS_search = new JButton("Search");
        PS_search.setSize(100,50);
        PS_search.setAlignmentX(0.5f);
        
        // Radio buttons choosing the query method
        
        final ButtonGroup group = new ButtonGroup();
        // The visible lookup buttons have their own group, separate from the mode group, so
        // picking one does not change app.searchType or call changeQueries.
        final JRadioButton radioButtons[] = new JRadioButton[2];
        final String defaultMessageCommand = "default";
        final String geneSymbolCommand = "genesymbol";
 
        radioButtons[0] = new JRadioButton("Search by Locus Link ID");
        oneDBox.add(radioButtons[0]);
        radioButtons[0].setActionCommand(defaultMessageCommand);

        radioButtons[1] = new JRadioButton("Search by Gene Symbol");
        oneDBox.add(radioButtons[1]);
        radioButtons[1].setActionCommand(geneSymbolCommand);
        
        for(int i=0; i < 2; i++){
        	group.add(radioButtons[i]);
        }
        
        //Select the first button by default.
        radioButtons[0].setSelected(true);
  	    
        // Runs on the event dispatch thread, so the window does not respond until the lookup and
        // write finish. The text is split on "\n", so "1017\n7157" becomes two IDs. An empty
        // editor only shows a message. The command is compared by reference, which matches because
        // setActionCommand was given these same String objects.
        PS_search.addActionListener(
        	      new ActionListener(){
        	        public void actionPerformed(ActionEvent PSevt) {
        	          String command = group.getSelection().getActionCommand();
        	          String s = leftPanel.editor.getText();
        	          String[] ids = s.split("\n");
        	            
        	          if(s.equals("")){
        	            JOptionPane.showMessageDialog(GeneCiteFrame.this, "No input data.");
        	          } else if(command == defaultMessageCommand) {
        	            ConnectLocalDB cl = new ConnectLocalDB();
        	            Vector v = ConnectLocalDB.retrievedb(ids);
        	            cl.write(v);
        	            JOptionPane.showMessageDialog(GeneCiteFrame.this, "Search finished, please check results in Pathway.xls in the current directory. ");
        	          } else if (command == geneSymbolCommand) {
        	            ConnectLocalDB cl = new ConnectLocalDB();
        	            Vector v = ConnectLocalDB.retrievedbsymbol(ids);
        	            cl.write(v);
        	            JOptionPane.showMessageDialog(GeneCiteFrame.this, "Search finished, please check results in Pathway.xls in the current directory. ");
        	          }
        	    }
        	  });

        
        oneDBox.add(PS_search);
        
  	    return btnPanel;
  	}
  
  /**
   * Builds the Enabled tab with five file-based modes plus "Options Panel Only"; all of them turn
   * the options panel on.
   */
  protected JComponent options_E() {
        
    javax.swing.JPanel opts_btnPanel = new javax.swing.JPanel(false);
    opts_btnPanel.setAlignmentX(LEFT_ALIGNMENT);
    Box optsBox = Box.createHorizontalBox();
    Box oneDBoxopts = Box.createVerticalBox();
    oneDBoxopts.setAlignmentX(LEFT_ALIGNMENT);
    Box twoDBoxopts = Box.createVerticalBox();
    optsBox.add(oneDBoxopts);
    optsBox.add(Box.createHorizontalStrut(16));
    optsBox.add(twoDBoxopts);
    optsBox.setAlignmentX(LEFT_ALIGNMENT);
    opts_btnPanel.add(optsBox);
    
    oneDLabel = new JLabel("One Dimension");
    oneDBoxopts.add(oneDLabel);
    oneDimFile1_opts = new JRadioButton("File 1");
    oneDBoxopts.add(oneDimFile1_opts);
    oneDimFile2_opts = new JRadioButton("File 2");
    oneDBoxopts.add(oneDimFile2_opts);
    opts = new JRadioButton("Options Panel Only");
    oneDBoxopts.add(opts);
    twoDLabel = new JLabel("Two Dimensions");
    twoDBoxopts.add(twoDLabel);
    and_opts = new JRadioButton("File 1 AND File 2");
    twoDBoxopts.add(and_opts);
    or_opts = new JRadioButton("File 1 OR File 2");
    twoDBoxopts.add(or_opts);
    not_opts = new JRadioButton("File 1 NOT File 2");
    twoDBoxopts.add(not_opts); 
    return opts_btnPanel ;    
    }  
    
    /**
     * Cancel has two roles: while a search runs it asks for confirmation and cancels it, otherwise
     * it ends the whole JVM through System.exit.
     */
    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        
        if (s == startButton) {
            doStart();
        }
        else if (s == cancelButton) {
            if (app.search != null && app.search.isRunning()) {
                if (JOptionPane.showConfirmDialog(this, "Are you sure you want to cancel " +
                        "the current search?", "Cancel search", JOptionPane.YES_NO_OPTION)
                            == JOptionPane.YES_OPTION) {
                    app.search.cancel();
                }
            } else {
                System.exit(0);
            }
        }
    }
    
    /**
     * Only SELECTED events are handled, so the DESELECTED event for the previous button is
     * ignored. Codes are 0–5 for the Disabled tab and 6, 7, 9, 10, 11, 12 for the Enabled tab; 8
     * is never assigned here. LID and GID only toggle panels and leave searchType unchanged.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        Object s = e.getSource();
        if (s == oneDimFile1) {
            app.searchType = 0;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(false);
            optsPanel.setEnabled(false);
        }
        else if (s == oneDimFile2) {
            app.searchType = 1;
            leftPanel.setEnabled(false);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(false);
        }
        else if (s == selfCross) {
            app.searchType = 2;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(false);
            optsPanel.setEnabled(false);
        }
        else if (s == and) {
            app.searchType = 3;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(false);
        }
        else if (s == or) {
            app.searchType = 4;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(false);
        }
        else if (s == not) {
            app.searchType = 5;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(false);
        }
        else if (s == oneDimFile1_opts) {
            app.searchType = 6;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(false);
            optsPanel.setEnabled(true);
        }
        else if (s == oneDimFile2_opts) {
            app.searchType = 7;
            leftPanel.setEnabled(false);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(true);
        }
        else if (s == and_opts) {
            app.searchType = 9;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(true);
        }
        else if (s == or_opts) {
            app.searchType = 10;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(true);
        }
        else if (s == not_opts) {
            app.searchType = 11;
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(true);
            optsPanel.setEnabled(true);
        }
        else if (s == opts) {
            app.searchType = 12;
            leftPanel.setEnabled(false);
            rightPanel.setEnabled(false);
            optsPanel.setEnabled(true);
        }
        else if (s == LID) {
        	leftPanel.setEnabled(true);
            rightPanel.setEnabled(false);
            optsPanel.setEnabled(false);  
        }
        else if (s == GID) {
            leftPanel.setEnabled(true);
            rightPanel.setEnabled(false);
            optsPanel.setEnabled(false);
        } else if (s == databaseListBox) {
            String dbname = (String) e.getItem();
            try {
                app.search.setDB((Database) app.getDatabaseFactory().create(dbname));
                keywordListBox.setModel(new DefaultComboBoxModel<>(
                            app.search.getDB().getKeywords()));
                keywordListBox.setSelectedItem(app.search.getDB().getDefaultKeyword());
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
        // Every handled selection, including a keyword change, rebuilds the queries and refreshes
        // the count and the Start button.
        changeQueries(); 
        
    }
    
    /**
     * Timeouts and failures are only printed to standard output; the progress display is not
     * touched.
     */
    public void queryTimedOut(SearchEvent se) {
        System.out.println(se.getMessage());
    }

    public void queryFailed(SearchEvent se) {
        System.out.println(se.getMessage());
    }

    /**
     * getQueryNumber minus one is taken as the number of completed queries. The remaining time
     * scales the elapsed time by the queries left: after 10 of 40 in 50000 ms, 50000 * 30 / (10 *
     * 1000) = 150 s, 150 / 60 = 2, giving "10 queries completed, estimated 2 mins remaining."
     * Before any query finishes, the 7-second default is used instead. Values under a minute are
     * shown in seconds.
     */
    public void searchProgress(SearchEvent se) {
        int queryNumber = se.getQueryNumber() - 1;
        progressBar.setValue(queryNumber);
        long secondsRemaining;
        if (queryNumber > 0) {
            secondsRemaining = app.search.getElapsedTime() *
                    (app.search.getTotalQueries() - queryNumber) / (queryNumber *
                    MILLISPERSECOND);
        }
        else {
            secondsRemaining = (DEFAULTQUERYTIME * app.search.getTotalQueries()) /
                    MILLISPERSECOND;
        }
        long minutesRemaining = secondsRemaining / SECONDSPERMINUTE;
        String text = "";
        if (queryNumber == 0) {
            text += "Estimated ";
        }
        else {
            text += queryNumber;
            if (queryNumber == 1) {
                text += " query completed, estimated ";
            }
            else {
                text += " queries completed, estimated ";
            }
        }
        if (minutesRemaining < 1) {
            text += secondsRemaining + " secs";
        }
        else {
            text += String.valueOf(minutesRemaining);
            if (minutesRemaining == 1) {
                text += " min";
            }
            else {
                text += " mins";
            }
        }
        text += " remaining.";
        timeRemainingLabel.setText(text);
        statusLabel.setText(se.getQuery());
    }

    /**
     * With autoFormat on, results are written to output files and any IOException is shown in a
     * dialog; otherwise a results window is opened. Either way the controls are unlocked
     * afterwards.
     */
    public void searchCompleted(SearchEvent se) {
        progressBar.setValue(se.getQueryNumber());
        timeRemainingLabel.setText("");
        statusLabel.setText("Search completed.");
        if (app.autoFormat) {
            try {
                app.doAutoFormat();
                JOptionPane.showMessageDialog(this, "Search completed.\nSee output " +
                        "files for results.", "Search Complete",
                        JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "An error occurred during output of " +
                                "results.\nThe error was:\n" + e, "Output File Error",
                                JOptionPane.ERROR_MESSAGE);
            }
        } else {
        	results = new GeneCiteResultsFrame(this);
        }
        setGUIForSearching(false);
    }

    /**
     * Resets the bar to zero and unlocks the controls; the queries set before Start are kept.
     */
    public void searchCancelled(SearchEvent se) {
        progressBar.setValue(0);
        timeRemainingLabel.setText("");
        statusLabel.setText("Search cancelled.");
        setGUIForSearching(false);
    }

    /**
     * The controls are locked before the thread starts, so the mode and files cannot change
     * mid-search. The bar maximum is the query total at this moment.
     */
    private void doStart() {
        setGUIForSearching(true);
        progressBar.setMaximum(app.search.getTotalQueries());
        progressBar.setValue(0);
        searchThread = new Thread(app.search);
        searchThread.start();
    }

    /**
     * Any exception from the panels or the app ends the method silently, leaving the query count
     * and the Start button as they were. A missing keyword throws out of the calling listener
     * instead. Start is enabled only when the total is above zero.
     */
    public void changeQueries() {
        String keyword = (String) keywordListBox.getSelectedItem();
        if (keyword == null)
            throw new IllegalStateException();
        try {
            Query[] file1Queries = leftPanel.getQueries(keyword);
            Query[] file2Queries = rightPanel.getQueries(keyword);  
            Query[] file3Queries = optsPanel.getQueries(keyword);
            app.changeQueries(file1Queries, file2Queries, file3Queries);
        } catch (Exception e) {
            return;
        }
        if (searchSize != null)
            searchSize.setText("Total number of queries: " + app.search.getTotalQueries());
        startButton.setEnabled(app.search.getTotalQueries() > 0);
    }
    
    /**
     * Returns false for a name that GeneCite.checkFile rejects, or when the user declines to
     * create a missing file. If the user agrees, it returns the result of createNewFile, which is
     * false if the file appeared in the meantime or could not be made. An existing regular file
     * returns true.
     */
    public boolean checkQueryFile(String fileName) {
        File queryFile = new File(fileName);
        String testName = GeneCite.checkFile(fileName, null, null);
        if (testName == null) {
            JOptionPane.showMessageDialog(this, "Invalid Input File name " +
                                    queryFile.getAbsolutePath(), "Invalid File Name",
                                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        queryFile = new File(testName);
        if (!queryFile.isFile()) {
            if (JOptionPane.showConfirmDialog(this, "Input File " +
                                queryFile.getAbsolutePath() + " does not exist.\n" +
                                "Would you like to create it?",
                                "Create File?", JOptionPane.YES_NO_OPTION)
                                        != JOptionPane.YES_OPTION) {
                return false;
            } else {
                try {
                    return queryFile.createNewFile();
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            return true;
        }
    }
    
    /**
     * Rejects names that checkFile refuses, existing directories and existing non-regular files.
     * An existing regular file needs confirmation to overwrite. A missing file returns true
     * without being created.
     */
    public boolean checkOutputFile(String fileName) {
        File file = new File(fileName);
        String testName = GeneCite.checkFile(fileName, null, null);
        if (testName == null) {
            JOptionPane.showMessageDialog(this, "Invalid Output File name " +
                                    file.getAbsolutePath(), "Invalid File Name",
                                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        file = new File(testName);
        if (file.isDirectory()) {
            JOptionPane.showMessageDialog(this, "Output File name " +
                        file.getAbsolutePath() + " refers to an existing directory.",
                        "Invalid File Name", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (file.exists()) {
            if (! file.isFile()) {
                JOptionPane.showMessageDialog(this, "The file " +
                                        file.getAbsolutePath() + " cannot be an Output File.",
                                        "Invalid File Name", JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (JOptionPane.showConfirmDialog(this, "The file " +
                                                        file.getAbsolutePath() + " exists.\n" +
                                                        "Do you want to overwrite it?",
                                                        "File Save - File exists",
                                                        JOptionPane.YES_NO_OPTION)
                                                != JOptionPane.YES_OPTION) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    
    /**
     * One flag locks every mode control, panel and button during a search and unlocks them all
     * afterwards. Unlocking enables both file panels whatever the current mode. The two visible
     * pathway lookup buttons are not toggled here.
     */
    private void setGUIForSearching(boolean searching) {
        databaseLabel.setEnabled(!searching);
        databaseListBox.setEnabled(!searching);
        keywordLabel.setEnabled(!searching);
        keywordListBox.setEnabled(!searching);
        oneDLabel.setEnabled(!searching);
        oneDimFile1.setEnabled(!searching);
        oneDimFile2.setEnabled(!searching);
        selfCross.setEnabled(!searching);
        twoDLabel.setEnabled(!searching);
        and.setEnabled(!searching);
        or.setEnabled(!searching);
        not.setEnabled(!searching);
        oneDimFile1_opts.setEnabled(!searching);
        oneDimFile2_opts.setEnabled(!searching);
        and_opts.setEnabled(!searching);
        or_opts.setEnabled(!searching);
        not_opts.setEnabled(!searching);
        opts.setEnabled(!searching);
        optsPanel.setEnabled(!searching);
        startButton.setEnabled(!searching);
        searchSize.setEnabled(!searching);
        leftPanel.setEnabled(!searching);
        rightPanel.setEnabled(!searching);
        tabbedPane.setEnabled(!searching);
        optstext.setEnabled(!searching);
        PS_search.setEnabled(!searching);
        LID.setEnabled(!searching);
        GID.setEnabled(!searching);
        optsPanel.setEnabled(!searching);
    }
    
    public GeneCite getApp() {
        return app;
    }
    
}
