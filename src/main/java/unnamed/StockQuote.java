/*
 * Holds one quote's symbol, name, price and change as strings; copy builds a new quote with every
 * field, including symbol, which has no setter.
 */
package unnamed;

public class StockQuote {
  private String symbol;
  private String name;
  private String price;
  private String change;

  public void setName(String name) {
    this.name = name;
  }
  
  public void setPrice(String price) {
    this.price = price;
  }
  
  public void setChange(String change) {
    this.change = change;
  }
  
  public StockQuote copy() {
    StockQuote q = new StockQuote();
    q.change = this.change;
    q.name = this.name;
    q.price = this.price;
    q.symbol = this.symbol;
    
    return q;
  }
}
