package unnamed;

/**
 * Holds one quote as strings exactly as received, with no parsing or checking.
 */
public class QuoteData {

    /**
     * Sector, low, prev close, pe, eps and yield can be set but have no getter, so they are read
     * only through copy.
     */
    private String symbol;          
    private String name;            
    private String exchange;        
    private String sector;          
    private String industry;        
    private String price;           
    private String change;          
    private String volume;          
    private String high;            
    private String low;             
    private String open;            
    private String close;           
    private String prevClose;      
    private String marketCap;       
    private String pe;              
    private String eps;             
    private String yield;           

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }
    
    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String value) {
        this.change = value;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getOpen() {
        return open;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getClose() {
        return close;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setClose(String close) {
        this.close = close;
    }
    
    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public void setPe(String pe) {
        this.pe = pe;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }
    
    /**
     * Shallow copy; strings are immutable, so the copy shares no changeable state with this
     * object.
     */
    public QuoteData copy() {
        QuoteData copy = new QuoteData();
        copy.symbol = this.symbol;
        copy.name = this.name;
        copy.exchange = this.exchange;
        copy.sector = this.sector;
        copy.industry = this.industry;
        copy.price = this.price;
        copy.change = this.change;
        copy.volume = this.volume;
        copy.high = this.high;
        copy.low = this.low;
        copy.open = this.open;
        copy.close = this.close;
        copy.prevClose = this.prevClose;
        copy.marketCap = this.marketCap;
        copy.pe = this.pe;
        copy.eps = this.eps;
        copy.yield = this.yield;
        return copy;
    }

}
