/*
 * Print helpers that write to standard output only when SHALL_PRINT is true; it is false, so they
 * print nothing.
 */
package org.brisadex;

public class CalendarModel {

	private static final boolean SHALL_PRINT = false;
	
	public static void println(Object out){
		if(SHALL_PRINT){
			System.out.println(out);
		}
	}
	
	public static void print(Object out){
		if(SHALL_PRINT){
			System.out.print(out);
		}
	}
	
	public CalendarModel(){
		
	}
	
}
