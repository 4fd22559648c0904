/*
 * Stand-in for the Toaster of the JToaster library (com.nitido.utils.toaster),
 * which no package registry serves. Only the members the Workhour Manager calls:
 * it shows a message, with an icon, in a small undecorated window at the bottom
 * right of the screen for the display time, then closes it.
 */
package com.nitido.utils.toaster;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Toaster {

	private static final int TOASTER_WIDTH = 300;

	private Color borderColor = Color.black;
	private Color toasterColor = Color.white;
	private int toasterHeight = 100;
	private int displayTime = 3000;

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setToasterColor(Color toasterColor) {
		this.toasterColor = toasterColor;
	}

	public void setToasterHeight(int toasterHeight) {
		this.toasterHeight = toasterHeight;
	}

	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public void showToaster(String message) {
		showToaster(null, message);
	}

	public void showToaster(final Icon icon, final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JWindow window = new JWindow();
				JPanel panel = new JPanel(new BorderLayout(5, 5));
				panel.setBackground(toasterColor);
				panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)));
				if (icon != null) {
					panel.add(new JLabel(icon), BorderLayout.WEST);
				}
				JTextArea messageArea = new JTextArea(message);
				messageArea.setEditable(false);
				messageArea.setLineWrap(true);
				messageArea.setWrapStyleWord(true);
				messageArea.setBackground(toasterColor);
				panel.add(messageArea, BorderLayout.CENTER);
				window.setContentPane(panel);

				Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
				// The window appears at once at its final bottom-right position in this stub,
				// unlike JToaster, whose toaster window slides up from the bottom of the screen.
				window.setBounds(screen.x + screen.width - TOASTER_WIDTH, screen.y + screen.height - toasterHeight,
						TOASTER_WIDTH, toasterHeight);
				window.setAlwaysOnTop(true);
				window.setVisible(true);

				Timer closeTimer = new Timer(displayTime, e -> window.dispose());
				closeTimer.setRepeats(false);
				closeTimer.start();
			}
		});
	}
}
