/*
 * Tests the module frame with a real mouse. java.awt.Robot clicks the maximize and minimize labels
 * of its title panel and drags the frame body and its right border. The resulting state, location
 * and size are read back on the Swing thread. Each test gets a freshly shown frame from setUp, and
 * tearDown disposes it. A separate test writes a screenshot through ImageMaker and checks that it
 * matches the screen size.
 */
package module_Classes.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.edt;
import static support.TestSupport.field;
import static support.TestSupport.sleep;
import static support.TestSupport.waitFor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;

import module_Classes.ImageMaker;
import module_Classes.gui.panel.JTitlePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainFrameTest {

	private MainFrame frame;
	private Robot robot;

	@Before
	public void setUp() throws Exception {
		robot = new Robot();
		// A 20 ms delay after each robot event gives the native window time to react before the
		// next one.
		robot.setAutoDelay(20);
		frame = edt(() -> new MainFrame("module frame"));
		edt(() -> frame.setVisible(true));
		waitFor("the frame", () -> frame.isShowing());
		// waitForIdle empties the event queue so the first robot action meets a laid-out frame.
		robot.waitForIdle();
	}

	@After
	public void tearDown() {
		edt(() -> frame.dispose());
	}

	/**
	 * Converts a point relative to the frame into the screen coordinates the robot needs, reading
	 * the frame location on the Swing thread.
	 */
	private Point onScreen(int x, int y) {
		return edt(() -> {
			Point location = frame.getLocationOnScreen();
			return new Point(location.x + x, location.y + y);
		});
	}

	private void drag(Point from, Point to) {
		// The one-pixel wiggle lets the frame see the pointer arrive at the start point before the
		// button is pressed.
		robot.mouseMove(from.x, from.y);
		robot.mouseMove(from.x + 1, from.y);
		robot.mouseMove(from.x, from.y);
		robot.waitForIdle();
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The move is split into ten steps, each an integer fraction of the distance, so the frame
		// gets a series of drag events. From x 300 to 250 the steps go 295, 290 and on to 250.
		for (int step = 1; step <= 10; step++) {
			robot.mouseMove(from.x + (to.x - from.x) * step / 10, from.y + (to.y - from.y) * step / 10);
			sleep(20);
		}
		robot.waitForIdle();
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private void click(JLabel label) {
		Point center = edt(() -> {
			Point location = label.getLocationOnScreen();
			// Aims at the label's centre by adding half its width and height to its screen
			// location.
			return new Point(location.x + label.getWidth() / 2, location.y + label.getHeight() / 2);
		});
		robot.mouseMove(center.x, center.y);
		robot.waitForIdle();
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	@Test
	public void theTitleBarMaximizesRestoresAndMinimizes() {
		JTitlePanel titlePanel = field(frame, "titlePanel");
		click(titlePanel.getMaximizeIconLabel());
		// The maximize label toggles: the first click maximizes, the second restores to NORMAL.
		waitFor("maximized", () -> frame.getExtendedState() == JFrame.MAXIMIZED_BOTH);
		click(titlePanel.getMaximizeIconLabel());
		waitFor("restored", () -> frame.getExtendedState() == JFrame.NORMAL);
		click(titlePanel.getMinimizeIconLabel());
		// Iconified is tested as a bit, since the extended state can combine ICONIFIED with other
		// flags.
		waitFor("iconified", () -> (frame.getExtendedState() & JFrame.ICONIFIED) != 0);
	}

	@Test
	public void decorationsAreTurnedOnAgainAndTheContentStays() {
		JLabel content = new JLabel("content");
		edt(() -> {
			frame.add(content);
			// Frame.setUndecorated throws on a displayable frame, so this passes only through
			// MainFrame's own handling. That handling must keep the added content and hide the
			// title panel.
			frame.setUndecorated(false);
		});
		waitFor("the decorated frame", () -> frame.isShowing());
		assertFalse(edt(() -> frame.isUndecorated()));
		assertTrue(edt(() -> content.isShowing()));
		assertFalse(edt(() -> ((JTitlePanel) field(frame, "titlePanel")).isShowing()));
	}

	@Test
	public void aDragOnTheFrameMovesIt() {
		Point before = edt(() -> frame.getLocation());
		// The drag starts at 300,300 inside the frame and ends 50 left and 80 up, so the frame
		// must move by exactly that offset.
		drag(onScreen(300, 300), onScreen(250, 220));
		Point after = edt(() -> frame.getLocation());
		assertEquals(before.x - 50, after.x);
		assertEquals(before.y - 80, after.y);
	}

	@Test
	public void aDragOnTheRightBorderResizesIt() {
		int width = edt(() -> frame.getWidth());
		// The press lands 2 pixels inside the right edge and moves 100 to the right. The width
		// check allows 20 pixels of slack, and the height must be 640 afterwards.
		drag(onScreen(width - 2, 300), onScreen(width + 98, 300));
		waitFor("a wider frame", () -> frame.getWidth() > width + 80);
		assertEquals(640, (int) edt(() -> frame.getHeight()));
	}

	@Test
	public void imageMakerWritesTheScreenToAFile() throws Exception {
		// The screenshot is written to screen.png in the working directory and deleted at the end.
		ImageMaker.getInstance().setParameters("./", "screen", "png");
		ImageMaker.getInstance().writeImage();
		BufferedImage image = ImageIO.read(new File("screen.png"));
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(screen.width, image.getWidth());
		assertEquals(screen.height, image.getHeight());
		assertTrue(new File("screen.png").delete());
	}
}
