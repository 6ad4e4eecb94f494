package com.welnonex;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.config.SignInConstants;
import com.ed.TagChatV2.R;
import com.util.EmailOps;
import com.util.LogUtilities;

import java.util.ArrayList;

/**
 * Select an Email to be used for either SignIn or Create 
 * This Activity is in the middle stream between:
 * 1)User1SignInCreateActivity
 * 2)User2EmailSelectActivity
 * 3)User3CreateActivity or User3SignInActivity
 */
public class User2EmailSelectActivity extends ListActivity{

	/**
	 * Static and rebuilt on every onCreate. Index 0 is "Use another email" and device emails start
	 * at index 1.
	 */
	static String[] TYPES_ACCOUNTS;


	private String EdTag = "UserMgrActivity";	

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadAvailableAccounts();
		
		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_acct_options, TYPES_ACCOUNTS));
		  
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view,
		        int position, long id) {

		        LogUtilities.LLog.i(EdTag, "onItemClick selected=" + position);

		        // "Use another email" clears any earlier choice, so the next screen starts without a
		        // preselected account.
		        if (parent.getItemAtPosition(position).equals(TYPES_ACCOUNTS[0])) {
		        	SignInConstants.isAnAccountSelected = false;
		        } else {
		        	SignInConstants.isAnAccountSelected = true;
		        	SignInConstants.AccountSelected = (String) parent.getItemAtPosition(position);
		        }
		        
		        //Launch CreateActivity or SignInActivity, depending on how came to this activity
				
		        if (SignInConstants.comesFrom == SignInConstants.COMES_FROM_CREATE_ACCOUNT) {
							 Intent myIntent = new Intent(User2EmailSelectActivity.this, User3CreateActivity.class);
							 startActivityForResult(myIntent, 0);
				} else {
							 Intent myIntent = new Intent(User2EmailSelectActivity.this, User3SignInActivity.class);
							 startActivityForResult(myIntent, 0);		
				}
		    }
		  }); 

	}	

	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data)   {
	      super.onActivityResult(requestCode,resultCode,data);
	      
	      //Finish the stack
	      if ( resultCode == RESULT_OK) {
	    	  	finish();
	      }
	   }     
	
	 /**
	     * Load different types of available accounts for this device:
	     * 1)Pre-existing emails
	     */
	private void loadAvailableAccounts() {  
	    	 
	     EmailOps objEmailOps = new EmailOps();
	     ArrayList<String> results = objEmailOps.readCurrentEmails(getApplicationContext());      
	     // One extra slot for the first option. For example, 2 device emails give 3 entries.
	     TYPES_ACCOUNTS = new String[results.size() + 1];

	     //Add option for selecting a different email (the first option)
	     TYPES_ACCOUNTS[0] = "Use another email";
	    
	     //Populate the remaining accounts	    	
	     for (int i = 0; i < results.size(); i++) {
	    	 TYPES_ACCOUNTS[i+1] = results.get(i);
	     }

		 
	}

}
