/*
 * Builds one tab of analysis rows for a company id. The constructor picks a feed URL from the
 * type, records its arguments in Theme.cachedResults, starts the loading indicator and calls
 * loadData, which hands the URL and this form to one loader. When setItems receives parsed
 * results, buildTabs turns them into column rows or a not-found label, stops the indicator and
 * passes the rows to the midlet under the same type. Each of the three types expects a different
 * shape of results.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

public class ReportForm extends ResultHolder {

    private String title = "";
    private String defaultSymbol = "tata";
    private boolean isReportCard = true;
    private boolean isAnalyst = false;
    private boolean isExpertTips = false;
    private String url = "";
    private String id;
    public static int TYPE_REPORT_CARD = 0;
    public static int TYPE_ANALYST = 1;
    public static int TYPE_EXPERT_TIPS = 2;
    /**
     * buildTabs uses this to pick the row layout; the three boolean flags mirror it for loadData.
     */
    private int type = 0;

    public ReportForm(String title, String id, int type) {
        // Registers this form as SplashScreen.current before any loading starts.
        SplashScreen.current = this;
        this.title = title;
        this.id = id;
        this.type = type;
        // The first if is separate from the else-if chain below, but the types are distinct
        // values, so at most one branch sets the URL. A type other than 0, 1 or 2 keeps the field
        // defaults, isReportCard true and url empty. loadData then starts a ReportLoader on an
        // empty URL, and buildTabs adds no rows.
        if(type == TYPE_REPORT_CARD) {
            isReportCard = true;
            isAnalyst = false;
            isExpertTips = false;
            // The id is appended as-is with no URL encoding, so it must already be valid inside a
            // query string.
            url = new StringBuffer().append("http://finance.example/m/reportcard.php?id=").append(id).toString();
        }
        
        if(type == TYPE_ANALYST) {
            isReportCard = false;
            isAnalyst = true;
            isExpertTips = false;
            url = new StringBuffer().append("http://finance.example/analyst/").append(id).append("/analyst.xml").toString();
        } else if(type == TYPE_EXPERT_TIPS) {
            isReportCard = false;
            isAnalyst = false;
            isExpertTips = true;
            url = new StringBuffer().append("http://finance.example/analyst/").append(id).append("/experttips.xml").toString();
        }
        
        // Replaces the shared vector with exactly three elements, in the order title, id and the
        // type boxed as Integer, so its earlier contents are dropped.
        Theme.cachedResults = new Vector();
        Theme.cachedResults.addElement(title);
        Theme.cachedResults.addElement(id);
        Theme.cachedResults.addElement(new Integer(type));
        // The indicator started here is stopped at the end of buildTabs, so it stays on until
        // results reach setItems.
        StockMidlet.midlet.loadingStart();
        // Called last because the loader reads url and the flags, and both are set above.
        loadData();
        
    }
    
    /**
     * One loader runs, chosen by the first true flag. Each loader gets the URL and this form, and
     * load() is called on it at once.
     */
    public void loadData() {
        if(isReportCard) {
            new ReportLoader(url, this).load();
        } else if(isAnalyst) {
            new AnalystSource(url, this).load();
        } else if(isExpertTips) {
            new RatingDataLoader(url, this).load();
        }
    }
    
    /**
     * Stores the results through the superclass first, because buildTabs reads them back with
     * getItems().
     */
    public void setItems(Vector results) {
        super.setItems(results);
        buildTabs();
    }
    
    private void buildTabs() {
        Vector items = new Vector();
        // Decided by screen height: more than 320 pixels turns it on, so a height of exactly 320
        // does not.
        boolean isWide = false;
        if(SplashScreen.screenHeight > 320) {
            isWide = true;
        }
        
        if(type == TYPE_REPORT_CARD) {
            String[] headers = {"Attribute", "Value", "Date"};
            // A header row in 0x608080 comes first, then one row per result. Result rows alternate
            // colour by index: 0x4E4947 on even indexes and 0x71746A on odd ones.
            items.addElement(new ThreeColumnItem(headers, 0x608080, 1, isWide, ThreeColumnItem.BOLD));
            String[] values = null;
            for(int i=0;i<getItems().size();i++) {
                int color = 0x4E4947;
                if(i%2 == 0) {
                    color = 0x4E4947;
                } else {
                    color = 0x71746A;
                }
                // Every result for this type must be a TextFields; any other type throws
                // ClassCastException.
                TextFields textFields = (TextFields)getItems().elementAt(i);

                values = new String[3];
                values[0] = textFields.getAttribute();
                // trim throws if the value is null.
                values[1] = textFields.getValue().trim();

                String date = textFields.getDate();
                if(date.length() == 0) {
                    values[2] = "";
                } else {
                    // When the first comma sits before position 7, the 12 characters after it are
                    // kept; otherwise, or with no comma, the first 8 characters. A comma in the
                    // last 12 positions, or a date shorter than 8 characters, throws.
                    if(date.indexOf(',') > -1 && date.indexOf(',') < 7) {
                        // For example, with the first comma at index 3, characters 4 through 15
                        // are kept, which needs a date of at least 16 characters.
                        date = date.substring(date.indexOf(',') + 1, date.indexOf(',') + 13);
                    } else {
                        date = date.substring(0, 8);
                    }
                    values[2] = date;
                }
                items.addElement(new ThreeColumnItem(values, color, 1, isWide, ThreeColumnItem.PLAIN));
            }
        } else if(type == TYPE_ANALYST) {
            // An empty result vector gives a single centred label instead of the table.
            if(getItems().size() == 0) {
                items.addElement(new LabelItem("No Analyst recommendations found!", SplashScreen.screenWidth, 0, Theme.symbolFont, LabelItem.ALIGN_CENTER, 1));
            } else {
                // Results must hold a Vector at index 0 with at least four StockQuoteData, used in
                // header order as Now, 30days, 60days and 90days. They must also hold a Vector at
                // index 1 whose first element is the ConsensusBuilder. Fewer elements throw
                // ArrayIndexOutOfBoundsException.
                StockQuoteData[] periods = new StockQuoteData[4];
                Vector periodData = (Vector)getItems().elementAt(0);
                periods[0] = (StockQuoteData)periodData.elementAt(0);
                periods[1] = (StockQuoteData)periodData.elementAt(1);
                periods[2] = (StockQuoteData)periodData.elementAt(2);
                periods[3] = (StockQuoteData)periodData.elementAt(3);

                ConsensusBuilder consensus = (ConsensusBuilder)((Vector)getItems().elementAt(1)).elementAt(0);
                // Two heading labels come before the table, each built by appending a consensus
                // value to a fixed caption. A null value appears as the text null.
                LabelItem viewLabel = new LabelItem(new StringBuffer().append("Consensus View : ").append(consensus.getView()).toString(), SplashScreen.screenWidth, 0, Theme.headingFont, LabelItem.ALIGN_NONE, 1);
                LabelItem earningLabel = new LabelItem(new StringBuffer().append("Consensus Next Earning : ").append(consensus.getNextEarning()).toString(), SplashScreen.screenWidth, 0, Theme.headingFont, LabelItem.ALIGN_NONE, 1);

                items.addElement(viewLabel);
                items.addElement(earningLabel);

                String[] headers = {"Action", "Now", "30days", "60days", "90days"};
                // FiveColumnItem reuses the BOLD and PLAIN style constants from ThreeColumnItem.
                items.addElement(new FiveColumnItem(headers, 0x608080, 1, isWide, ThreeColumnItem.BOLD));
                Vector values = new Vector();

                // Each pass builds one action row from the same getter called on the four periods.
                // Rows are only collected in values, and the pass for i == 6 turns all seven into
                // items, so the table order is Buy, OutPerform, Hold, UnderPerform, Sell,
                // NoOpinion, MeanRating.
                for(int i=0;i<7;i++) {
                    String[] value = new String[5];
                    if(i == 0) {
                        value[0] = "Buy";
                        value[1] = periods[0].getBuy();
                        value[2] = periods[1].getBuy();
                        value[3] = periods[2].getBuy();
                        value[4] = periods[3].getBuy();
                        values.addElement(value);
                    } else if(i == 1) {
                        value[0] = "OutPerform";
                        value[1] = periods[0].getOutperform();
                        value[2] = periods[1].getOutperform();
                        value[3] = periods[2].getOutperform();
                        value[4] = periods[3].getOutperform();
                        values.addElement(value);
                    } else if(i == 2) {
                        value[0] = "Hold";
                        value[1] = periods[0].getHold();
                        value[2] = periods[1].getHold();
                        value[3] = periods[2].getHold();
                        value[4] = periods[3].getHold();
                        values.addElement(value);
                    } else if(i == 3) {
                        value[0] = "UnderPerform";
                        value[1] = periods[0].getUnderperform();
                        value[2] = periods[1].getUnderperform();
                        value[3] = periods[2].getUnderperform();
                        value[4] = periods[3].getUnderperform();
                        values.addElement(value);
                    } else if(i == 4) {
                        value[0] = "Sell";
                        value[1] = periods[0].getSell();
                        value[2] = periods[1].getSell();
                        value[3] = periods[2].getSell();
                        value[4] = periods[3].getSell();
                        values.addElement(value);
                    } else if(i == 5) {
                        
                        value[0] = "NoOpinion";
                        value[1] = periods[0].getNoOpinion();
                        value[2] = periods[1].getNoOpinion();
                        value[3] = periods[2].getNoOpinion();
                        value[4] = periods[3].getNoOpinion();
                        values.addElement(value);
                    } else if(i == 6) {
                        value[0] = "MeanRating";
                        value[1] = periods[0].getMeanRating();
                        value[2] = periods[1].getMeanRating();
                        value[3] = periods[2].getMeanRating();
                        value[4] = periods[3].getMeanRating();
                        values.addElement(value);
                        FiveColumnItem[] rowItems = new FiveColumnItem[7];
                        // Same alternation as the report card: j = 0, 2, 4 and 6 get 0x4E4947, and
                        // j = 1, 3 and 5 get 0x71746A.
                        for(int j=0;j<7;j++) {
                            int color = 0x4E4947;
                            if(j%2 == 0) {
                                color = 0x4E4947;
                            } else {
                                color = 0x71746A;
                            }
                            rowItems[j] = new FiveColumnItem((String[])values.elementAt(j), color, 1, isWide, ThreeColumnItem.PLAIN);
                            items.addElement(rowItems[j]);
                        }
                    }
                }
            }
        } else if(type == TYPE_EXPERT_TIPS) {
            if(getItems().size() == 0) {
                items.addElement(new LabelItem("No Experts recommendations found!", SplashScreen.screenWidth, 0,  Theme.symbolFont, LabelItem.ALIGN_CENTER, 1));
            } else {
                // Same period shape as the analyst branch, but no consensus vector is read, so
                // results need only index 0.
                StockQuoteData[] periods = new StockQuoteData[4];
                Vector periodData = (Vector)getItems().elementAt(0);
                periods[0] = (StockQuoteData)periodData.elementAt(0);
                periods[1] = (StockQuoteData)periodData.elementAt(1);
                periods[2] = (StockQuoteData)periodData.elementAt(2);
                periods[3] = (StockQuoteData)periodData.elementAt(3);
                String[] headers = {"Action", "Now", "30days", "60days", "90days"};
                items.addElement(new FiveColumnItem(headers, 0x608080, 1, isWide, ThreeColumnItem.BOLD));
                Vector values = new Vector();
                // Rows are emitted during the pass for i == 4, from values entries 0 to 4. That
                // gives Buy, OutPerform, Hold, UnderPerform and Sell; no NoOpinion or MeanRating
                // row appears for this type.
                for(int i=0;i<7;i++) {
                    String[] value = new String[5];
                    if(i == 0) {
                        value[0] = "Buy";
                        value[1] = periods[0].getBuy();
                        value[2] = periods[1].getBuy();
                        value[3] = periods[2].getBuy();
                        value[4] = periods[3].getBuy();
                        values.addElement(value);
                    } else if(i == 1) {
                        value[0] = "OutPerform";
                        value[1] = periods[0].getOutperform();
                        value[2] = periods[1].getOutperform();
                        value[3] = periods[2].getOutperform();
                        value[4] = periods[3].getOutperform();
                        values.addElement(value);
                    } else if(i == 2) {
                        value[0] = "Hold";
                        value[1] = periods[0].getHold();
                        value[2] = periods[1].getHold();
                        value[3] = periods[2].getHold();
                        value[4] = periods[3].getHold();
                        values.addElement(value);
                    } else if(i == 3) {
                        value[0] = "UnderPerform";
                        value[1] = periods[0].getUnderperform();
                        value[2] = periods[1].getUnderperform();
                        value[3] = periods[2].getUnderperform();
                        value[4] = periods[3].getUnderperform();
                        values.addElement(value);
                    } else if(i == 4) {
                        value[0] = "Sell";
                        value[1] = periods[0].getSell();
                        value[2] = periods[1].getSell();
                        value[3] = periods[2].getSell();
                        value[4] = periods[3].getSell();
                        values.addElement(value);
                        values.addElement(value);
                        FiveColumnItem[] rowItems = new FiveColumnItem[5];
                        for(int j=0;j<5;j++) {
                            int color = 0x4E4947;
                            if(j%2 == 0) {
                                color = 0x4E4947;
                            } else {
                                color = 0x71746A;
                            }
                            rowItems[j] = new FiveColumnItem((String[])values.elementAt(j), color, 1, isWide, ThreeColumnItem.PLAIN);
                            items.addElement(rowItems[j]);
                        }

                    }
                }
            }

        }
        // Runs for every type, including the empty item list of an unknown type. The tab form is
        // made current and the loading indicator stopped before the rows are handed over under the
        // type index.
        StockMidlet.midlet.setCurrentTabForm();
        StockMidlet.midlet.loadingStop();
        StockMidlet.midlet.addTabElements(type, items);
    }
    
}
