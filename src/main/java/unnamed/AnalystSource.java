/*
 * Fetches an XML document from url and turns it into analyst rating and consensus records for a
 * ResultHolder. load() starts a PageLoader with this object as its callback, and onDataLoaded
 * parses the reply with a pull parser. The parse fills analystRatings and consensusList, which are
 * added to results only once the closing Money tag is reached. The listener's setItems gets an
 * empty Vector for a NO_DATA reply and results otherwise, including after a parse failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Loads a company's analyst data from url. It hands the listener a Vector holding two Vectors:
 * the rating entries first, then the consensus entries.
 */
public class AnalystSource implements ImageCallback
{
	public  String        url          = "";
	/**
	 * Copies of each parsed Analyst element, in document order.
	 */
	public  Vector        analystRatings  = null;
	public  Vector	      consensusList   = null;
	/**
	 * What setItems receives: the two lists once the whole document parsed, nothing if parsing
	 * threw first.
	 */
	public  Vector        results		  = null;
		
	/**
	 * Scratch record, replaced by a new one at each Analyst element.
	 */
	StockQuoteData	 analystRating         = new StockQuoteData();
	ConsensusBuilder	 consensus    	   = new ConsensusBuilder();
	
	ResultHolder listener = null;
	
	public AnalystSource(String url, ResultHolder listener)
	{
		// url is normalised once here; load() uses the stored form.
		this.url     = StringUtil.normalize(url);
		analystRatings  = new Vector();
		consensusList   = new Vector();
		results         = new Vector();

		this.listener = listener;
	}
	
	public void load()
	{
		new PageLoader(url, PageLoader.KIND_DEFAULT, this, true, PageLoader.USER_AGENT);
	}

	public void onDataLoaded(String data)
	{
		// The NO_DATA marker is matched ignoring case; any other text is parsed as XML.
		if (data.equalsIgnoreCase("NO_DATA"))
        {
        	listener.setItems(new Vector()); /* send an empty result to resultHolder*/
        }
		else
	    {
			KXmlParser xp = null;
			InputStreamReader isr = null;
			ByteArrayInputStream bais = null;

			try
			{
				// getBytes and InputStreamReader both use the platform default encoding, so the
				// text turns back into the same characters for the parser.
				byte[] bytes = data.getBytes();
				bais = new ByteArrayInputStream(bytes);
				isr = new InputStreamReader(bais);
				xp = new KXmlParser();
				xp.setInput(isr);
				String tagName, tag;

				// After this single next() the parser must sit on the Money start tag, or require
				// throws and the listener gets the empty results.
				xp.next();
				xp.require(XmlPullParser.START_TAG, null, "Money");

				// Each pass handles one child of Money and the loop ends at Money's end tag;
				// require then demands a start tag, so any text event between children, whitespace
				// included, throws.
				while(xp.next() != XmlPullParser.END_TAG)
				{
					xp.require(XmlPullParser.START_TAG, null, null);
					tag = xp.getName().trim();
					
					if(tag.equals("Analyst"))
					{
						analystRating = new StockQuoteData();
						while(xp.next() != XmlPullParser.END_TAG)
						{
							xp.require(XmlPullParser.START_TAG, null, null);
							tagName = xp.getName();
							tagName = tagName.trim();
																		
							if (tagName.equals("Type"))
							{
								// The Type value is stored through setSymbol.
								analystRating.setSymbol(xp.nextText());
							}
							else if (tagName.equals("Buy"))
							{
								analystRating.setBuy(xp.nextText());
							}
							else if (tagName.equals("OuterPerform"))
							{
								analystRating.setOutperform(xp.nextText());
							}
							else if (tagName.equals("Hold"))
							{
								analystRating.setHold(xp.nextText());
							}
							else if (tagName.equals("UnderPerform"))
							{
								analystRating.setUnderperform(xp.nextText());
							}
							else if (tagName.equals("Sell"))
							{
								analystRating.setSell(xp.nextText());
							}
							else if (tagName.equals("NoOpinion"))
							{
								analystRating.setNoOpinion(xp.nextText());
							}
							else if (tagName.equals("MeanRating"))
							{
								analystRating.setMeanRating(xp.nextText());
							}	
							
							// nextText leaves the xp on the end tag. An unrecognised child is
							// still on its start tag here, so require throws and parsing stops.
							xp.require(XmlPullParser.END_TAG, null, tagName);
								
						}
						
						xp.require(XmlPullParser.END_TAG, null, "Analyst");
						
						// Each Analyst element fills a new analystRating; its copy() is what gets
						// stored, so a tag missing here stays unset.
						analystRatings.addElement(analystRating.copy());
					}
					
					// Parsed like Analyst: a fresh builder per element, with its copy appended to
					// consensusList.
					if(tag.equals("Consensus"))
					{
						consensus = new ConsensusBuilder();
						while(xp.next() != XmlPullParser.END_TAG)
						{
							xp.require(XmlPullParser.START_TAG, null, null);
							tagName = xp.getName();
							tagName = tagName.trim();
																		
							if (tagName.equals("Recommendation"))
							{
								consensus.setView(xp.nextText());
							}
							else if (tagName.equals("NextEarnings"))
							{
								consensus.setNextEarning(xp.nextText());
							}
							else if (tagName.equals("CompanyFiscalYearEndMonth"))
							{
								consensus.setFiscalYearEndMonth(xp.nextText());
							}
							else if (tagName.equals("LastUpdated"))
							{
								consensus.setLastUpdated(xp.nextText());
							}								
							
							xp.require(XmlPullParser.END_TAG, null, tagName);
								
						}
						
						xp.require(XmlPullParser.END_TAG, null, "Consensus");
						
						consensusList.addElement(consensus.copy());
					}
					
					// Only Analyst and Consensus children are on their end tag here; any other
					// child of Money is still on its start tag, so require throws and the parse
					// stops.
					xp.require(XmlPullParser.END_TAG, null, tag);
				}
				xp.require(XmlPullParser.END_TAG, null, "Money");
				
				// Reached only when the whole document parsed; an exception earlier leaves results
				// without either list.
				results.addElement(analystRatings);
				results.addElement(consensusList);
			}
			catch(Exception ex)
			{
				// Errors are only printed; control falls through and results is still delivered.
				ex.printStackTrace();
			}
			
			listener.setItems(results); /* send results to resultHolder*/
			
	    }
	}

	/**
	 * Image loads are not used by this source, so the callback does nothing.
	 */
	public void onImageLoaded(Image image, int requestId)
	{ return; }



}
