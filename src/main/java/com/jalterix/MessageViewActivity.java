/*
 * Displays a message whose subject and body arrive as the "subj" and "message" extras, with Roboto
 * Light on the subject and Roboto Thin on the body.
 */
package com.jalterix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import com.jalterix.mvk.R;

public class MessageViewActivity extends Activity{

	/**
	 * Instance fields, so the null check in onCreate passes for every new activity and both fonts
	 * are loaded from assets again each time.
	 */
	Typeface face_t = null;
	Typeface face_l = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);           
        setContentView(R.layout.activity_message_view);
        if ( face_t ==null) {
		     face_t = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		     face_l = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		}
        ((TextView) findViewById(R.id.subject)).setTypeface(face_l);
        ((TextView) findViewById(R.id.msg)).setTypeface(face_t);
        
		Intent ih = getIntent();
        Bundle b = ih.getExtras();
		
        // Without extras both views keep the text from the layout.
        if(b != null)
        {
	    	   String subj = b.getString("subj");
	    	   String message = b.getString("message");
	    	   
	    	   
                ((TextView) findViewById(R.id.subject)).setText(subj);
				((TextView) findViewById(R.id.msg)).setText(message);
        }

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message, menu);
		return true;
	}

	
}
