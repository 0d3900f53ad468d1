/*
 * Holds a company name and code; copy returns a new record, so one instance can be reused as a
 * builder.
 */
package unnamed;

public class StockRecord {

	
	String name; 
	String code;
	
	public void setCode(String s) {
		this.code = s;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public StockRecord copy() {
		StockRecord copy = new StockRecord();
		copy.name = name;
		copy.code = code;
		return copy;
	}
}
