/*
 * Builds a title bar on the translucent base panel, with the title text in the centre and a strip
 * of minimize, maximize and close icon labels at the east edge. The icons are loaded from files
 * when the instance is created. The mouseEntered and mouseExited methods swap each label between
 * its normal and mouse-over image. No listeners are attached here, so callers fetch the labels
 * through the getters and call the swap methods from their own handlers.
 */
package module_Classes.gui.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JTitlePanel extends JCustomPanel{
	private static final long serialVersionUID = 1L;
	private BorderLayout borderLayout = new BorderLayout();
	private Font titleFont = new Font("", Font.BOLD, 14);
	private Color titleFontColor = Color.white;
	private JLabel minimizeIconLabel, maximizeIconLabel, closeIconLabel;
	private JLabel titleLabel, buttonLabel;
	/**
	 * The paths are relative, so they resolve against the process's working directory.
	 */
	private ImageIcon minimizeIcon = new ImageIcon("./frame_icons/minimizeButton.png");
	private ImageIcon maximizeIcon = new ImageIcon("./frame_icons/maximizeButton.png");
	private ImageIcon closeIcon = new ImageIcon("./frame_icons/closeButton.png");
	private ImageIcon minimizeMouseOverIcon = new ImageIcon("./frame_icons/minimizeMouseOverButton.png");
	private ImageIcon maximizeMouseOverIcon = new ImageIcon("./frame_icons/maximizeMouseOverButton.png");
	private ImageIcon closeMouseOverIcon = new ImageIcon("./frame_icons/closeMouseOverButton.png");
	
	public JTitlePanel(float opacity, Color backgroundColor, String title) {
		super(opacity, backgroundColor);
		// Field initializers have run by the time this body executes, so the icons and font are
		// ready for initTitlePanel.
		initTitlePanel(title);
	}

	public JTitlePanel(boolean isDoubleBuffered, float opacity,
			Color backgroundColor, String title) {
		super(isDoubleBuffered, opacity, backgroundColor);
		initTitlePanel(title);
	}

	public JTitlePanel(LayoutManager layout, boolean isDoubleBuffered,
			float opacity, Color backgroundColor, String title) {
		super(layout, isDoubleBuffered, opacity, backgroundColor);
		initTitlePanel(title);
	}

	public JTitlePanel(LayoutManager layout, float opacity,
			Color backgroundColor, String title) {
		super(layout, opacity, backgroundColor);
		initTitlePanel(title);
	}
	
	private void initTitlePanel(String title)
	{
		// This BorderLayout replaces any layout passed to a constructor.
		setLayout(borderLayout);
		
		titleLabel = new JLabel();
		buttonLabel = new JLabel();
		minimizeIconLabel = new JLabel(minimizeIcon);
		maximizeIconLabel = new JLabel(maximizeIcon);
		closeIconLabel = new JLabel(closeIcon);
		
		titleLabel.setFont(titleFont);
		titleLabel.setForeground(titleFontColor);
		titleLabel.setText(title);
		
		// GridLayout with no arguments makes one row with a column per component. The 96 pixel
		// width therefore gives each of the three icons about 32 pixels, less the border insets.
		buttonLabel.setPreferredSize(new Dimension(96,32));
		buttonLabel.setLayout(new GridLayout());
		buttonLabel.setBorder(BorderFactory.createBevelBorder(10));
		buttonLabel.add(minimizeIconLabel);
		buttonLabel.add(maximizeIconLabel);
		buttonLabel.add(closeIconLabel);
		
		add(buttonLabel, BorderLayout.EAST);
		add(titleLabel, BorderLayout.CENTER);
		
		updateUI();
	}
	
	public void mouseEnteredMinimizeLabel()
	{
		// The label keeps the mouse-over image until the matching mouseExited method restores the
		// normal icon.
		minimizeIconLabel.setIcon(minimizeMouseOverIcon);
		minimizeIconLabel.updateUI();
	}
	
	public void mouseExitedMinimizeLabel()
	{
		minimizeIconLabel.setIcon(minimizeIcon);
		minimizeIconLabel.updateUI();
	}
	
	public void mouseEnteredMaximizeLabel()
	{
		maximizeIconLabel.setIcon(maximizeMouseOverIcon);
		maximizeIconLabel.updateUI();
	}
	
	public void mouseExitedMaximizeLabel()
	{
		maximizeIconLabel.setIcon(maximizeIcon);
		maximizeIconLabel.updateUI();
	}
	
	public void mouseEnteredCloseLabel()
	{
		closeIconLabel.setIcon(closeMouseOverIcon);
		closeIconLabel.updateUI();
	}
	
	public void mouseExitedCloseLabel()
	{
		closeIconLabel.setIcon(closeIcon);
		closeIconLabel.updateUI();
	}
	
	public JLabel getMinimizeIconLabel() {
		return minimizeIconLabel;
	}

	public JLabel getMaximizeIconLabel() {
		return maximizeIconLabel;
	}

	public JLabel getCloseIconLabel() {
		return closeIconLabel;
	}
}
