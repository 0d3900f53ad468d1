package unnamed;

/**
 * Implemented by screens that must lay out again when the display size changes.
 */
public interface Screen {
	/**
	 * This method should be published as part of the Screen's public interface. It's invoked when the screens size changes.
	 * @param width the screens new width in pixel.
	 * @param height the screens new height in pixel.
	 */
	public void sizeChanged(int width, int height);
	
}
