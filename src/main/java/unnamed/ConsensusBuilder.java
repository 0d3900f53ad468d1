package unnamed;

/**
 * Mutable holder for one row. Price and change can be set but not read back.
 */
public class ConsensusBuilder {
	private String symbol;
	private String company;
	private String price;
	private String change;
	
	/**
	 * @return the symbol, which holds the consensus view
	 */
	public String getView() {
		return symbol;
	}
	/**
	 * @param symbol the symbol to set
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	/**
	 * @return the company, which holds the next earnings date
	 */
	public String getNextEarning() {
		return company;
	}
	/**
	 * @param company the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @param change the change to set
	 */
	public void setChange(String change) {
		this.change = change;
	}
	
	/**
	 * The fields are immutable Strings, so later setter calls on either object do not affect the
	 * other.
	 */
	public ConsensusBuilder copy(){
		ConsensusBuilder build = new ConsensusBuilder();
		build.symbol=symbol;
		build.company=company;
		build.price=price;
		build.change=change;
		
		return build;
	}
	

}
