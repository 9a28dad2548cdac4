/*
 * Builds a list of names from a delimited property, keeping only those a subclass accepts through
 * verifyListElement, and picks a default entry from a second property. The work is lazy: each
 * public getter runs verify on first use, which fills objectNames and turns defaultIndex from its
 * 1-based form into a 0-based position. Because that step subtracts one, verify must run only
 * once, and the verified flag guards this.
 */
package com.bellelin.util;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class PropertyListWithDefault {

    //////////////////////////////////////////////////////////////////////
    //
    // Instance variables:
    //
    //////////////////////////////////////////////////////////////////////
    private Properties p;
    private String listProperty;
    private String defaultList;
    private String defaultProperty;
    private String delimiter;
    private boolean verified;
    private int defaultIndex;
    private String[] objectNames;

    //////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    //////////////////////////////////////////////////////////////////////
    public PropertyListWithDefault(Properties p,
                                   String listProperty,
                                   String defaultList,
                                   String defaultProperty,
                                   int defaultIndex,
                                   String delimiter)
    {
        this.p = p;
        this.listProperty = listProperty;
        this.defaultList = defaultList;
        this.defaultProperty = defaultProperty;
        this.defaultIndex = defaultIndex;
        this.delimiter = delimiter;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // initialization
    //
    //////////////////////////////////////////////////////////////////////
    protected void verify()
    {
      // An absent property uses defaultList, and a present one that yields no tokens, such as an
      // empty value, also falls back to it.
      String objectliststr = p.getProperty(listProperty, defaultList);
      StringTokenizer st = new StringTokenizer(objectliststr, delimiter);
      if (st.countTokens() == 0)
      {
        st = new StringTokenizer(defaultList, delimiter);
      }

      Vector dbs = new Vector();
      // Repeats until at least one trimmed name passes verifyListElement; whenever a pass accepts
      // none, the next pass reads defaultList instead.
      while (dbs.size() == 0)
      {
        while (st.hasMoreTokens())
        {
          String objname = st.nextToken().trim();

          if (verifyListElement(objname) == false) {
            continue;
          }

          dbs.add(objname);
        }
        if (dbs.size() == 0)
        {
          st = new StringTokenizer(defaultList, delimiter);
        }
      }

      objectNames = (String[])(dbs.toArray(new String[]{}));

      // 1-based default given to the constructor
      int fallbackIndex = defaultIndex;

      String userDefaultObject = p.getProperty(defaultProperty, null);
      if (userDefaultObject == null)
      {
        defaultIndex = fallbackIndex;
      }
      else
      {
        try
        {
          // A numeric value is a 1-based position and must lie in 1..objectNames.length: with
          // three names, "3" picks the last entry and "4" falls back.
          defaultIndex = Integer.parseInt(userDefaultObject);
          if (defaultIndex < 1 || defaultIndex > objectNames.length)
          {
            defaultIndex = fallbackIndex;
          }
        }
        catch (NumberFormatException e)
        {
          defaultIndex = fallbackIndex;

          // A non-numeric value is matched by name: with names {a, b, c}, "b" gives d = 1 and so
          // 2, which becomes 1 after the shift below.
          for (int d = 0; d < objectNames.length; d++)
          {
            if (userDefaultObject.equals(objectNames[d]))
            {
              defaultIndex = d + 1;
              break;
            }
          }
        }
      }

      // Every branch above yields a 1-based value, so this single shift makes it 0-based for the
      // array lookup in getDefaultObject.
      defaultIndex -= 1;
      verified = true;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // protected abstract
    //
    //////////////////////////////////////////////////////////////////////
    protected abstract boolean verifyListElement(String objectName);

    //////////////////////////////////////////////////////////////////////
    //
    // public methods
    //
    //////////////////////////////////////////////////////////////////////
    public String[] getObjectList()
    {
        if (verified == false) {
          verify();
        }

        return objectNames;
    }


    public String getDefaultObject()
    {
      if (verified == false) {
        verify();
      }

        return objectNames[defaultIndex];
    }

    public int getDefaultIndex()
    {
      if (verified == false) {
        verify();
      }

        return defaultIndex;
    }



}
