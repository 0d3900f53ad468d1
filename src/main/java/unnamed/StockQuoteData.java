/*
 * Every rating field has a getter and a setter, but symbol has only a setter, and copy carries it
 * over. copy moves all eight fields into a new instance. Since the values are immutable Strings,
 * setter calls on the copy and on the original stay independent. No value is parsed or checked, so
 * null and empty strings pass through as given.
 */
package unnamed;

/**
 * A plain holder for one period's analyst ratings (the Type, kept in symbol, then the count of each
 * rating and the mean rating), with every value kept as an unparsed string.
 */
public class StockQuoteData
{
    private String symbol;
    private String buy;
    private String outperform;
    private String hold;
    private String underperform;
    private String sell;
    private String noOpinion;
    private String meanRating;

    /**
     * Only this setter and copy touch symbol.
     */
    public void setSymbol(String s)
    {
        symbol = s;
    }

    public String getBuy()
    {
        return buy;
    }

    public void setBuy(String s)
    {
        buy = s;
    }

    public String getOutperform()
    {
        return outperform;
    }

    public void setOutperform(String s)
    {
        outperform = s;
    }

    public String getHold()
    {
        return hold;
    }

    public void setHold(String s)
    {
        hold = s;
    }

    public String getUnderperform()
    {
        return underperform;
    }

    public void setUnderperform(String s)
    {
        underperform = s;
    }

    public String getSell()
    {
        return sell;
    }

    public void setSell(String s)
    {
        sell = s;
    }

    public String getNoOpinion()
    {
        return noOpinion;
    }

    public void setNoOpinion(String s)
    {
        noOpinion = s;
    }

    public String getMeanRating()
    {
        return meanRating;
    }

    public void setMeanRating(String s)
    {
        meanRating = s;
    }

    /**
     * The field-by-field copy includes symbol, which has no getter.
     */
    public StockQuoteData copy()
    {
        StockQuoteData stockquotedata = new StockQuoteData();
        stockquotedata.buy = buy;
        stockquotedata.hold = hold;
        stockquotedata.meanRating = meanRating;
        stockquotedata.noOpinion = noOpinion;
        stockquotedata.outperform = outperform;
        stockquotedata.sell = sell;
        stockquotedata.symbol = symbol;
        stockquotedata.underperform = underperform;
        return stockquotedata;
    }
}
