package com.jalterix;

import android.os.AsyncTask;

import app.data.DatabaseHelper;
import app.data.SharedStrings;

import java.io.IOException;
import java.util.ArrayList;

	  /**
	   * Loads the route geometry for the id in args[0] off the UI thread and passes it to the
	   * activity's drawLine.
	   */
	  public  class Bus_map_form_smart$drawline extends AsyncTask<String,Void, ArrayList<ArrayList<String>> > {
		  final Bus_map_form_smart activity;
		  
		  public Bus_map_form_smart$drawline(Bus_map_form_smart activity) {
		        this.activity = activity;
		    }
	    	@Override  
	    	 	protected void onPreExecute()
	    	 	{
	    	 		
	    	 	}
	    	 	
	    	 @Override
	    	 protected ArrayList<ArrayList<String>> doInBackground (String... args) {
	    		 
	    		 ArrayList<ArrayList<String>> ret=null;
	    		 SharedStrings ss=new SharedStrings();
	    		 try {
	    			 DatabaseHelper dt = new DatabaseHelper(activity.getApplicationContext(),ss);
		    		 ArrayList<ArrayList<String>> data=new ArrayList<ArrayList<String>>();
		    		 // Stays null when the helper throws an IOException, and onPostExecute then
		    		 // draws nothing.
		    		 ret=dt.getRouteLine(args[0]);
		    		 
	    		 }catch(IOException e){
	    			 e.printStackTrace();
	    		 }
	    		 
	    		 return ret;
	    	 }  
	    		 
	    	 @Override
	    	 protected void onPostExecute(ArrayList<ArrayList<String>> result)
	    	 {  
	    		 // Null means loading failed, so no line is drawn.
	    		 if(result!=null){
	    			 activity.drawLine(result);
	    		      
	    		 }
	    	 }
	    	
	    }
