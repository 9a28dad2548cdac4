package com.bellelin.util;

import java.awt.Color;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class GenericApplication {
  protected GenericApplication(String title, String version, String copyright) {
      this.title = title;
      this.version = version;
      this.copyright = copyright;
  }

  // The official application title and version
  private String title;
  private String version;
  private String copyright;

  // The 'company' this software is provided by
  private static final String COMPANY = "Acme Laboratories";
  private static final String COMPANYADDR = "Released as Open Source to OpenModels.example ";
  private static final String COMPANYPHONE = " ";
  private static final String COMPANYURL = "http://www.openmodels.example";

  // Accessors
  public String getTitle() { return title; }
  public String getVersion() { return version; }
  public String getCopyright() { return( copyright ); }
  public String getCompany() { return( COMPANY ); }
  public String getCompanyAddr() { return( COMPANYADDR ); }
  public String getCompanyPhone() { return( COMPANYPHONE ); }
  public String getCompanyURL() { return( COMPANYURL ); }
  /**
   * For title "Demo" and version "1.2" this gives "Demo, Version 1.2".
   */
  public String getAppId() { return( title + ", Version " + version ); }

  public String[] getIdStrings() {
      // The company name is not among these strings; only getIdPanel shows it.
      return( new String[] { getAppId(),
                             COMPANYADDR,
                             COMPANYPHONE,
                             COMPANYURL } );
  }

  public JPanel getIdPanel( MouseListener urlListener ) {
      JPanel id = new JPanel();
      Box logoBox = Box.createHorizontalBox();
      logoBox.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
      id.add( logoBox );

      // The logo is looked up relative to the package of the runtime class, so a subclass in
      // another package needs SmallLogo.gif beside it.
      JLabel iconLabel = new JLabel( new ImageIcon( getClass().getResource( "SmallLogo.gif" ) ) );
      iconLabel.setAlignmentY( 0.0f );
      logoBox.add( iconLabel );
      logoBox.add( Box.createHorizontalStrut( 8 ) );

      Box addressBox = Box.createVerticalBox();
      addressBox.setAlignmentY( 0.5f );
      logoBox.add( addressBox );

      JLabel titleLine = new JLabel( getTitle() + " " + getVersion() + ", Copyright " + getCopyright() );
      titleLine.setAlignmentX( 0.5f );
      addressBox.add( titleLine );
      JLabel idLine1 = new JLabel( COMPANY );
      idLine1.setAlignmentX( 0.5f );
      addressBox.add( idLine1 );
      JLabel idLine2 = new JLabel( COMPANYADDR );
      idLine2.setAlignmentX( 0.5f );
      addressBox.add( idLine2 );
      // Phone and URL share one row, in a panel with JPanel's default flow layout, inside the
      // vertical box.
      JPanel idPanel = new JPanel();
      addressBox.add( idPanel );
      JLabel idPhone = new JLabel( COMPANYPHONE );
      idPanel.add( idPhone );
      idPanel.add( Box.createHorizontalGlue() );
      JLabel idURL = new JLabel( COMPANYURL );
      idPanel.add( idURL );

      // With no listener the URL stays a plain label; with one it is drawn blue and receives mouse
      // events.
      if( urlListener != null ) {
          idURL.setForeground( Color.blue );
          idURL.addMouseListener( urlListener );
      }

      // Returned hidden; the caller must make it visible.
      id.setVisible( false );
      return( id );
  }
}
