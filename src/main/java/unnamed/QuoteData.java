/*
 * Mutable holder for one quote, with every value kept as the string it arrives in and no parsing
 * or checking. Setters fill fields in any order, and copy() duplicates all of them. Sector, low,
 * pe, eps and yield each have a setter but no getter in this class.
 */
package unnamed;

public class QuoteData {

    private String companyCode;          
    /**
     * Price, volume and change values stay as text; nothing here converts them, so an empty or
     * null value is stored exactly as given.
     */
    private String lastTradedPrice;            
    private String volume;        
    private String sector;          
    private String industry;        
    private String symbol;           
    private String lastUpdated;          
    private String percentChange;          
    private String change;            
    private String low;             
    private String open;            
    /**
     * previousClose and prevClose are independent fields. setPreviousClose and setPrevClose each
     * write only their own field, and getPreviousClose reads only previousClose.
     */
    private String previousClose;           
    private String prevClose;      
    private String openInterest;       
    private String pe;              
    private String eps;             
    private String yield;           

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getLastTradedPrice() {
        return lastTradedPrice;
    }

    public void setLastTradedPrice(String lastTradedPrice) {
        this.lastTradedPrice = lastTradedPrice;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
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

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String value) {
        this.lastUpdated = value;
    }

    public String getPercentChange() {
        return percentChange;
    }

    public void setPercentChange(String percentChange) {
        this.percentChange = percentChange;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getOpen() {
        return open;
    }

    /**
     * low has only this setter; no method in this class returns it.
     */
    public void setLow(String low) {
        this.low = low;
    }

    public String getPreviousClose() {
        return previousClose;
    }

    public String getOpenInterest() {
        return openInterest;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setPreviousClose(String previousClose) {
        this.previousClose = previousClose;
    }
    
    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public void setOpenInterest(String openInterest) {
        this.openInterest = openInterest;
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
     * Copies all seventeen fields one by one, so a field added to the class must also be added
     * here or copies will lose it. The Strings are shared rather than duplicated, which is enough
     * because they are immutable.
     */
    public QuoteData copy() {
        QuoteData copy = new QuoteData();
        copy.companyCode = this.companyCode;
        copy.lastTradedPrice = this.lastTradedPrice;
        copy.volume = this.volume;
        copy.sector = this.sector;
        copy.industry = this.industry;
        copy.symbol = this.symbol;
        copy.lastUpdated = this.lastUpdated;
        copy.percentChange = this.percentChange;
        copy.change = this.change;
        copy.low = this.low;
        copy.open = this.open;
        copy.previousClose = this.previousClose;
        copy.prevClose = this.prevClose;
        copy.openInterest = this.openInterest;
        copy.pe = this.pe;
        copy.eps = this.eps;
        copy.yield = this.yield;
        return copy;
    }

}
