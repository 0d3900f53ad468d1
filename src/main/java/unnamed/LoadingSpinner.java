/*
 * Animated loading screen: run() repaints every 100 ms until stop(), and drawFrame() advances
 * frame on each paint. MODE_BARS draws five light bars along the bottom plus one randomly coloured
 * bar that cycles through their five slots. MODE_CLOCK draws twelve dots on a ring with a colour
 * gradient that rotates one position per frame.
 */
package unnamed;

import com.flurry.agent.Agent;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class LoadingSpinner extends AbstractScreen implements Runnable {

	private int spacing = 10;
	private int barWidth = 20;
	private int barHeight = 8;
	
	private int frame = 0;
	
	public static int MODE_BARS = 1;
	public static int MODE_CLOCK = 2;
	
	public int mode = MODE_CLOCK;
	
	private boolean stopped = false; 
	
	public Random random = new Random();

	public void run() {try{
		// Cleared on entry, so run() can be started again after stop().
		this.stopped = false;
		
		while (!this.stopped) {
			try {
				repaint();
				
				Thread.sleep(100);
			} catch (InterruptedException _e) {
			}
		}
	}catch(Throwable _e){Agent.doLogException(_e,119);}}

	public void stop() {
		this.stopped = true;
	}

	protected void paint(Graphics graphics) {
		drawFrame(graphics);
	}

	public synchronized void drawFrame(Graphics g){
		if(g==null)return;
		
		if(mode == MODE_BARS){
			g.setColor(0xFFFFFF-15);
			
			for(int i =0;i<5;i++){
				// Bar i starts at (spacing+barWidth)*i+5, giving x = 5, 35, 65, 95 and 125.
				g.fillRect(spacing*i+barWidth*i+5, getScreenHeight()-barHeight, barWidth, barHeight);
			}
			
			if(frame==4){
				frame=0;
			}else{
				frame++;
			}
		
			g.setColor(random.nextInt());
			g.fillRect(spacing*frame+barWidth*frame+5, getScreenHeight()-50, barWidth, barHeight);
		}else if(mode == MODE_CLOCK){
			final int CLOCK_FACES = 12;
			final int pixels=70;
			final int startX = 35;
			final int startY = 35;
			final int startRGB=0x464845;
			final int endRGB=0xFFFFFF;

			// Worked numbers: radius 70, dot size 11, dot radius 5, ring distance 23 (integer
			// division), offset 30.
			int radius = Math.min(pixels, pixels);
			int dotSize = radius/6;
			int dotRadius = dotSize/2;
			double distance = radius/3;
			
			int offset=radius/2-dotRadius;
			// offset minus startX equals -dotRadius, so a dot at x 0 is centred on the screen: on
			// a 240-wide screen nx is 115 and that dot covers 115..125.
			int nx=getScreenWidth()/2-startX+offset;
			int ny=getScreenHeight()/2-startY+offset;
			
			int anchor=Graphics.HCENTER;
			//center
			if(anchor==Graphics.HCENTER){
				nx += (pixels-radius)/2;
			}else if(anchor==Graphics.RIGHT){
				nx += pixels-radius;
			}
			
			int fromR=(startRGB&0xFF0000)>>16;
		    int fromG=(startRGB&0x00FF00)>>8;
		    int fromB=(startRGB&0x0000FF);
		    
		    int toR=(endRGB&0xFF0000)>>16;
			int toG=(endRGB&0x00FF00)>>8;
			int toB=(endRGB&0x0000FF);	 
			
			int step=CLOCK_FACES;
			// Integer division falls short: a channel going from 70 to 255 steps by 15, so colour
			// index 11 reaches 235, not 255.
			int stepR=(toR-fromR)/step;
			int stepG=(toG-fromG)/step;
			int stepB=(toB-fromB)/step;
			
			frame = (frame+1)%CLOCK_FACES;
			
			for (int i = 1; i <= CLOCK_FACES; i++) {
				// i=3 gives 0 degrees and i=12 gives 90, matching clock hours; y is negated
				// because screen y grows downward.
				int angle = ((i-3)*(-30)+360)%360;
				double theta=Math.toRadians(angle);
				int x = (int)MathUtil.round(distance*Math.cos(theta));
				int y = -1*(int)MathUtil.round(distance*Math.sin(theta));
				// draw clock faces with decreasing color values
				int colorIndex = ((i-frame + CLOCK_FACES) % (CLOCK_FACES));
				g.setColor(fromR+colorIndex*stepR, fromG+colorIndex*stepG, fromB+colorIndex*stepB);
				g.fillRoundRect(x+nx, y+ny, dotSize, dotSize, dotSize, dotSize);
			}

		}
	}
}
