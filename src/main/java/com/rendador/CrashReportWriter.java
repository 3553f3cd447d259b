/*
 * Records a crash id by overwriting a file named lastCrashID under AppConstants.storagePath,
 * creating the file first if needed. The id is written followed by a newline. Write errors are
 * printed only when NotificationSettings.debugMode is set.
 */
package com.rendador;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class CrashReportWriter implements Runnable 
{

	CrashReportWriter(String crashId)
    {  
		
        this.crashId = crashId;
        
    }

    final String crashId;
    @Override
    public final void run() {
    	File fLastCrash=new File(AppConstants.storagePath + "/lastCrashID");
    	if(fLastCrash.exists() != true)
    	{
    		try
    		{
				// If creation fails, the trace is printed and FileWriter still tries to open the
				// file.
				fLastCrash.createNewFile();
			} catch (IOException e2)
			{
				e2.printStackTrace();
			}
    	}
    	
    	BufferedWriter wr=null;
    	try
        {
    		wr=new BufferedWriter(new FileWriter(fLastCrash)); 
        	wr.write(crashId);
        	wr.newLine();
        	wr.flush();
        	wr.close();
        	
        } catch (IOException e)
        {
        	if(NotificationSettings.debugMode)e.printStackTrace();
		} finally
        {
        	try
        	{
        		// This second close covers the path where write threw; closing an already closed
        		// writer has no effect.
        		if(wr!=null)wr.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
        }
    }
}
