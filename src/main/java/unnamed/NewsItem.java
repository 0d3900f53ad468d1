package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List row showing a one-line title over a subtitle. It is drawn once into a cached image for the
 * normal state and once for the pressed state, and those images are then reused.
 */
public class NewsItem extends CustomItem{
	private boolean pressed = false;
	private int itemWidth=1;
	private int itemHeight=1;
	private int itemId;
	
	private String title;
	private String subtitle;
	private Image image=null;
	private Image pressedImage=null;
	private boolean ignoreRelease=false;
	public NewsItem(String taxt, String subText, int id){
		super(null);
		itemWidth=SplashScreen.screenWidth;
		if(SplashScreen.screenHeight<321){
		// Height is an 8 px top margin, the title font height, a 3 px gap, the subtitle font
		// height and a 6 px bottom margin. paintContent draws at y+7 and y+7+3+titleHeight, so the
		// two must change together.
		itemHeight=8+Theme.boldTahomaStyle.getHeight()+3+Theme.plainTahomaStyle.getHeight()+6;	
		}else{
			itemHeight=8+Theme.largeFont.getHeight()+3+Theme.symbolFont.getHeight()+6;	
		}
		
		setTitle(taxt);
		setSubtitle(subText);
		setItemId(id);
	}


	/**
	 * @return the itemId
	 */
	public int getItemId() {
		return itemId;
	}


	/**
	 * @param itemId the itemId to set
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}


	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}


	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}


	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}


	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	protected String getTypeName() {
		return "mycustomitem";
	}


	/**
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}


	/**
	 * @param image the image to set
	 */
	public void setImage(Image image) {
		this.image = image;
	}


	/**
	 * @return the pressedImage
	 */
	public Image getPressedImage() {
		return pressedImage;
	}


	/**
	 * @param pressedImage the pressedImage to set
	 */
	public void setPressedImage(Image pressedImage) {
		this.pressedImage = pressedImage;
	}


	public int getItemWidth() {
		return itemWidth;
	}
	public int getItemHeight() {
		return itemHeight;
	}
	public int measureWidth(int screenWidth){
		return getItemWidth();
	}
	public int measureHeight(int screenHeight){
		return getItemHeight();
	}

	/**
	 * The first traversal marks the row pressed and keeps focus. The next one returns false so
	 * focus can move on. Only updateContent clears pressed.
	 */
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight,int[] visRect_inout) {
		if(pressed){
			return false;
		}else{
			pressed=true;
			return true;
		}
		
	}

	protected void updateContent() {
		pressed=false;

	}
	
	protected void paintContent(Graphics g, int w, int h) {
		// Once both images exist they are reused, so setTitle or setSubtitle alone does not change
		// what is drawn.
		if(getImage()!=null&&getPressedImage()!=null){
			if(!pressed){
				g.drawImage(getImage(), 0, 0, Graphics.LEFT | Graphics.TOP);
			}else{
				g.drawImage(getPressedImage(), 0, 0, Graphics.LEFT | Graphics.TOP);
			}

		}else{

			
			 int x=0;
			 int y=0;
			 Graphics g2 = null;
			 if(!pressed){
				 // Only the image for the current state is rebuilt, at the size passed in.
				 setImage(Image.createImage(w, h));
				 g2=getImage().getGraphics();
			 }else{
				 setPressedImage(Image.createImage(w, h));
				 g2=getPressedImage().getGraphics();
			 }
			

			// The NewsItem's image is painted by filling an empty image
			// object.  This is just one of many ways a CustomItem
			// can be painted.
			g2.setColor(0x000000);	
			g2.fillRect(x, y, w, h);

			if(pressed){
				g2.setColor(Theme.backgroundColor);
			}else{
				g2.setColor(Theme.textColor);
			}
			g2.fillRoundRect(x, y, w, h, 8, 8);
			
			g2.setColor(0x424542);		
			g2.fillRoundRect(x+2, y+2, w-4, h-4, 8, 8);
			
			StringBuffer sb = new StringBuffer();

			int width = 0;
			if(SplashScreen.screenHeight<321){
				// Characters are added until the text is wider than screenWidth-30. Pushing i past
				// the end ends the loop, and the character that crossed the limit is kept.
				for(int i=0;i<getTitle().length();i++){
					sb.append(getTitle().charAt(i));
					width=Theme.boldTahomaStyle.stringWidth(sb.toString());
					if(width>(SplashScreen.screenWidth-30)){
						i=getTitle().length()+1;

					}
				}
				// If the title was cut, "..." is added when more than three characters were
				// dropped. Otherwise the dropped characters are added back. Example: a
				// 10-character title cut to 8 gets its last 2 characters, for 10 in all.
				if(sb.length()<getTitle().length()){
					if(sb.length()+3<getTitle().length()){
						sb.append("...");
					}else{
						sb.append(getTitle().substring(sb.length(),getTitle().length()));
					}
				}
				Theme.boldTahomaStyle.drawString(g2, sb.toString(), x+(1*13), y+7);
				Theme.plainTahomaStyle.drawString(g2, getSubtitle(), x+(1*13), y+7+3+ Theme.boldTahomaStyle.getHeight());

			}else{
				
				for(int i=0;i<getTitle().length();i++){
					sb.append(getTitle().charAt(i));
					width=Theme.largeFont.stringWidth(sb.toString());
					if(width>(SplashScreen.screenWidth-30)){
						i=getTitle().length()+1;
					}
				}
				if(sb.length()<getTitle().length()){
					if(sb.length()+3<getTitle().length()){
						sb.append("...");
					}else{
						sb.append(getTitle().substring(sb.length(),getTitle().length()));
					}
				}
				g2.setColor(0xeeeeee);		
				g2.setFont(Theme.largeFont);
				g2.drawString(sb.toString(), x+(1*13), y+7, Graphics.LEFT | Graphics.TOP);
				g2.setFont(Theme.symbolFont);
				g2.drawString(getSubtitle(), x+(1*13), y+7+3+ Theme.largeFont.getHeight(), Graphics.LEFT | Graphics.TOP);		
			}
			if(!pressed){
				g.drawImage(getImage(), x, y, Graphics.LEFT | Graphics.TOP);
			}else{
				
				g.drawImage(getPressedImage(), x, y, Graphics.LEFT | Graphics.TOP);
			}


		}
	}


	protected void onKeyReleased(int keyCode) {
		// On release of a key that getPart maps to 8, the subtitle and title are stored in Theme
		// before the midlet is given this row's id.
		if(getPart(keyCode)==8){
			Theme.companyCode=getSubtitle();
			Theme.symbolText=getTitle();
			StockMidlet.midlet.keyReleased(getItemId());
		}
	}

	/**
	 * A drag only arms ignoreRelease, so the release that ends it is swallowed.
	 */
	protected void onPointerDraggedAt(int x, int y) {
		super.onPointerDraggedAt(x, y);
		ignoreRelease=true;
	}


	protected void onPointerReleasedAt(int x, int y) {
		super.onPointerReleasedAt(x, y);
		// A release with no drag before it selects the row. The release after a drag just disarms
		// the flag.
		if(!ignoreRelease){
			Theme.companyCode=getSubtitle();
			Theme.symbolText=getTitle();
			StockMidlet.midlet.keyReleased(getItemId());
		}else{
			ignoreRelease=false;
		}
	}


}
