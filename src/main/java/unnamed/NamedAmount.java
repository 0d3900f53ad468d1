/*
 * Mutable pair of a string label and a double amount; copy() returns a new object holding both
 * values, so later setter calls on either object do not affect the other.
 */
package unnamed;

/**
 * Little box for the mutable data.
 */
public class NamedAmount {
	private String label;
	private double amount;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public NamedAmount copy() {
		NamedAmount result = new NamedAmount();
		result.label = label;
		result.amount = amount;
		return result;
	}
}
