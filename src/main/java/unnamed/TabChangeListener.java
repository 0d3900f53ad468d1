package unnamed;

/**
 * Two-step tab switch: a request that listeners may refuse, then a notice once the switch is done.
 */
public interface TabChangeListener {
	/**
	 * Notifies listeners about a tab change request.
	 * 
	 * @param oldTabIndex the current tab
	 * @param newTabIndex the requested tab
	 * @return true if the change was accepted, false to cancel the request
	 */
	boolean notifyTabChangeRequested(int oldTabIndex, int newTabIndex);
	
	/**
	 * Notifies listeners that the tab change has been completed.
	 * 
	 * @param oldTabIndex the old tab
	 * @param newTabIndex the now opened tab
	 */
	void notifyTabChangeCompleted(int oldTabIndex, int newTabIndex);
}
