package com.bellelin.dbsearch;

import com.bellelin.util.GenericApplication;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.filechooser.FileFilter;

/*
 * This interface defines the basic means for a result formatter to
 * write its output data.
 */
public interface ResultFormatter
{
  /* This method writes the result set to the specified stream. */
  public void format(OutputStream out) throws IOException;

  /* This method returns a FileFilter that restricts acceptable file
   * names to those approved by this ResultFormatter.
   */
  public FileFilter getFileFilter();

  /* Get a base file name with which to suggest a file name to which
   * to save successive ResultSets.
   */
  public String getBaseFileName();

  /* Set a reference to the GUI application host. */
  public void setApp(GenericApplication app);

  /* Set a reference to the Search object to find the result set to
   * format.
   */
  public void setSearch(Search search);
}
