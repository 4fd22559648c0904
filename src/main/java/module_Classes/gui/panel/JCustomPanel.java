/*
 * Base for translucent panels. Every constructor passes an opacity and an optional colour to
 * initCustomPanel, which marks the panel non-opaque. Swing then paints whatever lies behind the
 * panel first, and paintComponent blends the colour over that at the given opacity.
 */
package module_Classes.gui.panel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JCustomPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	
	protected Graphics2D g2d;
	protected float opacity = 0.5f;
	protected Color backgroundColor;
	
	public JCustomPanel(float opacity, Color backgroundColor)
	{
		initCustomPanel(opacity, backgroundColor);
	}
	
	public JCustomPanel(boolean isDoubleBuffered, float opacity, Color backgroundColor)
	{
		super(isDoubleBuffered);
		initCustomPanel(opacity, backgroundColor);
	}
	
	public JCustomPanel(LayoutManager layout, boolean isDoubleBuffered, float opacity, Color backgroundColor)
	{
		super(layout, isDoubleBuffered);
		initCustomPanel(opacity, backgroundColor);
	}
	
	public JCustomPanel(LayoutManager layout, float opacity, Color backgroundColor)
	{
		super(layout);
		initCustomPanel(opacity, backgroundColor);
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g2d = (Graphics2D)g;
		
		// An opacity outside 0 to 1 makes this throw IllegalArgumentException. With 0.5 and a red
		// fill, the panel shows half red over the underlying content.
		Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
		Composite oldComp = g2d.getComposite();
		g2d.setComposite(alphaComp);
		
		if(backgroundColor != null)
		{
			g2d.setColor(backgroundColor);
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}
		
		// Restoring the composite keeps the opacity from carrying over to later drawing with this
		// Graphics.
		g2d.setComposite(oldComp);
	}
	
	public void initCustomPanel(float opacity, Color backgroundColor)
	{
		this.opacity = opacity;
		this.backgroundColor = backgroundColor;
		setOpaque(false);
	}
	
	public float getOpacity()
	{
		return opacity;
	}
	
	public void setOpacity(float opacity)
	{
		// The setters do not repaint, so a new value shows on the next paint.
		this.opacity = opacity;
	}
	
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public void setBackgroundColor(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
}
