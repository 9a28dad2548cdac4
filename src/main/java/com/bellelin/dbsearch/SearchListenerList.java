package com.bellelin.dbsearch;

import javax.swing.event.EventListenerList;


/**
 * Fires search events to SearchListeners kept in the inherited EventListenerList, in the reverse
 * of the order they were added.
 */
class SearchListenerList  extends EventListenerList {

//  This list of listeners uses the convention from the Java Tutorial:
//
//  The listener list's format is an array of pairs. The array appears to 
//  contain non-listener elements such as SearchListener.class, but these 
//  elements are really just the class objects serving as identifiers of 
//  the listener class. 
    //
    //  Each pair is (listener Class object, listener instance), so the
    //  listener instances sit at the odd indexes of the array.


    /** SearchListener management. */
    public void addSearchListener(SearchListener sl) {
        // Listeners are stored under SearchListener.class; the fire methods cast every listener to
        // SearchListener, so nothing of another type may be added under it.
        super.add(SearchListener.class, sl);
    }


    /** SearchListener management. */
    public void removeSearchListener(SearchListener sl) {
        super.remove(SearchListener.class, sl);
    }


    /**
    * Fire a query timed out event to all registered SearchListeners.
    */

    public void fireQueryTimedOut(SearchEvent se) {

        // Notify every registered listener, walking the list from the end.
        for (int i = listenerList.length-1; i > 0; i -= 2) {
            ((SearchListener)listenerList[i]).queryTimedOut(se);
        }
    }


    /**
    * Fire a query failed event to all registered SearchListeners.
    */
    public void fireQueryFailed(SearchEvent se) {
        // Starting at length-1 and stepping by 2 visits only the odd slots, which hold listeners;
        // i > 0 stops before the class slot at index 0. An empty list makes no calls.
        for (int i = listenerList.length-1; i > 0; i -= 2) {
            ((SearchListener)listenerList[i]).queryFailed(se);
        }
    }


    /**
     * Fire a search progress event to all registered SearchListeners, with the same reverse walk.
     */
    public void fireSearchProgress(SearchEvent se) {
        for (int i = listenerList.length-1; i > 0; i -= 2) {             
            ((SearchListener)listenerList[i]).searchProgress(se);
        }
    }


    /**
    * Fire a SearchCompleted event to all registered SearchListeners.
    */

    public void fireSearchCompleted(SearchEvent se) {
        for (int i = listenerList.length-1; i > 0; i -= 2) {
            ((SearchListener)listenerList[i]).searchCompleted(se);
        }
    }


    /**
    * Fire a searchCancelled event to all registered SearchListeners.
    */

    public void fireSearchCancelled(SearchEvent se) {
        for (int i = listenerList.length-1; i > 0; i -= 2) {
            ((SearchListener)listenerList[i]).searchCancelled(se);
        }
    }
}
