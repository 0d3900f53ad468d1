package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Canvas;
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
	private Image normalImage=null;
	private Image pressedImage=null;
	private boolean ignoreRelease=false;
	public NewsItem(String title, String subtitle, int id){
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
		
		setTitle(title);
		setSubtitle(subtitle);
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
	 * @return the normalImage
	 */
	public Image getNormalImage() {
		return normalImage;
	}


	/**
	 * @param normalImage the normalImage to set
	 */
	public void setNormalImage(Image normalImage) {
		this.normalImage = normalImage;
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
	public int measureWidth(int height){
		return getItemWidth();
	}
	public int measureHeight(int width){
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
		if(getNormalImage()!=null&&getPressedImage()!=null){
			if(!pressed){
				g.drawImage(getNormalImage(), 0, 0, Graphics.LEFT | Graphics.TOP);
			}else{
				g.drawImage(getPressedImage(), 0, 0, Graphics.LEFT | Graphics.TOP);
			}

		}else{

			
			 int x=0;
			 int y=0;
			 Graphics imageGraphics = null;
			 if(!pressed){
				 // Only the image for the current state is rebuilt, at the size passed in.
				 setNormalImage(Image.createImage(w, h));
				 imageGraphics=getNormalImage().getGraphics();
			 }else{
				 setPressedImage(Image.createImage(w, h));
				 imageGraphics=getPressedImage().getGraphics();
			 }
			

			// The NewsItem's image is painted by filling an empty image
			// object.  This is just one of many ways a CustomItem
			// can be painted.
			imageGraphics.setColor(0x000000);	
			imageGraphics.fillRect(x, y, w, h);

			if(pressed){
				imageGraphics.setColor(Theme.backgroundColor);
			}else{
				imageGraphics.setColor(Theme.textColor);
			}
			imageGraphics.fillRoundRect(x, y, w, h, 8, 8);
			
			imageGraphics.setColor(0x424542);		
			imageGraphics.fillRoundRect(x+2, y+2, w-4, h-4, 8, 8);
			
			StringBuffer sb = new StringBuffer();

			int titleWidth = 0;
			if(SplashScreen.screenHeight<321){
				// Characters are added until the text is wider than screenWidth-30. Pushing i past
				// the end ends the loop, and the character that crossed the limit is kept.
				for(int i=0;i<getTitle().length();i++){
					sb.append(getTitle().charAt(i));
					titleWidth=Theme.boldTahomaStyle.stringWidth(sb.toString());
					if(titleWidth>(SplashScreen.screenWidth-30)){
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
				Theme.boldTahomaStyle.drawString(imageGraphics, sb.toString(), x+(1*13), y+7);
				Theme.plainTahomaStyle.drawString(imageGraphics, getSubtitle(), x+(1*13), y+7+3+ Theme.boldTahomaStyle.getHeight());

			}else{
				
				for(int i=0;i<getTitle().length();i++){
					sb.append(getTitle().charAt(i));
					titleWidth=Theme.largeFont.stringWidth(sb.toString());
					if(titleWidth>(SplashScreen.screenWidth-30)){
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
				imageGraphics.setColor(0xeeeeee);		
				imageGraphics.setFont(Theme.largeFont);
				imageGraphics.drawString(sb.toString(), x+(1*13), y+7, Graphics.LEFT | Graphics.TOP);
				imageGraphics.setFont(Theme.symbolFont);
				imageGraphics.drawString(getSubtitle(), x+(1*13), y+7+3+ Theme.largeFont.getHeight(), Graphics.LEFT | Graphics.TOP);		
			}
			if(!pressed){
				g.drawImage(getNormalImage(), x, y, Graphics.LEFT | Graphics.TOP);
			}else{
				
				g.drawImage(getPressedImage(), x, y, Graphics.LEFT | Graphics.TOP);
			}


		}
	}


	protected void onKeyReleased(int keyCode) {
		// On release of FIRE, the subtitle and title are stored in Theme
		// before the midlet is given this row's id.
		if(getGameAction(keyCode)==Canvas.FIRE){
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
