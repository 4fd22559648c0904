/*
 * Read-only view of one work-hours entry, with every value as a string, plus a printable text
 * form.
 */
package base.type;

public interface DayWorkhourInterface {
	
	public String getCompany();
	
	public String getProject();
	
	public String getWorkpackage();
	
	public String getEndTime();
	
	public String getStartTime();
	
	public String getHours();
	
	public String getPause();
	
	public String getNotice();
	
	public String printString();

}
