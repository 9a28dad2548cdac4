/*
 * File chooser filter that also holds a format's extension, which callers use to name output
 * files.
 */
package com.bellelin.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files whose name ends in "." + extension, case not important.
 */
public class ExtensionFileFilter extends FileFilter
{
    private String extension;
    private String description;

    public ExtensionFileFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f)
    {
        // With extension "csv", "a.csv" and "A.CSV" pass but "a.csvx" does not; directories always
        // pass.
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription()
    {
        return description;
    }

    public String getExtension()
    {
        return extension;
    }
}
