package unnamed;

import java.io.IOException;

/**
 * String helpers for the URLs the loaders are given.
 */
public final class StringUtil {

	/**
	 * The URL without surrounding white space.
	 */
	public static String normalize(String s) {
		return s.trim();
	}

	/**
	 * Percent-encodes, as UTF-8, what a URL can't carry (spaces, control and non-ASCII characters,
	 * quotes, brackets, '#') and keeps the rest, so a whole URL holding a typed query can be passed.
	 */
	public static String encodeUrl(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (IOException ex) {
			// Without UTF-8 support, the platform's default encoding is used.
			bytes = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// & 0xff turns the signed byte into 0 to 255. A space becomes %20 and "é" becomes
			// %C3%A9.
			int c = bytes[i] & 0xff;
			// '%' is kept, so sequences that are already encoded pass through unchanged.
			if (c > ' ' && c < 127 && "\"#<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}
}
