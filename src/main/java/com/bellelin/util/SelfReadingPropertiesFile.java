/*
 * Properties that fill themselves from a named file when constructed; if the file cannot be read,
 * an attempt is made to create it holding defaultText, and I/O errors leave the properties empty.
 */
package com.bellelin.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class SelfReadingPropertiesFile extends Properties
{
    public SelfReadingPropertiesFile( String fileName , String defaultText)
    {
        super();
        try
        {
            File file = new File( fileName );
            if ( file.canRead() )
            {
                FileInputStream in = new FileInputStream( file );
                try
                {
                    load ( in );
                }
                finally
                {
                    in.close();
                }
            }
            else
            {
                // Only a newly created file gets the default text, and this instance does not load
                // it, so it stays empty until a later construction reads the file.
                if ( file.createNewFile() )
                {
                    // Create the file with the default contents.
                    BufferedWriter bw = new BufferedWriter( new FileWriter( file ) );
                    bw.write( defaultText );
                    bw.close();
                }
            }
        }
        catch ( IOException e ) { /* Just use the defaults... */ }
    }
}
