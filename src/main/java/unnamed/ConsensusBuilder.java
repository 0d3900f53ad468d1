package unnamed;

/**
 * Mutable holder for one consensus row. The fiscal year end month and the last update can be set
 * but not read back.
 */
public class ConsensusBuilder {
	private String view;
	private String nextEarning;
	private String fiscalYearEndMonth;
	private String lastUpdated;
	
	/**
	 * @return the consensus view
	 */
	public String getView() {
		return view;
	}
	/**
	 * @param view the consensus view to set
	 */
	public void setView(String view) {
		this.view = view;
	}
	/**
	 * @return the next earnings date
	 */
	public String getNextEarning() {
		return nextEarning;
	}
	/**
	 * @param nextEarning the next earnings date to set
	 */
	public void setNextEarning(String nextEarning) {
		this.nextEarning = nextEarning;
	}
	/**
	 * @param fiscalYearEndMonth the month the company's fiscal year ends
	 */
	public void setFiscalYearEndMonth(String fiscalYearEndMonth) {
		this.fiscalYearEndMonth = fiscalYearEndMonth;
	}
	/**
	 * @param lastUpdated the date of the last update to set
	 */
	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
	/**
	 * The fields are immutable Strings, so later setter calls on either object do not affect the
	 * other.
	 */
	public ConsensusBuilder copy(){
		ConsensusBuilder build = new ConsensusBuilder();
		build.view=view;
		build.nextEarning=nextEarning;
		build.fiscalYearEndMonth=fiscalYearEndMonth;
		build.lastUpdated=lastUpdated;
		
		return build;
	}
	

}
