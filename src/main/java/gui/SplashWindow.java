/*
 * Shows a borderless window that paints an image from ./splash.png, stretched to fill the window's
 * current size.
 */
package gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JWindow;

public class SplashWindow extends JWindow {
	private static final long serialVersionUID = 1L;

	@Override
	public void paint(Graphics g){
		Graphics2D g2d = (Graphics2D) g;

		try {
			// The file is read again on every repaint; if reading throws an IOException, the stack
			// trace is printed and nothing is drawn.
			BufferedImage bf = ImageIO.read(new File("./splash.png"));
			Image im = bf.getScaledInstance(this.getWidth(), this.getHeight(), Image.SCALE_AREA_AVERAGING);

			g2d.drawImage(im, 0, 0, this.getWidth(), this.getHeight(), this);
		} catch (IOException e) {
			e.printStackTrace();
		}

		
	}
}
