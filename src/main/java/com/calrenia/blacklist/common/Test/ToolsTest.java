/*
 * Android test case with two methods that each end in fail, so both report failure when run;
 * testGetHtmlData first calls Tools.getHtmlData with an empty request and UTF-8 encoding, which
 * needs network access.
 */
package com.calrenia.blacklist.common.Test;

import android.test.AndroidTestCase;

import com.calrenia.blacklist.common.util.Tools;

public class ToolsTest extends AndroidTestCase{
	
	public ToolsTest(){
		super();
	}
	
	public void testGetHtmlData(){
		/*
		 * 前提是网络通畅
		 */
		String urlpath = "http://www.baidu.com";
		String requestData = "";
		String enCodeType = "UTF-8";
		
		Tools.getHtmlData(urlpath, requestData, enCodeType);
		
		fail("Not yet implemented");
	}
	
	public void testReadStream()
	{
		fail("Not yet implemented");
	}

}
