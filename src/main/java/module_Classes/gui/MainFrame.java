/*
 * Builds an undecorated Swing window that draws its own title bar and lets the user move it,
 * resize it from any edge or corner, and minimize, maximize or close it with the title panel's
 * icon labels. The frame listens to its own mouse, motion, window and component events. mouseMoved
 * picks a resize cursor near a border, mousePressed starts the pointer tracker and records the
 * press point, and mouseDragged moves or resizes the frame based on the cursor type. After each
 * change the background panel, which holds the title panel and every child added through add, gets
 * the frame's bounds and is redrawn.
 */
package module_Classes.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

import module_Classes.ImageMaker;
import module_Classes.gui.panel.JBackgroundPanel;
import module_Classes.gui.panel.JTitlePanel;

public class MainFrame extends JFrame implements MouseListener, MouseMotionListener, WindowListener,ComponentListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Width in pixels of the band along each edge where a side resize cursor is shown.
	 */
	private static final int CURSOR_BORDER_DIST = 4;
    /**
     * Length in pixels of each corner zone along an edge, where a corner cursor is chosen instead
     * of a side cursor; with a height of 640, a left-edge point gets W_RESIZE only for y from 21
     * to 619.
     */
    private static final int CURSOR_BORDER_BOTH_DIST = 20;
    /**
     * Starting size applied in initFrame; later resizes don't write back to these two fields.
     */
    private int frame_width = 800;
    private int frame_height = 640;
    /**
     * Opacity and colour passed to the background panel when it is created; the next line holds
     * the title panel's pair.
     */
    private float backgroundOpacity = 0.5f;	private Color backgroundColor = Color.black;
    private float titleBackgroundOpacity = 0f;private Color titleBackgroundColor = Color.black;
    /**
     * Read once in initFrame and used to keep moved frames on screen.
     */
    private Dimension screenSize;
    /**
     * Point inside the frame where the current move drag began; set on press while the default
     * cursor shows, or on the first drag event if still null.
     */
    private Point lastMouseLocation;
    private ImageMaker imageMaker;
    private JBackgroundPanel backGroundPanel;
    private JTitlePanel titlePanel;
    /**
     * Tracker that runs between mousePressed and mouseReleased; the resize arithmetic compares its
     * position directly with getLocation(), so it is treated as screen coordinates.
     */
    private MouseLocationListenerRobot mouseListenerRobot = new MouseLocationListenerRobot();
    /**
     * Read by addMainPanels to decide whether the custom title panel is shown.
     */
    private boolean isUndecorated = true;
    
    	    
    
    
	  /**
     * 1. Implementation of constructors used by their super()
     * 	
     * 			MainFrame();
     * 			MainFrame(GraphicsConfiguration gc);
     * 			MainFrame(String title);
     * 			MainFrame(String title, GraphicsConfiguration gc);
     */
    public MainFrame(String title) {
        super(title);
        // Every constructor ends here, so the panels and listeners exist before any other method
        // is called.
        initFrame();
    }
    public MainFrame() throws HeadlessException {
       initFrame();
    }
    public MainFrame(GraphicsConfiguration gc) {
        super(gc);
        initFrame();
    }

    public MainFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        initFrame();
    }
	//======================================================================
    /**
     *  2. GUI initialization	
     */
    
    
    private void initFrame(){
    	imageMaker = ImageMaker.getInstance();
    	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(frame_width,frame_height);
        // Centres the frame on the screen, which depends on setSize having run first.
        setLocationRelativeTo(null);
        
        // Calls the JFrame version directly, because the override below disposes and shows the
        // frame, which must not happen during construction.
        super.setUndecorated(true);
        backGroundPanel = new JBackgroundPanel(imageMaker,backgroundOpacity,backgroundColor);
        
        // getTitle() gives the title set by the constructor, or an empty string for the untitled
        // constructors.
        titlePanel = new JTitlePanel(titleBackgroundOpacity, titleBackgroundColor, this.getTitle());
    
        addListeners();
        addMainPanels();
        // The icon labels report to this frame too, so the mouse handlers tell them apart by event
        // source.
        addMainPanelListener();
  }
    public void setUndecorated(boolean isUndecorated){
    	this.isUndecorated = isUndecorated;
    	// A frame must not be displayable when its decoration changes, so it is disposed first,
    	// the panels are rebuilt to show or hide the title panel, and the frame is shown again.
    	dispose();
    	super.setUndecorated(isUndecorated);
    	addMainPanels();
    	this.setVisible(true);
    }
   	private void addListeners(){
   		this.addComponentListener(this);
   		this.addMouseListener(this);
   		this.addMouseMotionListener(this);
   		this.addWindowListener(this);
   	}

   	private void addMainPanels(){
   		// Removing the title panel first lets this method run again without adding it twice; on
   		// the first call it is not yet a child, so nothing happens.
   		backGroundPanel.remove(titlePanel);
   		// A one-cell grid makes the background panel fill the whole content area.
   		this.setLayout(new GridLayout(1,1));
   		
   		// The title bar is 30 pixels high and takes the frame's width at the time of the call.
   		titlePanel.setPreferredSize(new Dimension(getWidth(),30));
   		titlePanel.setBackground(Color.black);
   		backGroundPanel.setPreferredSize(getSize());
   		backGroundPanel.setLayout(new BorderLayout());
   		
   		// When the platform supplies decoration, the custom title bar is left out.
   		if(isUndecorated)
   			backGroundPanel.add(titlePanel,BorderLayout.NORTH);
   		backGroundPanel.setFrameLocation(getLocation());
   		titlePanel.setBorder(BorderFactory.createEtchedBorder(Color.lightGray, Color.black));
   		backGroundPanel.setBorder(BorderFactory.createEtchedBorder(Color.black,Color.lightGray));
   		// super.add is needed because this class's add forwards to the background panel, which
   		// would then be added to itself.
   		super.add(backGroundPanel);
   		
   	}
    
   	private void addMainPanelListener(){
        titlePanel.getMinimizeIconLabel().addMouseListener(this);
        titlePanel.getMaximizeIconLabel().addMouseListener(this);
        titlePanel.getCloseIconLabel().addMouseListener(this);
        
        titlePanel.getMinimizeIconLabel().addMouseMotionListener(this);
        titlePanel.getMaximizeIconLabel().addMouseMotionListener(this);
        titlePanel.getCloseIconLabel().addMouseMotionListener(this);
        
   	}
  
    /**
     * Gives the background panel the current location and size before the frame is shown or
     * hidden.
     */
    public void setVisible(boolean shouldvisible){
    	this.updateFrame();
    	super.setVisible(shouldvisible);
    }
    public Component add(Component c){
    	// With the BorderLayout set in addMainPanels, a component added without a constraint goes
    	// to the centre region.
    	return backGroundPanel.add(c);
    }
	//======================================================================
    /**
     *  3. User Methods used by Other classes
     */
    public void updateFrame(){
      	   // Called after every move, resize, maximize, release and restore, so the background
      	   // panel always has the frame's current bounds before updateUI refreshes it.
      	   backGroundPanel.setFrameLocation(getLocation());
    	   	backGroundPanel.setFrameSize(getWidth(),getHeight());
    	    	backGroundPanel.updateUI();
    }
 
	//======================================================================
    /**
     *  4. Implement MouseListener  	
     */


	@Override
	public void mouseClicked(MouseEvent e) {
		// The three icon labels are told apart by event source; a click anywhere else is only
		// logged.
		if (e.getSource().equals(titlePanel.getMinimizeIconLabel())){
			this.setExtendedState(JFrame.ICONIFIED);
		}else if(e.getSource().equals(titlePanel.getMaximizeIconLabel())){
			if(this.getExtendedState() == JFrame.MAXIMIZED_BOTH)
				this.setExtendedState(JFrame.NORMAL);
			else
				this.setExtendedState(JFrame.MAXIMIZED_BOTH);
			
			// Maximizing or restoring changes the bounds, so the background panel is refreshed
			// right away.
			updateFrame();
			}
		else if(e.getSource().equals(titlePanel.getCloseIconLabel())){
			// Ends the whole JVM with status 0, not only this window.
			System.exit(0);
		}
		else
			System.out.println("Mouse Clicked: "+e.getSource());
	}
	/**
	 * Hover feedback on the icon labels is handed to the title panel; other sources are ignored
	 * here and in mouseExited.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
        if (e.getSource().equals(titlePanel.getMinimizeIconLabel())){
        	titlePanel.mouseEnteredMinimizeLabel();
        }else if(e.getSource().equals(titlePanel.getMaximizeIconLabel())){
    	 	titlePanel.mouseEnteredMaximizeLabel();;
        }else if(e.getSource().equals(titlePanel.getCloseIconLabel())){
        	titlePanel.mouseEnteredCloseLabel();
        }
	}
	@Override
	public void mouseExited(MouseEvent e) {
        if (e.getSource().equals(titlePanel.getMinimizeIconLabel())){
    	    	titlePanel.mouseExitedMinimizeLabel();
        }else if(e.getSource().equals(titlePanel.getMaximizeIconLabel())){
        	titlePanel.mouseExitedMaximizeLabel();
        }else if(e.getSource().equals(titlePanel.getCloseIconLabel())){
        	titlePanel.mouseExitedCloseLabel();
        	}
	}
	@Override
	public void mousePressed(MouseEvent e) {
        // Tracking starts on every press, including presses on the icon labels.
        mouseListenerRobot.resume();// Start to acknowledge MouseLocation
        // The start point is only recorded when no resize cursor shows and the press is not on an
        // icon; otherwise lastMouseLocation keeps its earlier value.
        if(getCursor().equals(Cursor.getDefaultCursor()) && !e.getSource().equals(titlePanel.getMinimizeIconLabel()) && !e.getSource().equals(titlePanel.getMaximizeIconLabel()) && !e.getSource().equals(titlePanel.getCloseIconLabel())){
        	lastMouseLocation = e.getPoint();
        }
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		// Stops tracking and redraws the background with the final bounds.
		mouseListenerRobot.suspend();// Stop to acknowledge MouseLocation
		updateFrame();
	}
	//======================================================================
    /**
     *  5. Implement MouseMotionListener  	
     */

	@Override
	public void mouseDragged(MouseEvent e) {
	      int x = 0,y = 0;
	      // Only drags on the frame itself act; drags that start on the icon labels are ignored.
	      if(e.getSource().equals(this)){
	      	if (lastMouseLocation == null){
	      		// With no recorded press point, the first drag event's own point is used, so that
	      		// event moves the frame by zero.
	      		lastMouseLocation = e.getPoint();
	      	}
	      	switch(getCursor().getType()){
	      		case Cursor.DEFAULT_CURSOR:
	      			System.out.println("Default Cursor");
	      			// Moves the frame by how far the pointer has travelled from the press point; a
	      			// frame at (100,100), press at (10,5) and drag at (30,15) give (120,110).
	      			x =getLocation().x + (e.getPoint().x - lastMouseLocation.x); 
		            y =getLocation().y + (e.getPoint().y - lastMouseLocation.y);

		            // Clamps the frame to the screen; with a 1920-pixel screen and an 800-pixel
		            // frame, x stays between 0 and 1120.
		            if(x < 0)
		                	x=0;
		                else if ( x > screenSize.width - getWidth())
		                	x=screenSize.width - getWidth();		                

		                
		                if(y < 0)
		                	y=0;
		                else if(y > screenSize.height - getHeight())
		                	y=screenSize.height - getHeight();
		                
		    		break;
	      		case Cursor.W_RESIZE_CURSOR:
	      			System.out.println("West Cursor");
	      			// This comes down to the pointer's x, so the left edge jumps to the pointer,
	      			// and setSize widens the frame by the distance from the pointer to the old
	      			// edge. setSize runs while getLocation() still gives the old edge; a frame at
	      			// x 200 and width 800 with the pointer at 150 gives x 150 and width 850.
	      			x = getLocation().x -(getLocation().x - mouseListenerRobot.getMouseLocation().x);
	                    y = getLocation().y;
	                    setSize((getWidth() + (getLocation().x - mouseListenerRobot.getMouseLocation().x)),getHeight());
				break;
	      		case Cursor.NW_RESIZE_CURSOR:
	      			System.out.println("North-West Cursor");
	      			x = getLocation().x -(getLocation().x - mouseListenerRobot.getMouseLocation().x);
	                    // The west rule on both axes: the top-left corner moves to the pointer,
	                    // and width and height grow by the pointer's offset left of and above it.
	                    y = getLocation().y -(getLocation().y - mouseListenerRobot.getMouseLocation().y);
	                    setSize((getWidth() + (getLocation().x - mouseListenerRobot.getMouseLocation().x)), (getHeight() + (getLocation().y - mouseListenerRobot.getMouseLocation().y)));
				break;
	      		case Cursor.SW_RESIZE_CURSOR:
	      			System.out.println("South-West Cursor");
	      			x = getLocation().x -(getLocation().x - mouseListenerRobot.getMouseLocation().x);
	                    y = getLocation().y;
	                    // The left edge follows the pointer as in the west case, while the height
	                    // grows by how far the pointer is below the bottom edge, location y plus
	                    // height.
	                    setSize((getWidth() + (getLocation().x - mouseListenerRobot.getMouseLocation().x)), (getHeight() + (mouseListenerRobot.getMouseLocation().y - (getLocation().y + getHeight()))));
				break;
	      		case Cursor.S_RESIZE_CURSOR:
	      			System.out.println("South Cursor");
	      			x = getLocation().x;
	                    y = getLocation().y;
	                    // The height becomes the pointer's y minus the frame's top; top 100,
	                    // height 640 and pointer at 760 give 640 + (760 - 740) = 660.
	                    setSize(getWidth(), (getHeight() + (mouseListenerRobot.getMouseLocation().y - (getLocation().y + getHeight()))));
				break;
	      		case Cursor.SE_RESIZE_CURSOR:
	      			System.out.println("South-East Cursor");
	      			x = getLocation().x;
	                    y = getLocation().y;
	                    // The top-left corner stays fixed; width and height grow by how far the
	                    // pointer is past the right and bottom edges.
	                    setSize((getWidth() + (mouseListenerRobot.getMouseLocation().x - (getLocation().x + getWidth()))), (getHeight() + (mouseListenerRobot.getMouseLocation().y - (getLocation().y + getHeight()))));
				break;
	      		case Cursor.E_RESIZE_CURSOR:
	      			System.out.println("East Cursor");
	      			x = getLocation().x;
	                    y = getLocation().y;
	                    // Only the width changes, by how far the pointer is past the right edge,
	                    // which may be negative and shrink the frame.
	                    setSize((getWidth() + (mouseListenerRobot.getMouseLocation().x - (getLocation().x + getWidth()))), getHeight());
				break;
	      		case Cursor.NE_RESIZE_CURSOR:
	      			System.out.println("North-East Cursor");
	      			x = getLocation().x;
	                    // The top edge moves to the pointer's y and the height grows by the same
	                    // amount, so the bottom stays put, while the width follows the pointer
	                    // past the right edge.
	                    y = getLocation().y -(getLocation().y - mouseListenerRobot.getMouseLocation().y);
	                    setSize((getWidth() + (mouseListenerRobot.getMouseLocation().x - (getLocation().x + getWidth()))), (getHeight() + (getLocation().y - mouseListenerRobot.getMouseLocation().y)));
				break;
	      		case Cursor.N_RESIZE_CURSOR:
	      			System.out.println("North Cursor");
	      			x = getLocation().x;
	                    // The top edge moves to the pointer's y and the height grows by how far
	                    // the pointer is above the old top, which keeps the bottom edge in place.
	                    y = getLocation().y -(getLocation().y - mouseListenerRobot.getMouseLocation().y);
	                    setSize(getWidth() , (getHeight() + (getLocation().y - mouseListenerRobot.getMouseLocation().y)));
				break;
	      	}
	        	// Applies the new position, then gives the background panel the bounds that
	        	// setSize and setLocation produced.
	        	setLocation(x,y);
		    	backGroundPanel.setFrameLocation(getLocation());
		    	backGroundPanel.setFrameSize(getWidth(),getHeight());
		    	backGroundPanel.updateUI();
	      }
	}
	/**
	 * Runs only with no button pressed, so the cursor chosen here is what mouseDragged later
	 * switches on. Events from the icon labels restore the default cursor, and a maximized frame
	 * keeps whatever cursor it has.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// if you need to move and resize this component,
		// this method displays the appropriate cursor at its bounds
		
		if (!e.getSource().equals(this))
			this.setCursor(Cursor.getDefaultCursor());
		else if (getExtendedState() != JFrame.MAXIMIZED_BOTH){
			// Side checks come first and leave out the corner zones, so corners fall through to
			// the checks below; for an 800 by 640 frame, (2,300) gives W_RESIZE, (2,10) gives
			// NW_RESIZE and (400,300) gives the default move cursor.
			if(e.getPoint().x <= CURSOR_BORDER_DIST && e.getPoint().y > CURSOR_BORDER_BOTH_DIST && e.getPoint().y < this.getHeight() - CURSOR_BORDER_BOTH_DIST){
				// left border: the component will be resized at his left
				this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR	));
			}else if(e.getPoint().x > this.getWidth() - CURSOR_BORDER_DIST && e.getPoint().y > CURSOR_BORDER_BOTH_DIST && e.getPoint().y < this.getHeight() - CURSOR_BORDER_BOTH_DIST){
				// right border: the component will be resized at his right
				this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			}
			else if(e.getPoint().y > this.getHeight() - CURSOR_BORDER_DIST && e.getPoint().x > CURSOR_BORDER_BOTH_DIST && e.getPoint().x < this.getWidth() - CURSOR_BORDER_BOTH_DIST){
				// bottom border: the component will be resized at his bottom
				this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			}
			else if(e.getPoint().y <= CURSOR_BORDER_DIST && e.getPoint().x > CURSOR_BORDER_BOTH_DIST && e.getPoint().x < this.getWidth() - CURSOR_BORDER_BOTH_DIST){
				// top border: the component will be resized at his top
				this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}
			else if(e.getPoint().x < CURSOR_BORDER_DIST && e.getPoint().y < CURSOR_BORDER_BOTH_DIST){
				// top-left corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}
			else if(e.getPoint().x <  CURSOR_BORDER_BOTH_DIST && e.getPoint().y < CURSOR_BORDER_DIST){
				// top-left corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}
			else if(e.getPoint().x < CURSOR_BORDER_DIST && e.getPoint().y > this.getHeight() - CURSOR_BORDER_BOTH_DIST){
				// bottom-left corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			}
			else if(e.getPoint().x <  CURSOR_BORDER_BOTH_DIST && e.getPoint().y > this.getHeight() - CURSOR_BORDER_DIST){
				// bottom-left corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			}
			else if(e.getPoint().x > this.getWidth() - CURSOR_BORDER_BOTH_DIST && e.getPoint().y < CURSOR_BORDER_DIST){
				// top-right corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			}
			else if(e.getPoint().x > this.getWidth() - CURSOR_BORDER_DIST && e.getPoint().y < CURSOR_BORDER_BOTH_DIST){
				// top-right corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			}
			else if(e.getPoint().x > this.getWidth() - CURSOR_BORDER_BOTH_DIST && e.getPoint().y > this.getHeight() - CURSOR_BORDER_DIST){
				// bottom-right corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
			else if(e.getPoint().x > this.getWidth() - CURSOR_BORDER_DIST && e.getPoint().y > this.getHeight() - CURSOR_BORDER_BOTH_DIST){
				// bottom-right corner
				this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
			else
			{ 
				// elsewhere, the component will be moved
				this.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	//======================================================================
    /**
     *  6. Implement WindowListener  	
     */
	@Override
	public void windowActivated(WindowEvent event) {

	}
	//======================================================================
    /**
     *  7. Implement WindowListener  	
     */
	@Override
	public void windowClosed(WindowEvent event) {

	}
	//======================================================================
    /**
     *  8. Implement WindowListener  	
     */
	@Override
	public void windowClosing(WindowEvent event) {

	}
	//======================================================================
    /**
     *  9. Implement WindowListener  	
     */
	@Override
	public void windowDeactivated(WindowEvent event) {

	}
	//======================================================================
    /**
     * 10. Implement WindowListener  	
     */
	@Override
	public void windowDeiconified(WindowEvent event) {
		// Restoring from the iconified state refreshes the background with the current bounds.
		updateFrame();

	}
	//======================================================================
    /**
     * 11. Implement WindowListener  	
     */
	@Override
	public void windowIconified(WindowEvent event) {

	}
	//======================================================================
    /**
     * 12. Implement WindowListener  	
     */
	@Override
	public void windowOpened(WindowEvent event) {

	}
//======================================================================
/**
 * 13. Implement ComponentListener  	
 */
@Override
public void componentHidden(ComponentEvent event) {
	
}
//======================================================================
/**
* 14. Implement ComponentListener  	
*/
@Override
public void componentMoved(ComponentEvent event) {
}

//======================================================================
/**
 * 15. Implement ComponentListener  	
 */
@Override
public void componentResized(ComponentEvent event) {
	// Resizes are only logged here; the background panel is updated by the code that changes the
	// size.
	System.out.println("Resized");
	System.out.println("frame_width:"+this.getWidth()+"; frame_height:"+this.getHeight());

}

//======================================================================
/**
 * 16. Implement ComponentListener  	
 */
@Override
public void componentShown(ComponentEvent event) {
	
}}
