/*
 * Routes debug output, chosen by the static debugLevel, to the Android log, to an appended text
 * file, to both, or nowhere. writeLog formats a class name and two parameters, while the nested
 * LLog mirrors Log's v/d/i/w/e calls and passes a severity along. All file writes go through one
 * method, which returns silently when the fixed folder is absent.
 */
package com.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class LogUtilities {

	// 0: no debugging
	// 1: to screen
	// 2: to file (debugToFile.txt)
	// 3: to screen & to file
	private static int debugLevel;

	/**
	 * Always returns true, whatever the level; a level outside 0 to 3 logs nothing.
	 */
	public static boolean writeLog(String classname, String param1, String param2) { 
		if(debugLevel== 0)  {
			// do nothing!
		}	
		else if (debugLevel== 1) {
			debugToScreen(classname, param1,param2);
		}
		else if (debugLevel== 2) {
			debugToFile(classname, param1,param2);
		}
		else if (debugLevel== 3) {
			debugToFile(classname, param1,param2);
			debugToScreen(classname, param1, param2);
		}

		return true;		
	}

	public static boolean writeLog(String classname, String param1, String param2, int msg2do) { 
		writeLog(classname, param1,param2); // msg2do is ignored
		return true;
	}
	
	/**
	 * Severity 0 to 4 picks verbose, debug, info, warn or error; any other value logs nothing.
	 */
	public static void debugToScreenNew (int tipus, String cad1, String cad2){
        if (tipus == 0) {Log.v(cad1, cad2);}
        if (tipus == 1) {Log.d(cad1, cad2);}
        if (tipus == 2) {Log.i(cad1, cad2);}
        if (tipus == 3) {Log.w(cad1, cad2);}
        if (tipus == 4) {Log.e(cad1, cad2);}
	}
	
	/**
	 * For classname Main, param1 a and param2 b this logs "Main param1=a param2=b" under tag PTT.
	 */
	public static void debugToScreen(String classname, String param1, String param2) {
		Log.d("PTT",classname + " param1="+param1+ " param2="+param2);
	}

	public static void debugToFile(String classname, String param1, String param2) {

		final String BASE_FOLDER = "/mnt/sdcard/testing/";
		final String LOGGER_FILENAME = "debugToFile.txt";
		// Each entry starts with a newline, so the file begins with a blank line, and each entry
		// holds a semicolon-separated date, class and two parameters.
		String DATAtoWrite = "\n"+new Date()+";"+classname+";"+param1+";"+param2;

		File destFolder = null;		
		destFolder = new File(BASE_FOLDER);
		// verify SDCARD accessibility on system
		if (!destFolder.exists()) {
			// folder not present, therefore, no access to SDCARD? (mounted?)
			return;
		}		
		OutputStream out;
		try {
			// Append mode keeps earlier entries; the text is encoded with the platform default
			// charset.
			out = new BufferedOutputStream(new FileOutputStream(BASE_FOLDER+LOGGER_FILENAME, true), 8000);
			try {					
				out.write(DATAtoWrite.getBytes());
				out.flush();
				out.close();

			} catch (IOException err) { 
				LLog.d("PTT", "IOException");
			}
		} catch (FileNotFoundException err) {
			LLog.d("PTT", "FileNotFoundException - SDCARD may not be available");
		}
	}
	
	public static class LLog {
			
		static int debugType; 
		
		public static void v(String tag, String msg) { debugType = 0; doNewDebug (0,tag,msg);}
		public static void d(String tag, String msg) { debugType = 1;  doNewDebug (1,tag,msg);}
		public static void i(String tag, String msg) { debugType = 2;   doNewDebug (2,tag,msg);}
		public static void w(String tag, String msg) { debugType = 3;  doNewDebug (3,tag,msg);}
		public static void e(String tag, String msg) { debugType = 4;   doNewDebug (4,tag,msg);}
		
		/**
		 * At level 2 the severity is dropped and only tag and message reach the file, with an
		 * empty third field.
		 */
		public static void doNewDebug(int tipus, String tag, String msg) {
			if(debugLevel== 0)  {
				return; // do nothing!
			}	
			else if (debugLevel== 1) {
				LogUtilities.debugToScreenNew(tipus, tag, msg);
				return;
			}
			else if (debugLevel== 2) {
				LogUtilities.debugToFile(tag, msg,"");
				return;
			}
			else if (debugLevel== 3) {
				LogUtilities.debugToScreenNew(tipus, tag, msg);
				LogUtilities.debugToFile(tag, msg,""); 
			}			
		}
		
	}
	
	

}
