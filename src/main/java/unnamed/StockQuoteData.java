package unnamed;

/**
 * A plain holder for one stock quote, with every value kept as an unparsed string.
 */
public class StockQuoteData
{
    private String symbol;
    private String company;
    private String price;
    private String change;
    private String high;
    private String low;
    private String volume;
    private String percent;

    public void setSymbol(String s)
    {
        symbol = s;
    }

    public String getCompany()
    {
        return company;
    }

    public void setCompany(String s)
    {
        company = s;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String s)
    {
        price = s;
    }

    public String getChange()
    {
        return change;
    }

    public void setChange(String s)
    {
        change = s;
    }

    public String getHigh()
    {
        return high;
    }

    public void setHigh(String s)
    {
        high = s;
    }

    public String getLow()
    {
        return low;
    }

    public void setLow(String s)
    {
        low = s;
    }

    public String getVolume()
    {
        return volume;
    }

    public void setVolume(String s)
    {
        volume = s;
    }

    public String getPercent()
    {
        return percent;
    }

    public void setPercent(String s)
    {
        percent = s;
    }

    /**
     * Copies each field reference into a new object. Strings are immutable, so the copy and the
     * original cannot affect each other's values.
     */
    public StockQuoteData copy()
    {
        StockQuoteData stockquotedata = new StockQuoteData();
        stockquotedata.company = company;
        stockquotedata.change = change;
        stockquotedata.percent = percent;
        stockquotedata.volume = volume;
        stockquotedata.price = price;
        stockquotedata.low = low;
        stockquotedata.symbol = symbol;
        stockquotedata.high = high;
        return stockquotedata;
    }
}
