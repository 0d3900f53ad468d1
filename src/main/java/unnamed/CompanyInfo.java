/*
 * Holds seven descriptive strings about one company. Setters fill them in any order, and copy()
 * returns a new instance with every field carried over. Only symbol, name, currency and sector
 * have getters in this class.
 */
package unnamed;

public class CompanyInfo {

    private String symbol;              
    private String name;                
    private String currency;            
    private String sector;            
    private String industry;          
    private String exchange;           
    private String date;               

    public void setIndustry(String industry) {
        this.industry = industry;
    }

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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * Copies field by field, so the new object shares the same String references. That is enough
     * because Strings cannot change, and later setter calls on either object leave the other
     * untouched.
     */
    public CompanyInfo copy() {
        CompanyInfo copy = new CompanyInfo();
        copy.symbol = this.symbol;
        copy.name = this.name;
        copy.currency = this.currency;
        copy.sector = this.sector;
        copy.industry = this.industry;
        copy.exchange = this.exchange;
        copy.date = this.date;
        return copy;
    }

}
