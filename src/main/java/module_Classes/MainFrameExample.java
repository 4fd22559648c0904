package module_Classes;

import module_Classes.gui.MainFrame;

/**
 * Example of the library: ImageMaker writes a screenshot to ./screenshot.png,
 * then an undecorated MainFrame is shown over the screenshot of the screen.
 */
public class MainFrameExample {

	public static void main(String[] args) {
		// The screenshot is written before the frame exists, so the frame is not in the image.
		ImageMaker.getInstance().setParameters("./", "screenshot", "png");
		ImageMaker.getInstance().writeImage();

		MainFrame frame = new MainFrame("module_Classes MainFrame");
		frame.setVisible(true);
	}
}
