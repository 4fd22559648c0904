/*
 * Mutable holder for one work-hours entry: each value is a string that is set and read separately,
 * and toString builds the labelled multi-line text that printString returns. PayOvertimeDialog
 * fills only company, project, work package and a negative hours value.
 */
package base.type;

public class DayWorkhoursType implements DayWorkhourInterface{
	
	/**
	 * Every field starts as "", so an unset value prints as an empty label rather than as "null".
	 */
	private String company			= "";
	private String project			= "";
	private String workpackage		= "";
	private String startTime		= "";
	private String endTime			= "";
	private String hours			= "";
	private String pause			= "";
	private String notice			= "";
	
	public String getCompany(){
		return company;
	}
	
	public String getProject(){
		return project;
	}
	
	public String getWorkpackage(){
		return workpackage;
	}
	
	public String getEndTime(){
		return endTime;
	}
	
	public String getStartTime(){
		return startTime;
	}
	
	public String getHours(){
		return hours;
	}
	
	public String getPause(){
		return pause;
	}
	
	public String getNotice(){
		return notice;
	}
	
	public void setCompany(String company){
		this.company = company;
	}
	
	public void setProject(String project){
		this.project = project;
	}
	
	public void setWorkpackage(String workpackage){
		this.workpackage = workpackage;
	}
	
	public void setStartTime(String startTime){
		this.startTime = startTime;
	}
	
	public void setEndTime(String endTime){
		this.endTime = endTime;
	}
	
	public void setHours(String hours){
		this.hours = hours;
	}
	
	public void setPause(String pause){
		this.pause = pause;
	}
	
	public void setNotice(String notice){
		this.notice = notice;
	}
	
	public String printString(){
		return this.toString();
	}
	
	/**
	 * The labelled lines are joined with "\n" in a fixed order, and the notice line comes last
	 * with no trailing break.
	 */
	public String toString(){
		String output = "";
		output += "Company: "+company+"\n";
		output += "Project: "+project+"\n";
		output += "Workpackage: "+workpackage+"\n";
		output += "Start: "+startTime+"\n";
		output += "End: "+endTime+"\n";
		output += "Hours: "+hours+"\n";
		output += "Pause: "+pause+"\n";
		output += "Notice: "+notice;
		
		return output;
	}

}
