/*
 * Shows a splash image chosen at construction by screen shape and publishes the screen size in
 * static fields; paint() centres the image, or fills the screen black if loading failed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends AbstractScreen {
	public static ResultHolder current = null;
	public static int screenWidth;
	public static int screenHeight;
	
	private Image splash;
	
	public SplashScreen(){
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();
		
		try {
			// 240x320 is not taller than 320, so it gets the small portrait image; square screens
			// take the landscape image.
			if(screenHeight>screenWidth){
				if(screenHeight>320)
					splash = Image.createImage("/splash_360x640.jpg");
				else
					splash = Image.createImage("/splash_240x320.png");
			}else{
				splash = Image.createImage("/splash_320x240.png");
			}
		} catch (IOException _e) {
			
		}
	}
	
	protected void paint(Graphics g) {
		if(splash!=null){
			g.drawImage(splash, getScreenWidth()/2, getScreenHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
		}else{
			g.setColor(0x000000);
			g.fillRect(0,0,getScreenWidth(),getScreenHeight());
		}
	}
}
