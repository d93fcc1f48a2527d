package com.zalvitra.cetpracticemobile;

public class Ipsum {

	public static String siteAddress = "https://www.examprep.example/"; 
}
