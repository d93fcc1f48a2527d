package com.zalvitra.cetpracticemobile;

public class Ipsum {

	public static String siteAddress = "http://www.examprep.example/"; 
}
