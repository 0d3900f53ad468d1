package unnamed;

/**
 * Kind of an AlertScreen.
 */
public class AlertType {
	/**
	 * The class has no fields, so instances differ only by identity.
	 */
	public static final AlertType DEFAULT_TYPE = new AlertType();
}
