package unnamed;

/**
 * Static helpers for input fields.
 */
public final class FieldUtil {

	public static void setConstraints(InputField field, int constraints) {
		// Passes the value straight to the field, with no check here.
		field.setConstraints(constraints);
	}
}
