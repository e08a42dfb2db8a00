/*
 * Filters and writes log lines using bit masks. A line passes when its level bit, package bits and
 * tag all match the configured level, package and tag filter. The mode mask then chooses console
 * output, buffered file output and an optional caller frame or call-stack prefix. File text
 * collects in a shared StringBuffer and is written to the stream once it reaches the buffer
 * threshold, while close writes whatever remains. init must run before any file output, because it
 * creates the buffer. setMode opens the log file.
 */
package com.ellaza.mapdal;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public final class Logger {
	/**
	 * Bit flags; VERBOSE (15) is 1|2|4|8, so it lets every level through.
	 */
	public final class Level {  
		public static final int INFO = 1;  
		public static final int DEBUG = 2;    
		public static final int WARN = 4;  
		public static final int ERROR = 8;  
		public static final int VERBOSE = 15;  
	}  
	
	/**
	 * Flags are combined with OR; for example Console|File (3) sends each line to both the Android
	 * log and the file buffer.
	 */
	public final class Mode {  
		public static final int Console = 1;  
		public static final int File = 2;    
		public static final int MoreInfo = 4;  
		public static final int CallStack = 8;  
	}  
	
	/**
	 * All (63) is the sum of the six flags 1 through 32.
	 */
	public final class Package {  
		public static final int Mapdal = 1;  
		public static final int Map = 2;    
		public static final int Navi = 4;  
		public static final int Poiquery = 8;  
		public static final int Bus = 16;  
		public static final int Other = 32;  
		public static final int All = 63;  
	}  
	

	/**
	 * Counted in characters of buffered text, not in bytes written.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 4096;  
	
	private static final String INFO_TAG = "[I]";  
	private static final String DEBUG_TAG = "[D]";  
    private static final String ERROR_TAG = "[E]"; 
	private static final String WARN_TAG = "[W]";  
	

	/**
	 * An empty set lets every tag through; once any tag is added, only listed tags pass.
	 */
	private static HashSet<String> mFilterTags = new HashSet<String>();  

	/**
	 * Defaults: all levels, console only, and only the Other package.
	 */
	private static int mLevel = Level.VERBOSE;  
	private static int mMode = Mode.Console;  
	private static int mPackage = Package.Other;
	
    private static File mLogFile = null;  
    private static FileOutputStream mOutputStream = null;
	/**
	 * Null until init runs; write and the file branches dereference it.
	 */
	private static StringBuffer mMessageBuffer = null;  

	
	/**
	 * Replaces the buffer, so any text not yet written is discarded.
	 */
	protected static void init() {  
		mMessageBuffer = new StringBuffer();  
	}  
	
	protected static void cleanup() {  
		close();
	}  
	
	/**
	 * Every bit of level and pkg must be set in the configured masks. Example: mLevel 15 and level
	 * DEBUG 2 gives 15&2 = 2, which passes; mPackage Other 32 and pkg Map 2 gives 32&2 = 0, which
	 * blocks the line.
	 */
	private static boolean needOutput(int level, int pkg, String tag)  
	{  
		if (  	(mLevel&level)==level &&   
				(mPackage&pkg)==pkg &&   
				(mFilterTags.size() == 0 || mFilterTags.contains(tag))  
			)  
			return true;  
		else  
			return false;  
	}  
	
	private static boolean needConsole() {  
		return (mMode&Mode.Console)==Mode.Console;  
	}  
	
	private static boolean needFile() {  
		return (mMode&Mode.File)==Mode.File;  
	}  
	
	private static boolean needMore() {  
		return (mMode&Mode.MoreInfo)==Mode.MoreInfo;  
	}  
	
	private static boolean needCallStack() {  
		return (mMode&Mode.CallStack)==Mode.CallStack;  
	}  
	

	/**
	 * FileOutputStream creates or truncates the file. If opening fails, mOutputStream stays null,
	 * so the file branches skip output while mLogFile still holds the name.
	 */
	private static void open(String fileName) {  
    	mLogFile = new File(fileName );
		try {  
			mOutputStream = new FileOutputStream(mLogFile);  
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
		} 


	}  
	
	/**
	 * Flushes any pending buffer before closing. Acts whenever a stream is open.
	 */
	private static void close() {  
		if (mOutputStream != null)  
		{  
			try {  
		        // Writes text still under the threshold that write never flushed.
		        if (mMessageBuffer != null && mMessageBuffer.length() != 0) {
					mOutputStream.write(mMessageBuffer.toString().getBytes());  
			        mOutputStream.flush(); 
				}  
				 
				mOutputStream.close();  
					
				// Clearing both fields lets a later setMode open a new file. If an IOException is
				// thrown, they keep their old values.
				mOutputStream = null;  
				mLogFile = null;  
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
		}  
	}  
	
	/**
	 * Writes only once the buffer holds at least 4096 characters; smaller amounts wait for the
	 * next call or for close. The buffer is cleared even when the write throws, so that text is
	 * dropped.
	 */
	private static void write() {  
		if(mMessageBuffer.length() >= DEFAULT_BUFFER_SIZE) {
			synchronized(mOutputStream) {  
				try {  
					mOutputStream.write(mMessageBuffer.toString().getBytes());  
					mOutputStream.flush();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			} 
			mMessageBuffer.setLength(0); 
		} 
	}  
	
	
    public static void d(int pkg, String tag) {  
    }  

    public static void d(int pkg, String tag, String message) {  
    }  

    public static void d(String message) {  
    }  

    public static void d(String tag, String message) {  
    }  
    
    private static void logD(int pkg, String tag, String message) {   
		if (needOutput(Level.DEBUG, pkg, tag))  
		{  
			StringBuilder builder = new StringBuilder();        
			

			if (needMore())  
			{  
				getMoreInfo(builder);  
			}	 
			
			if (needConsole())  
			{  
		    	builder.append(message);  
		    	Log.d(tag, builder.toString()); 
			}  
			// In console mode the message has already been appended to builder above, so the file
			// line uses builder alone. Otherwise the message is appended here, giving for example
			// "[D]" + tag + " " + frame + message.
			if (needFile() && mOutputStream != null)  
			{  
				if (needConsole()) {
					mMessageBuffer.append(DEBUG_TAG).append(tag).append(" ").append(builder.toString()).append("\n");
				} else {
					mMessageBuffer.append(DEBUG_TAG).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
				}  
				
		        write(); 
			}  
		}  
    } 
    
    public static void i(String message) {  
    } 
    
    public static void i(String tag, String message) {  
    	
    } 

    
    public static void i(int pkg, String tag, String message) {  
    }  	

    public static void i(int pkg, String tag) {  
    }  	
    private static void logI(int pkg, String tag, String message) {  
		if (needOutput(Level.INFO, pkg, tag))  
		{  
			StringBuilder builder = new StringBuilder(100);  
			
			
			if (needMore())  
			{  
				getMoreInfo(builder);  
			}	  
			
			if (needConsole())  
			{  
		    	builder.append(message);  
		    	Log.i(tag, builder.toString()); 
			}  
			if (needFile() && mOutputStream != null)  
			{  
				if (needConsole()) {
					mMessageBuffer.append(INFO_TAG).append(tag).append(" ").append(builder.toString()).append("\n");
				} else {
					mMessageBuffer.append(INFO_TAG).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
				}  
				
		        write(); 
			}  
		}  
	}  

    public static void w(String message) {  
    }  
    public static void w(String tag, String message) {  
    }  
    public static void w(int pkg, String tag, String message) { 
    }  	
    public static void w(int pkg, String tag) {  
    }  	
    private static void logW(int pkg, String tag, String message) {  
		if (needOutput(Level.WARN, pkg, tag))  
		{  
			StringBuilder builder = new StringBuilder();        
			

			// The call stack takes precedence: with both MoreInfo and CallStack set, only the full
			// stack is added.
			if (needMore() && !needCallStack())  
			{  
				getMoreInfo(builder);  
			} else if (needCallStack()) {  
				getCallStack(builder);  
			}
			
			if (needConsole())  
			{  
		    	builder.append(message);  
		    	Log.w(tag, builder.toString()); 
			}  
			if (needFile() && mOutputStream != null)  
			{  
				if (needConsole()) {
					mMessageBuffer.append(WARN_TAG).append(tag).append(" ").append(builder.toString()).append("\n");
				} else {
					mMessageBuffer.append(WARN_TAG).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
				}  
				
		        write(); 
			}  
		}  
    }  
    
    public static void e(String message) {  
    } 
    public static void e(String tag, String message) {  
    } 
    public static void e(int pkg, String tag, String message) {  
    }  
    public static void e(int pkg, String tag) {  
    }  
    private static void logE(int pkg, String tag, String message) {  
		if (needOutput(Level.ERROR, pkg, tag))  
		{  
			StringBuilder builder = new StringBuilder();        
			

			if (needMore() && !needCallStack())  
			{  
				getMoreInfo(builder);  
			} else if (needCallStack()) {  
				getCallStack(builder);  
			}
			
			if (needConsole())  
			{  
		    	builder.append(message);  
		    	Log.e(tag, builder.toString());
			}  
			if (needFile() && mOutputStream != null)  
			{  
				if (needConsole()) {
					mMessageBuffer.append(ERROR_TAG).append(tag).append(" ").append(builder.toString()).append("\n");
				} else {
					mMessageBuffer.append(ERROR_TAG).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
				}  
				
		        write(); 
			}  
		}  
    }  

	
		private static void getMetaInfo(StringBuilder info, StackTraceElement element) {  
		info.append("at ");  
        info.append(element.toString());  
        info.append("\n");  
	}  

    /**
     * Index 5 is a fixed depth into the current stack, so the frame reported depends on how many
     * calls sit between the logging site and here. Adding or removing a wrapper layer shifts it.
     */
    private static void getMoreInfo(StringBuilder info) {  
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();  
        getMetaInfo(info, stack[5]);  
    }             
    
    private static void getCallStack(StringBuilder callstack) {  
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();  
        // Starts at the same fixed depth as getMoreInfo and appends every frame below it, one "at
        // ..." line each.
        for (int i = 5; i < stack.length; i++) {  
        	getMetaInfo(callstack, stack[i]);  
        }  
    } 
	
    /**
     * The file is opened only when the File bit is set and no stream exists, named for example
     * root + "/" + current millis + ".log". Clearing the File bit later does not close the stream.
     */
    public static void setMode(int mode) {    
    	mMode = mode;
    	if (needFile() && mOutputStream == null)  
    	{
    		open(NativeEnv.getRootDirectory() + "/" + System.currentTimeMillis() + ".log"); 
    	}
    }  
    
    public static int getMode() {  
    	return mMode;  
    }  
    
    public static void setLevel(int level) {  
    	mLevel = level;  
    }  
    
    public static int getLevel() {  
    	return mLevel;  
    }  
    
    public static void setPackage(int pkg) {  
    	mPackage = pkg;  
    }  
    
    /**
     * Adding any tag switches filtering from all tags to only the listed ones.
     */
    public static void addFilterTag(String... tags) {  
    	synchronized(mFilterTags) {  
			for (String str : tags) {  
				mFilterTags.add(str);  
			}  
    	}  
    }  
    
    public static void removeFilterTag(String... tags) {  
    	synchronized(mFilterTags) {  
			for (String str : tags) {  
				mFilterTags.remove(str);  
			}  
    	}  
    }  
    
    public static int getPackage() {  
    	return mPackage;  
    }  
}
