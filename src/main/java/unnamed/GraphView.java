package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GraphView extends ResultHolder {
  private StockChart graph = null;
  private String title = "";
  private String symbol = "";
  private String range = "";
  private int side = 0;
  private ResultHolder parent;

  /**
   * Registers itself as the current screen, then builds and shows the chart at once.
   */
  public GraphView(final String title, final String symbol, final String range, final ResultHolder parent, int side) {
    SplashScreen.current = this;  
    this.title = title;
    this.symbol = symbol;
    this.range = range;
    this.side  = side;
    this.parent = parent;
    buildGraph();
  }
  
  private void buildGraph() {
  	// Requires the "home-R" image in the theme cache; its height sets the margins around the
  	// chart.
  	int ibHeight = ((Image)Theme.imageCache.get("home-R")).getHeight();
    // Portrait when taller than wide. For example, height 320 with ibHeight 40 gives a chart 300
    // high, and logged-in width shrinks by 10.
    if (SplashScreen.screenHeight > SplashScreen.screenWidth) {
    	int graphWidth = SplashScreen.screenWidth;
    	if(Theme.isLoggedIn) {
    	  graphWidth= SplashScreen.screenWidth - (ibHeight/4);	
    	} 
    	if(side == 0){
    		Theme.needPreviousClose=true;
    	}
    	//Draw Graph
    	graph = new StockChart(
    			graphWidth, // Width
    			(SplashScreen.screenHeight - (ibHeight / 2)), // height
        "Graph", // title
        symbol, // symbol
        range, // range
        this, // holder
        1, 
        true, // portrait
        false,
        side);
    } else {
    	// In landscape this value is passed as the chart height, not its width; logged in, it is
    	// screenHeight minus 1.25 times ibHeight.
    	int graphWidth = SplashScreen.screenHeight - (ibHeight / 2);
    	if(Theme.isLoggedIn) {
    	  graphWidth= SplashScreen.screenHeight - ibHeight - ibHeight/4;	
    	}
    	// Side 0 turns on the global offline flag for both orientations.
    	if(side == 0){
    		Theme.needPreviousClose=true;
    	}
      graph = new StockChart( SplashScreen.screenWidth, graphWidth, 
          "Graph", // title
          symbol, // symbol
          range, // range
         this, // holder
         1,
         false, // portrait
         false,
         side);
    }
        
    // The screen is given the title followed by the chart.
    Vector v = new Vector();
    v.addElement(title);
    v.addElement(graph);
    StockMidlet.midlet.showPage(v);
  }

	public ResultHolder getParent() {
		return parent;
	}

	public void onParentClosed(ResultHolder parent) {
		this.parent = null;
	}	
}
