package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GraphView extends ResultHolder {
  private StockChart graph = null;
  private String title = "";
  private String companyCode = "";
  private String markLastPrice = "";
  private int labelMode = 0;
  private ResultHolder parent;

  /**
   * Registers itself as the current screen, then builds and shows the chart at once.
   */
  public GraphView(final String title, final String companyCode, final String markLastPrice, final ResultHolder parent, int labelMode) {
    SplashScreen.current = this;  
    this.title = title;
    this.companyCode = companyCode;
    this.markLastPrice = markLastPrice;
    this.labelMode  = labelMode;
    this.parent = parent;
    buildGraph();
  }
  
  private void buildGraph() {
  	// Requires the "home-R" image in the theme cache; its height sets the margins around the
  	// chart.
  	int iconHeight = ((Image)Theme.imageCache.get("home-R")).getHeight();
    // Portrait when taller than wide. For example, height 320 with iconHeight 40 gives a chart 300
    // high, and logged-in width shrinks by 10.
    if (SplashScreen.screenHeight > SplashScreen.screenWidth) {
    	int graphWidth = SplashScreen.screenWidth;
    	if(Theme.isLoggedIn) {
    	  graphWidth= SplashScreen.screenWidth - (iconHeight/4);	
    	} 
    	if(labelMode == 0){
    		Theme.needPreviousClose=true;
    	}
    	//Draw Graph
    	graph = new StockChart(
    			graphWidth, // Width
    			(SplashScreen.screenHeight - (iconHeight / 2)), // height
        "Graph", // title
        companyCode, // company code
        markLastPrice, // mark the last price
        this, // holder
        1, 
        true, // portrait
        false,
        labelMode);
    } else {
    	// In landscape this value is the chart height; logged in, it is
    	// screenHeight minus 1.25 times iconHeight.
    	int graphHeight = SplashScreen.screenHeight - (iconHeight / 2);
    	if(Theme.isLoggedIn) {
    	  graphHeight= SplashScreen.screenHeight - iconHeight - iconHeight/4;	
    	}
    	// Label mode 0 asks for the previous close for both orientations.
    	if(labelMode == 0){
    		Theme.needPreviousClose=true;
    	}
      graph = new StockChart( SplashScreen.screenWidth, graphHeight, 
          "Graph", // title
          companyCode, // company code
          markLastPrice, // mark the last price
         this, // holder
         1,
         false, // portrait
         false,
         labelMode);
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
