/*
 * Creates objects by class name, but only for names in a fixed list given at construction, one of
 * which is marked as the default. create first looks the name up in that list, then loads the
 * class reflectively and calls its no-argument constructor. Each failure along that path ends in
 * IllegalArgumentException.
 */
package com.bellelin.util;

public class BasicObjectFactory
    implements ObjectFactory
{
    //////////////////////////////////////////////////////////////////////
    //
    // Instance variables:
    //
    //////////////////////////////////////////////////////////////////////
    private String[] objectNames;
    private int defaultIndex;


    //////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    //////////////////////////////////////////////////////////////////////
    public BasicObjectFactory(String[] objectNames, int defaultIndex) {
      // The default must point into the list, e.g. a three-name list accepts 0 to 2.
      if (objectNames == null ||
          defaultIndex < 0 || defaultIndex >= objectNames.length) {
        throw new IllegalArgumentException();
      }

      this.objectNames = objectNames;
      this.defaultIndex = defaultIndex;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // public static
    //
    //////////////////////////////////////////////////////////////////////
    public static boolean verifyObjectName(String objectName)
    {
        try
        {
            // Succeeds only if the named class can be loaded; any Exception, such as
            // ClassNotFoundException, yields false.
            Class.forName(objectName);
          return true;
        }
        catch (Exception e)
        {
          return false;
        }
    }

    //////////////////////////////////////////////////////////////////////
    //
    // ObjectFactory
    //
    //////////////////////////////////////////////////////////////////////
    public Object create(String objectName) throws IllegalArgumentException
    {
        int objectIndex = -1;
        for (int i = 0; i < objectNames.length; i++)
        {
            // Matching is exact string equality, so a name outside the list is refused before any
            // class loading is tried.
            if (objectName.equals(objectNames[i]))
            {
                objectIndex = i;
                break;
            }
        }
        if (objectIndex == -1)
            throw new IllegalArgumentException();

        if (verifyObjectName(objectName) == true)
        {
            try
            {
                @SuppressWarnings("rawtypes")
                Class objClass = Class.forName(objectName);
                // newInstance needs an accessible no-argument constructor; an exception from it or
                // from loading is printed to standard output and falls through to the
                // IllegalArgumentException below.
                return objClass.newInstance();
            }
            catch (Exception e)
            {
                System.out.println("Internal error: BasicObjectFactory create ( " + objectName + ") threw exception " + e);
            }
        }
        throw new IllegalArgumentException();   // may have caused an internal error instead....
    }


    public String[] getObjectList()
    {
        // Returns the array given to the constructor itself, not a copy.
        return objectNames;
    }


    public String getDefaultObject()
    {
        return objectNames[defaultIndex];
    }

    public int getDefaultIndex()
    {
        return defaultIndex;
    }
}
