/*
 * Main editing view: a calendar on the left with an overtime label beneath it, and a
 * WorkHoursEditionPanel in the centre. Days picked in the calendar go straight to the work-hours
 * panel, and the Model colours the calendar days. Because the panel registers for the Model's XML
 * update events, each fireUpdateXMLEvent makes updateXMLData refresh the work-hours panel.
 * paintComponent paints white and can overlay a configured background image at the configured
 * opacity.
 */
package gui;

import base.ConfigReader;
import base.Model;
import base.UpdateXMLEventListener;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.brisadex.CalendarPanel;

public class EditionPanel extends JPanel implements UpdateXMLEventListener {
	private static final long 	serialVersionUID 	= 1L;
	private BufferedImage bufferedImage;

	private CalendarPanel 		calendarPanel;
	private JPanel				westPanel			= new JPanel();
	private JPanel				westSouthPanel		= new JPanel();
	private WorkHoursEditionPanel workHoursPanel;
	
	/**
	 * Set after the first failed image read, so the stack trace prints once and not on every
	 * repaint.
	 */
	private boolean				firstLoadDone		= false;
	private JLabel				overtimeLabel		= new JLabel("<html><body><b>Overtime: 0.0</b></body></html>", JLabel.CENTER);	

	public EditionPanel(Date date) {
		super();
		
		setOpaque(true);
		westPanel.setOpaque(false);
		
		calendarPanel 			= new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
		workHoursPanel			= new WorkHoursEditionPanel();		
		calendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(workHoursPanel);
		calendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		
		setLayout(new BorderLayout(5, 5));
		westPanel.setLayout(new BorderLayout(5, 5));
		westPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.BLACK));
		westSouthPanel.setLayout(new BorderLayout(5, 5));
		westSouthPanel.setOpaque(false);
		Model.getInstance().registerUpdateXMLListener(this);
		
		westSouthPanel.add(overtimeLabel, BorderLayout.SOUTH);
		
		westPanel.add(calendarPanel, BorderLayout.CENTER);
		westPanel.add(westSouthPanel, BorderLayout.SOUTH);
		
		add(westPanel, BorderLayout.WEST);
		add(workHoursPanel, BorderLayout.CENTER);
	}
	
	public void setEditable(boolean isEditable){
		workHoursPanel.setEditable(isEditable);
	}
	
    protected void paintComponent(Graphics g) { 
    	if (this.isOpaque()) { 
    		Graphics2D g2d = (Graphics2D)g; 
    		g2d.clearRect(0, 0, this.getWidth(),this.getHeight());
    		g2d.setColor(Color.WHITE);
    		g2d.fillRect(0, 0, this.getWidth(),this.getHeight());
    		try{
				if(ConfigReader.getInstance().isBackgroundImage()){
		    		// The image is read once and cached; after a failed read it stays null, so
		    		// every repaint tries the read again.
		    		if(bufferedImage == null){
		    			bufferedImage = ImageIO.read(new File(ConfigReader.getInstance().getBackgroundImagePath()));
		    		}
	    	    	// The previous composite is restored after drawing, so the child components
	    	    	// paint without the transparency.
	    	    	Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ConfigReader.getInstance().getBackgroundOpacity()); 
	    	    	Composite oldComp = g2d.getComposite();
	    			g2d.setComposite(alphaComp); 
	    			if(bufferedImage != null){
	    	    	    // Scaled again on each repaint to the current size, so the image always
	    	    	    // stretches over the whole panel.
	    	    	    Image im = bufferedImage.getScaledInstance(this.getWidth(), this.getHeight(), BufferedImage.SCALE_SMOOTH);
	    	    	    g2d.drawImage(im, 0,0, this.getWidth(), this.getHeight(), this);
	    			}    
	    			g2d.setComposite(oldComp);
				}
    		}catch(IOException e){
    			if(firstLoadDone == false){
    				e.printStackTrace();
    			}
    			firstLoadDone = true;
    			// After a failure, the panel is refilled with the graphics background colour,
    			// covering the white fill.
    			g2d.setColor(g2d.getBackground());
    			g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
    		}
    	}
    }
    
    public void resetEditionPanel(){
    	workHoursPanel.resetView();
    	workHoursPanel.updateSummary();
    }
    
    @Override
    public void updateUI(){
    	// The JPanel constructor calls updateUI before this class's fields are initialised, so
    	// this null check skips the label and the calendar during that first call.
    	if(calendarPanel != null){
    		overtimeLabel.setText("<html><body><b>Overtime: "+String.valueOf(Model.getInstance().getTotalOvertime(false))+"</b></body></html>");
    		overtimeLabel.updateUI();
    		calendarPanel.updateUI();
    	}
    	super.updateUI();
    }

	@Override
	public void updateXMLData() {
		Model.println("Update XML: EditionPanel.class");
		workHoursPanel.doTask();
	}	
}
