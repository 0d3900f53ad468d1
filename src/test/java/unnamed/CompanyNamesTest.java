/*
 * Checks that CompanyNames.getCompanyName maps a code to its symbol, keeps a percent-encoded
 * symbol encoded, and returns null for an unknown code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CompanyNamesTest {

	@Test
	public void looksUpSymbolsByCodeAndKeepsEncodedOnes() {
		assertEquals("WIPRO", CompanyNames.getCompanyName("11060011"));
		assertEquals("AREVAT%26D", CompanyNames.getCompanyName("13130005"));
		assertNull(CompanyNames.getCompanyName("99999999"));
	}
}
