/*
 * Captures the screen with java.awt.Robot and saves it to an image file through one shared
 * instance. Callers get the instance from getInstance, call setParameters to set the target path
 * and image format, then call writeImage, which captures a screen-sized area from the top-left
 * origin and writes it with ImageIO. getScreenImage can also be called directly with another
 * origin.
 */
package module_Classes;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageMaker {
	
	// Singleton: unique instance
	  private static ImageMaker imageMakerInstance = null;
	// Constructeur private
	  private ImageMaker() {
	  }
	// Méthode permettant de renvoyer une instance de la classe ImageMaker
	  public synchronized static ImageMaker getInstance() {
	    // The method is synchronized, so two threads can't both see null and create two instances.
	    if (imageMakerInstance == null)
	      imageMakerInstance = new ImageMaker();
	    return imageMakerInstance;
	  }
	
	  private String filePath = "";
	  private String fileType = "";
	  
	  public final static Point DEFAULT_SOURCE_POINT = new Point(0,0);
	  private Point point = new Point();

	  public void setParameters(String filePath, String fileName, String fileType){
		  // Joins folder, name and extension exactly as given, so the folder needs its own
		  // trailing separator; for example "out/", "shot", "png" gives "out/shot.png".
		  this.filePath = filePath + fileName + "." + fileType;
		  // Kept apart from the path because ImageIO.write takes it as the format name.
		  this.fileType = fileType;
	  }
	  public BufferedImage getScreenImage(Point sourcePoint){
		  try {
			  Robot robot = new Robot();
			  // Capture entire screen
			  Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			  // Width and height always equal the full screen size, whatever the source point is.
			  BufferedImage image = robot.createScreenCapture(new Rectangle(sourcePoint.x, sourcePoint.y, (int)screenDim.getWidth(), (int)screenDim.getHeight()));
			  return image; 
		  }catch(Exception e){ e.printStackTrace(); return null;}
	  }
	  
	  public void writeImage(){
		  File file = new File(filePath);
		  try{
			  System.out.println("writeImage to File: "+filePath);
			  file.createNewFile();
			  // The reused point is set back to the origin before each capture, so the saved image
			  // starts at (0,0).
			  point.setLocation(0, 0);
			  BufferedImage image = this.getScreenImage(point);
			  ImageIO.write(image, fileType, new File(filePath));
		  }catch(IOException e){ e.printStackTrace();}
	  }
}
