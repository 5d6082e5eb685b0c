/*
 * Two login results, each pairing a code with a text; getString renders Success as
 * "[H100,Success]".
 */
package com.jaltetra.db.access;

public enum LoginStatus {

	Success("H100","Success"),
	Fail("H200","Fail");
	
	private String code = "";
	private String desc = "";
	LoginStatus(String code , String desc){
		this.code = code;
		this.desc = desc;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getCodeText() {
		return desc;
	}
	
	public String getString() {
		return "["+code+","+desc+ "]";
	}
}
