/*
 * Holds a work package within a project: its company and project names, its own name, an account
 * number and a hidden flag, all starting empty or false.
 */
package base.type;

public class Workpackage {
	
	private String companyName		= "";
	private String projectName		= "";
	private String name				= "";
	private String accountNumber	= "";
	private boolean hidden			= false;
	
	public String getName(){
		return name;
	}
	
	/**
	 * Returns an empty string until setAccountNumber has been called.
	 */
	public String getAccountNumber(){
		return accountNumber;
	}
	
	public boolean isHidden(){
		return hidden;
	}
	
	public void setCompanyName(String companyName){
		this.companyName = companyName;
	}
	
	public void setProjectName(String projectName){
		this.projectName = projectName;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setAccountNumber(String accountNumber){
		this.accountNumber = accountNumber;
	}
	
	public void setHidden(boolean hidden){
		this.hidden = hidden;
	}

}
