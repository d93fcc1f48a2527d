/*
 * Base address to which callers such as ExamsList append a service file name.
 */
package com.zalvitra.cetpracticemobile;

public class WebService {

	public static String siteAddress = "https://www.examprep.example/"; 
}
