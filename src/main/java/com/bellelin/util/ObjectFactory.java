package com.bellelin.util;

public interface ObjectFactory
{
    /**
     * BasicObjectFactory throws IllegalArgumentException for names outside getObjectList() and for
     * names it cannot instantiate.
     */
    public Object create(String objectName) throws IllegalArgumentException;

    public String[] getObjectList();    // returns a list of object names available
    public String getDefaultObject();   // returns the default
    public int getDefaultIndex();       // returns the location of the default (indexed starting at 0)
}
