/*
 * Manages the app's SQLite files by running the statement lists from SqlScripts itself, chosen by
 * the database name ("track.db" or "cnf.db"), because the helper's onCreate and onUpgrade are
 * empty. For "cnf.db" it also seeds a default "setting" row when none is counted. Most helpers
 * open a database, run one query or statement, and close it again, returning rows as lists of
 * strings. The static busy flag is shared by every instance and stops a new constructor from
 * starting initialization while another run is in progress. queryRows returns null when the
 * track.db file is absent or the query throws, and after a failure it reruns initDatabase.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalterix.Config;

import java.io.File;
import java.util.ArrayList;

public final class DatabaseHelper2  extends SQLiteOpenHelper
{

	String dbName;

	Context context;
	public DatabaseHelper2(Context context, String name)
	{
		// Version 1 is passed and the onCreate and onUpgrade callbacks are empty, so
		// SQLiteOpenHelper never builds any tables; initDatabase does that instead.
		super(context, name, null, 1);
		dbName=name;
		this.context=context;
		// Initialization is skipped in download mode, while another instance has busy set, or when
		// no name is given.
		if(!Config.isDownload() && !busy && name!=null)
			initDatabase(name);
	}

	private static DatabaseHelper2 instance=null;

	private  boolean inserting=false;
	/**
	 * Reads every table name from sqlite_master and returns them in cursor order.
	 */
	public ArrayList<String> getTableNames()
	{
		ArrayList<String> ret=new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase(); 
		Cursor c= db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			ret.add(c.getString(c.getColumnIndex("name")));
			c.moveToNext();
		}
		c.close();
		db.close();

		return ret;
	}

	public boolean hasTrackDb()
	{
		// Checks for the track.db file whatever database this helper opened; queryRows depends on
		// this check.
		File f=context.getDatabasePath("track.db"); 
		if(!f.exists())return false;
		else
			return true;
	}

	public int countRows(String TABLE_NAME)
	{
		// The table name is concatenated into the SQL, so it must be a valid identifier.
		String query="SELECT COUNT(*) FROM "+TABLE_NAME;

		ArrayList<ArrayList<String>> res=queryRows(query);

		// A null result from queryRows (track.db missing or the query failed) becomes 0; otherwise
		// the first cell of the first row is parsed, for example "12" gives 12.
		if(res==null || res.get(0)==null)return 0;
		else
			return Integer.parseInt(queryRows(query).get(0).get(0));
		
		
	}

	private static boolean busy=false;
	/**
	 * Any name other than "track.db" or "cnf.db" does nothing and returns 0.
	 */
	public int initDatabase(String Name)
	{
		busy=true;
		if(Name.equals("track.db"))
		{
			createTrackTables();
			if(hasTrackDb()==true)
			{

			}
		}
		if(Name.equals("cnf.db"))
		{
			SQLiteDatabase db = this.getWritableDatabase(); 

			for(String f: SqlScripts.configStatements)
			{
				db.execSQL(f);
			}
			db.close();

			// The count goes through queryRows, so it is also 0 whenever the track.db file does
			// not exist, and in that case the default row is inserted.
			if(countRows("setting")<=0)
			{
				try
				{

					// If the package lookup throws NameNotFoundException, the stack trace is
					// printed and no setting row is written.
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					ContentValues values = new ContentValues();
					values.put("notify","1");
					values.put("auto_update","1");
					values.put("crash_report","1");
					values.put("default_city","34");
					values.put("dynamic_inf","1");
					values.put("license","");
					values.put("owner","TEST");

					// Every setting is stored as a string, including the numeric version values.
					values.put("apk_ver",String.valueOf(versionCode));
					values.put("db_ver",String.valueOf(2215));
					insertRow(values,"setting");
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}                    
			}
		
		}

		busy=false;
		return 0;
	}
	public int createTrackTables()
	{
		SQLiteDatabase db = this.getWritableDatabase(); 

		// Statements run in list order on one writable connection.
		for(String f: SqlScripts.trackStatements)
		{
			db.execSQL(f);
		}

		db.close();

		return 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	public boolean tableExists(String table)
	{
		boolean ret=false;
		
		
		SQLiteDatabase db;
		
			db = this.getReadableDatabase();  
        	Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master  WHERE type = 'table'",null);
        	
        	while (cursor.moveToNext()) {
        		// The match is exact and case-sensitive.
        		if(cursor.getString(0).equals(table))
        		{
        			ret=true; break;
        		}
        		
        	}
        	cursor.close();
        	
        	if(db!=null&db.isOpen())db.close();
		        	    	

		return ret;
	} 	

	/**
	 * Same lookup as tableExists, but this method leaves the database open.
	 */
	public boolean containsTable(String table)
	{
		boolean ret=false;

		SQLiteDatabase db =  this.getReadableDatabase();
		Cursor c= db.rawQuery("SELECT name FROM sqlite_master  WHERE type = 'table'", null);
		while(c.moveToNext())
		{
			if(c.getString(0).equals(table))
			{
				ret=true;break;
			}
		}
		c.close();

		return ret;
	}
	public int execSql(String query) 
	{
		SQLiteDatabase db = this.getWritableDatabase(); 

		// Meant for statements that return no rows; SQL errors propagate to the caller.
		db.execSQL(query);

		if(db!=null && db.isOpen())
		db.close();


		return 0;
	}
	/**
	 * Unlike queryRows, this does not check for track.db and does not catch errors; every column
	 * is read with getString.
	 */
	public ArrayList<ArrayList<String>> rawSelect(String query)
	{
		ArrayList<ArrayList<String>> ret=new ArrayList<ArrayList<String>>();
		SQLiteDatabase db = this.getReadableDatabase(); 
		

		Cursor c =db.rawQuery(query, null);
		c.moveToFirst();
		
 		int columnCount = c.getColumnCount();

		//Loop through the table rows
		while (!c.isAfterLast()) 
		{
			ArrayList<String> rec=new ArrayList<String>();
			for(int p=0;p<columnCount;p++)
			{
				rec.add(c.getString(p));
			}

			ret.add(rec);
				

			c.moveToNext(); //move to next row

		}
		c.close();

		return ret;
	}

	public ArrayList<ArrayList<String>> queryRows(String query)
	{
		ArrayList<ArrayList<String>> ret=null;

		
		// Without the track.db file, every query returns null, whichever database this helper
		// holds.
		if(hasTrackDb()==false)
		{
			return null;
		}

   		ArrayList<ArrayList<String>> rows=new ArrayList<ArrayList<String>>();

   		SQLiteDatabase db=this.getReadableDatabase();
	
   		try
   		{
   			Cursor cursor = db.rawQuery(query, null);
   			cursor.moveToFirst();

   			int columnCount = cursor.getColumnCount();

   			//Loop through the table rows
   			while (!cursor.isAfterLast()) 
   			{
   				ArrayList<String> rec=new ArrayList<String>();

   				for(int p=0;p<columnCount;p++)
   				{
   					rec.add(cursor.getString(p));
   				}


   				rows.add(rec);


   				cursor.moveToNext(); //move to next row
   			}
   			cursor.close();


   			
          	if(db!=null && db.isOpen())
   			db.close();

   			ret=rows;
   		}

   		catch(Exception e)
   		{
   			e.printStackTrace();
   			// After a failed query, the schema statements are run again for this helper's name,
   			// and the caller still gets null.
   			initDatabase(dbName);
   		}
  
		
		return ret;
	}

	public int insertRow(ContentValues values,String table)
	{
		inserting=true;
		SQLiteDatabase db = this.getWritableDatabase(); 

		// The row id or failure result from insert is discarded; the method always returns 0.
		db.insert(table, null, values);

		if(db!=null && db.isOpen())
    	db.close();

		inserting=false;
		return 0;
	}

	public boolean hasColumn(String column,String table)
	{
		boolean ret=false;
		ArrayList<String> cols=new ArrayList<String>();
		
		
		tableExists(table);
		
		SQLiteDatabase db = this.getReadableDatabase(); 
		      
			Cursor c =db.rawQuery("pragma table_info("+table+")", null);
	    	c.moveToFirst();
	    	
	    	while(!c.isAfterLast())
	 		{
	    		cols.add(c.getString(1));
	    		c.moveToNext();
	 		}
	    	c.close();
	    	
        
        	
        	if(db!=null && db.isOpen())
        	db.close();
		
		for(String col:cols)
		{
			if(col.equals(column))
			{
				ret=true;break;
			}
		}

		return ret;
	}

	public int clearTable(String TABLE_NAME)
	{
		SQLiteDatabase db = this.getWritableDatabase(); 

		// The where-clause "1" matches every row, so the table is emptied but kept.
		db.delete(TABLE_NAME, "1", null);

		if(db!=null && db.isOpen())
			db.close();
		
		return 0;
	}
	public int dropTable(String TABLE_NAME)
	{
		SQLiteDatabase db = this.getWritableDatabase(); 
    	
    	// IF EXISTS makes dropping a missing table a no-op.
    	db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
    	
    	if(db!=null && db.isOpen())
    	db.close();

		return 0;
	}    

	
	
}
