/*
 * Stand-in of the TuSdk photo SDK (org.lasque.tusdk): the filter manager. This stand-in has no
 * filters to load; TuSdk.checkFilterManager reports it inited at once.
 */
package org.lasque.tusdk.core.seles.tusdk;

/**
 * Filter manager.
 */
public class FilterManager {

    /**
     * Told when the filter manager is inited.
     */
    public interface FilterManagerDelegate {

        void onFilterManagerInited(FilterManager manager);
    }
}
