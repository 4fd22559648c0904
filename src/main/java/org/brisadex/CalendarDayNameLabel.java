/*
 * Shows one day of a month as a clickable label and passes clicks to a shared selection listener.
 * setDate copies the given time into the label's own Date and shows only the day number, so an
 * empty text marks a blank cell. A click on a non-empty, unselected label saves its current
 * foreground and hands the label to the listener. The listener repaints it and restores that saved
 * colour once another label is chosen. The label is opaque only while selected, so its background
 * colour shows only then.
 */
package org.brisadex;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JLabel;

public class CalendarDayNameLabel extends JLabel implements MouseListener {
	private static final long serialVersionUID = 1L;
	/**
	 * These colours are static and mutable, so changing one affects every label and the listener
	 * code that reads it.
	 */
	public static Color MOUSE_OVER_BG_COLOR = new Color(192,192,192);
	public static Color MOUSE_SELECTED_BG_COLOR = Color.blue;
	public static Color MOUSE_SELECTED_FG_COLOR = Color.white;
	public static Color MOUSE_NOT_SELECTED_FG_COLOR = Color.black;
	public static Color MOUSE_SUNDAY_FG_COLOR = Color.red;
	public static Color MOUSE_DAY_FILLED_WITH_DATA =new Color(255,128,0);
	public static Color MOUSE_DAY_FILLED_HOLIDAY =Color.red;
	private SimpleDateFormat dayFormatter = new SimpleDateFormat("d");

	private boolean isSelected = false;
	private Color foregroundColor = Color.black;

	private CalendarDayNameSelectionListener calendarDayNameSelectionListener;
	public CalendarDayNameSelectionListener getCalendarDayNameSelectionListener() {
		return calendarDayNameSelectionListener;
	}

	public void setCalendarDayNameSelectionListener(
			CalendarDayNameSelectionListener calendarDayNameSelectionListener) {
		this.calendarDayNameSelectionListener = calendarDayNameSelectionListener;
	}

	private Date date = new Date();

	public CalendarDayNameLabel() {
		super();
		setupLabel();
	}

	public CalendarDayNameLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
		setupLabel();
	}

	public CalendarDayNameLabel(Icon image) {
		super(image);
		setupLabel();
	}

	public CalendarDayNameLabel(String text, Icon icon,
			int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		setupLabel();
	}

	public CalendarDayNameLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		setupLabel();
	}

	public CalendarDayNameLabel(String text) {
		super(text);
		setupLabel();
	}
	
	/**
	 * Every constructor ends here. The label starts transparent, so its background shows only
	 * after setSelected(true) makes it opaque.
	 */
	private void setupLabel(){
		setOpaque(false);
		setBackground(CalendarDayNameLabel.MOUSE_OVER_BG_COLOR);
		addMouseListener(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Blank cells and the already selected label ignore clicks. The selection listener must be
		// set first, or the call below throws a NullPointerException.
		if( getText() != null && (!getText().equals("")) 
			&& (!this.isSelected)) {
			
			foregroundColor = getForeground();
			calendarDayNameSelectionListener.setSelectedCalendarDayNameLabel(this);
			
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * @return the foreground colour remembered at the last selecting click
	 */
	public Color getForegroundColor() {
		return foregroundColor;
	}

	public boolean isSelected(){
		return isSelected;
	}
	
	public void setSelected(boolean isSelected){
		setOpaque(isSelected);
		this.isSelected = isSelected;
		
	}

	/**
	 * Only the time value is copied into this label's own Date, so a caller can keep stepping its
	 * Date afterwards without changing the label.
	 */
	public void setDate(Date idate) {
		this.date.setTime(idate.getTime());
		this.setHorizontalAlignment(JLabel.CENTER);
		setText(dayFormatter.format(date));
	}
	
	public Date getDate(){
		return date;
	}
	
}
