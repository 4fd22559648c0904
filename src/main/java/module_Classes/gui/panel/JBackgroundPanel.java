/*
 * Paints an image behind its children at adjustable translucency, over an optional solid fill. The
 * image comes from the ImageMaker given at construction or to updateImage. Callers move the
 * visible part with setFrameLocation, and paintComponent shifts the image back by that offset.
 * Every updateUI call re-reads the screen size, and the setters and update make that call.
 */
package module_Classes.gui.panel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import module_Classes.ImageMaker;

public class JBackgroundPanel extends JPanel{	
	private static final long serialVersionUID = 1L;
	private BufferedImage bufferImage;
	private Point frameLocation = new Point(0, 0);
	private Point frameSize = new Point(0,0);
	private float opacity = 0.5f;
	private Color backgroundColor;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int lastWidth = 0;
	private int lastHeight = 0;
	private Graphics2D g2d;
	Composite alphaComp, oldComp;
	
	public JBackgroundPanel(ImageMaker imageMaker, float opacity, Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
		this.opacity = opacity;
		updateImage(imageMaker);
	}
	
	public void updateImage(ImageMaker imageMaker)
	{
		bufferImage = imageMaker.getScreenImage(ImageMaker.DEFAULT_SOURCE_POINT);
		updateUI();
	}
	
	/**
	 * Replaces the default update with a refresh of the screen size and UI delegate, and does not
	 * paint.
	 */
	public void update(Graphics g)
	{
		updateUI();
	}
	
	public void updateUI()
	{
		screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		super.updateUI();
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g2d = (Graphics2D)g;
		
		if(backgroundColor != null)
		{
			g2d.setColor(backgroundColor);
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}
		
		// AlphaComposite.getInstance throws IllegalArgumentException for an opacity outside 0 to
		// 1. The fill above stays fully opaque because it is drawn before this composite is set.
		alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
		oldComp = g2d.getComposite();
		g2d.setComposite(alphaComp);
		
		if(bufferImage.getWidth() > getWidth() && bufferImage.getHeight() > getHeight())
		{
			if(frameSize.x <= 0)
			{
				frameSize.x = getWidth();
			}
			
			if(frameSize.y <= 0)
			{
				frameSize.y = getHeight();
			}
			
			// The image is stretched to screen size and shifted by the frame location. With a
			// 1920x1080 image and screen and a frame at (100, 50), panel pixel (0, 0) shows image
			// pixel (100, 50).
			g2d.drawImage(bufferImage, -frameLocation.x, -frameLocation.y, screenWidth, screenHeight, this);
		}
		else
		{
			// An image not larger than the panel in both directions is drawn unscaled from the
			// top-left corner.
			g2d.drawImage(bufferImage, 0, 0, this);
		}
		
		g2d.setComposite(oldComp);
	}
	
	public void setFrameLocation(Point frameLocation)
	{
		this.frameLocation = frameLocation;
	}
	
	public float getOpacity()
	{
		return opacity;
	}
	
	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
		updateUI();
	}
	
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public void setBackgroundColor(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
		updateUI();
	}
	
	public void setFrameSize(int width, int height)
	{
		frameSize.x = width;
		frameSize.y = height;
	}
}
