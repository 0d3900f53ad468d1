/*
 * Maps numeric company codes, held as strings, to short upper-case company symbols through one
 * static table that is filled on the first lookup. getCompanyName is the only caller of populate.
 * It fills the table while the unfilled flag is set and then reads the symbol for the given code.
 */
package unnamed;

import java.util.Hashtable;

public class CompanyNames
{
	/**
	 * True until populate() has filled the table.
	 */
	private static boolean unfilled=true;
	
	/**
	 * The table is static, so every caller shares it for as long as the class is loaded.
	 */
	private static Hashtable companies = new ResultMap();
	
	/**
	 * Puts every code and symbol pair into the table and then clears the unfilled flag.
	 */
	private static void populate()
	{
		// The table is cleared before filling, so a run of populate leaves only the pairs below
		// rather than adding them to leftovers.
		companies.clear();
	// Keys are eight-digit strings, apart from the two with a .01 suffix below. A lookup matches
	// the whole key string, so a code with extra characters around it finds nothing. The pairs are
	// listed in ASCII order of symbol, so a new pair can be placed by its name; the order does not
	// affect lookups.
	companies.put("13190098", "3IINFOTECH");
	companies.put("15120001", "ABAN");
	companies.put("13130003", "ABB");
	companies.put("16680013", "ABGSHIP");
	companies.put("17010009", "ABIRLANUVO");
	companies.put("11510001", "ACC");
	companies.put("16610041", "ADANIENT");
	companies.put("16610491", "ADANIPOWER");
	companies.put("14030009", "ALBK");
	companies.put("16010040", "ALOKTEXT");
	companies.put("11510005", "AMBUJACEM");
	companies.put("14030021", "ANDHRABANK");
	companies.put("15150010", "APIL");
	companies.put("10680001", "APOLLOTYRE");
	// %26 is the percent-encoded form of &, so this value is returned already escaped, in the form
	// a URL query string needs.
	companies.put("13130005", "AREVAT%26D");
	companies.put("10510001", "ASHOKLEY");
	companies.put("11580001", "ASIANPAINT");
	companies.put("12540244", "AUROPHARMA");
	companies.put("14030047", "AXISBANK");
	companies.put("10540026", "BAJAJ-AUTO");
	companies.put("11080002", "BAJAJHIND");
	companies.put("10540002", "BAJAJHLDNG");
	companies.put("11080026", "BALRAMCHIN");
	companies.put("14030010", "BANKBARODA");
	companies.put("14030011", "BANKINDIA");
	companies.put("16510001", "BATAINDIA");
	companies.put("13110034", "BEL");
	companies.put("17010049", "BEML");
	companies.put("13520218", "BGRENERGY");
	companies.put("13570004", "BHARATFORG");
	companies.put("15200022", "BHARTIARTL");
	companies.put("13510039", "BHEL");
	companies.put("15540019", "BHUSANSTL");
	companies.put("11140013", "BIOCON");
	companies.put("16010003", "BOMDYEING");
	companies.put("10610013", "BOSCHLTD");
	companies.put("12140020", "BPCL");
	companies.put("16490208", "BRFL");
	companies.put("15120019", "CAIRN");
	companies.put("14030061", "CANBK");
	companies.put("14030013", "CENTRALBK");
	companies.put("17010003", "CENTURYTEX");
	companies.put("15130004", "CESC");
	companies.put("12100013", "CHAMBLFERT");
	companies.put("12140021", "CHENNPETRO");
	companies.put("12540010", "CIPLA");
	companies.put("12520001", "COLPAL");
	companies.put("17010061", "CONCOR");
	companies.put("16490165", "COREPROTEC");
	companies.put("13150001", "CROMPGREAV");
	companies.put("13540003", "CUMMINSIND");
	companies.put("12540103", "DABUR");
	companies.put("14030104", "DCB");
	companies.put("17080026", "DCHL");
	companies.put("14030014", "DENABANK");
	companies.put("17040190", "DISHTV");
	companies.put("12540408", "DIVISLAB");
	companies.put("13520062", "DLF");
	companies.put("12540015", "DRREDDY");
	companies.put("16690070", "EDUCOMP");
	companies.put("17024786", "EKC");
	companies.put("10540004", "ESCORTS");
	companies.put("12140024", "ESSAROIL");
	companies.put("10550001", "EXIDEIND");
	companies.put("14030062", "FEDERALBNK");
	companies.put("12540511", "FORTIS");
	companies.put("14010399", "FSL");
	companies.put("15120010", "GAIL");
	companies.put("16580004", "GESHIP");
	companies.put("12540022", "GLAXO");
	companies.put("15110037", "GMDCLTD");
	companies.put("15210029", "GMRINFRA");
	companies.put("12520018", "GODREJIND");
	companies.put("17010006", "GRASIM");
	companies.put("12140048", "GSPL");
	companies.put("15140026", "GTL");
	companies.put("13190872", "GTLINFRA");
	companies.put("15120018", "GTOFFSHORE");
	companies.put("15130101", "GVKPIL");
	companies.put("13150020", "HAVELLS");
	companies.put("11600006", "HCC");
	companies.put("13020101", "HCLTECH");
	companies.put("14080001", "HDFC");
	companies.put("14030055", "HDFCBANK");
	companies.put("11620084", "HDIL");
	companies.put("10540005", "HEROHONDA");
	companies.put("13020069", "HEXAWARE");
	companies.put("15040001", "HINDALCO");
	companies.put("17020035", "HINDOILEXP");
	companies.put("12140018", "HINDPETRO");
	companies.put("12520002", "HINDUNILVR");
	companies.put("15100034", "HINDZINC");
	companies.put("16560006", "HOTELEELA");
	companies.put("11620069", "IBREALEST");
	companies.put("14030056", "ICICIBANK");
	companies.put("14060328", "ICSA");
	companies.put("14040004", "IDBI");
	companies.put("15200008", "IDEA");
	companies.put("14040034", "IDFC");
	companies.put("14040003", "IFCI");
	companies.put("12300008", "IGL");
	companies.put("16560007", "INDHOTEL");
	companies.put("11510006", "INDIACEM");
	companies.put("14010485", "INDIAINFO");
	companies.put("14030019", "INDIANB");
	companies.put("14030054", "INDUSINDBK");
	companies.put("13020007", "INFOSYSTCH");
	companies.put("14030015", "IOB");
	companies.put("12140022", "IOC");
	companies.put("11600148", "IRB");
	companies.put("15550003", "ISPATIND");
	companies.put("12630003", "ITC");
	companies.put("11600039", "IVRCLINFRA");
	companies.put("16600015", "JETAIRWAYS");
	companies.put("15580014", "JINDALSAW");
	companies.put("15540044", "JINDALSTEL");
	companies.put("17024746", "JINDALSWHL");
	companies.put("17020012", "JISLJALEQS");
	companies.put("11520073", "JPASSOCIAT");
	companies.put("15130060", "JPPOWER");
	companies.put("15530059", "JSWSTEEL");
	companies.put("16600017", "KFA");
	companies.put("14060005", "KOTAKBANK");
	companies.put("11070072", "KSOILS");
	companies.put("14030036", "KTKBANK");
	companies.put("14080009", "LICHSGFIN");
	companies.put("13530004", "LITL");
	companies.put("17010013", "LT");
	companies.put("12540136", "LUPIN");
	// This value is also stored percent-encoded, so a caller that wants the plain symbol must
	// decode %26 itself.
	companies.put("10520003", "M%26M");
	companies.put("10520005", "MARUTI");
	companies.put("12540033", "MAX");
	companies.put("11100025", "MCDOWELL-N");
	companies.put("11040017", "MCLEODRUSS");
	companies.put("16580012", "MLL");
	companies.put("13010024", "MOSERBAER");
	companies.put("13020026", "MPHASIS");
	companies.put("10680013", "MRF");
	companies.put("12130017", "MRPL");
	companies.put("15140011", "MTNL");
	companies.put("17025086", "MUNDRAPORT");
	companies.put("12100009", "NAGARFERT");
	companies.put("15040013", "NATIONALUM");
	companies.put("11610008", "NCC");
	companies.put("15110006", "NEYVELILIG");
	companies.put("15130012", "NHPC");
	companies.put("17023929", "NIFTY");
	companies.put("15110018", "NMDC");
	companies.put("15210002", "NOIDATOLL");
	companies.put("15130025", "NTPC");
	companies.put("13190253", "OFSS");
	companies.put("12140038", "OIL");
	companies.put("12140006", "ONGC");
	companies.put("15200058", "ONMOBILE");
	companies.put("12670014", "OPTOCIRCUI");
	companies.put("11620051", "ORBITCORP");
	companies.put("12540151", "ORCHIDCHEM");
	companies.put("14030066", "ORIENTBANK");
	companies.put("16070001", "PANTALOONR");
	companies.put("11600067", "PATELENG");
	companies.put("13190613", "PATNI");
	companies.put("12140039", "PETRONET");
	companies.put("14040029", "PFC");
	companies.put("12540035", "PIRHEALTH");
	companies.put("14030016", "PNB");
	companies.put("13020085", "POLARIS");
	companies.put("15130029", "POWERGRID");
	companies.put("13520092", "PRAJIND");
	companies.put("15130047", "PTC");
	companies.put("13520182", "PUNJLLOYD");
	companies.put("12540040", "RANBAXY");
	companies.put("15200050", "RCOM");
	companies.put("14040025", "RECLTD");
	companies.put("14060009", "RELCAPITAL");
	companies.put("12150008", "RELIANCE");
	companies.put("15130003", "RELINFRA");
	companies.put("17040027", "RELMEDIA");
	companies.put("11320019", "RENUKA");
	companies.put("13010011", "ROLTA");
	companies.put("15130035", "RPOWER");
	companies.put("11070014", "RUCHISOYA");
	companies.put("15510002", "SAIL");
	companies.put("11510092", "SAMRUDDHI");
	companies.put("14030001", "SBIN");
	companies.put("16580017", "SCI");
	companies.put("17020022", "SESAGOA");
	companies.put("13040003", "SIEMENS");
	companies.put("17010001", "SINTEX");
	companies.put("16050029", "SKUMARSYNF");
	companies.put("11620058", "SOBHA");
	companies.put("14070015", "SREINFRA");
	companies.put("14060030", "SRTRANSFIN");
	companies.put("15050007", "STER");
	companies.put("11010002", "STERLINBIO");
	companies.put("15140056", "STRTECH");
	companies.put("12540191", "SUNPHARMA");
	companies.put("17040158", "SUNTV");
	companies.put("15130070", "SUZLON");
	companies.put("14030048", "SYNDIBANK");
	companies.put("12090010", "TATACHEM");
	companies.put("15140032", "TATACOMM");
	companies.put("12660006", "TATAGLOBAL");
	companies.put("10510008", "TATAMOTORS");
	companies.put("15130008", "TATAPOWER");
	companies.put("15510001", "TATASTEEL");
	companies.put("13020033", "TCS");
	// 10520003.01 is a separate key from 10520003, which maps to M%26M above, so only the full
	// suffixed string returns TECHM.
	companies.put("10520003.01", "TECHM");
	companies.put("12600001", "TITAN");
	companies.put("15120011", "TRIVENI");
	// As with TECHM, only the full string with its .01 suffix finds TTML.
	companies.put("15200002.01", "TTML");
	companies.put("13190819", "TULIP");
	companies.put("17040004", "TV-18");
	companies.put("10540010", "TVSMOTOR");
	companies.put("14030017", "UCOBANK");
	companies.put("11520068", "ULTRACEMCO");
	companies.put("14030018", "UNIONBANK");
	companies.put("12060021", "UNIPHOS");
	companies.put("11610003", "UNITECH");
	companies.put("14060139", "VIDEOIND");
	companies.put("14030026", "VIJAYABANK");
	companies.put("17010017", "VOLTAS");
	companies.put("15580090", "WELCORP");
	companies.put("11060011", "WIPRO");
	companies.put("14030144", "YESBANK");
	companies.put("17020092", "ZEEL");
	// The flag is cleared only after the last put, so getCompanyName keeps calling populate until
	// a fill has run to the end.
	unfilled=false;
	}
	
	
	
	/**
	 * Returns the symbol the table holds for code, filling the table first if it has not been
	 * filled yet.
	 */
	public static String getCompanyName(String code)
	{
		if(unfilled)populate();
		return (String)companies.get(code);
	}
}
