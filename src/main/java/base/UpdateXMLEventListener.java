/*
 * Callback contract with one method, updateXMLData, taking no arguments and returning nothing.
 */
package base;

public interface UpdateXMLEventListener {
	
	public void updateXMLData();
	
}
