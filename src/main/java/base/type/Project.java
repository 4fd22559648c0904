/*
 * Holds a project's company name, project name and hidden flag, which start as empty strings and
 * false and change only through the setters.
 */
package base.type;

public class Project {
	
	private String companyName		= "";
	private String name				= "";
	private boolean hidden			= false;
	
	public String getName(){
		return name;
	}
	
	public boolean isHidden(){
		return hidden;
	}
	
	public void setCompanyName(String companyName){
		this.companyName = companyName;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setHidden(boolean hidden){
		this.hidden = hidden;
	}

}
