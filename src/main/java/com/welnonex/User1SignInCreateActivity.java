package com.welnonex;

import android.Manifest;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
 * Launchpad for signing in or creating an account
 * 
 */
public class User1SignInCreateActivity extends ListActivity{

	/**
	 * Order matters: position 0 runs signIN and position 1 runs selectAccount.
	 */
	static final String[] TYPES_ACCOUNTS = new String[] { 
	    "Sign In", "Create Account"
	}; 

	private String EdTag = "User1SignInCreateActivity";	

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_acct_options, TYPES_ACCOUNTS));
		  
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    
		        LogUtilities.LLog.i(EdTag, "setOnItemClickListener()onItemClick selected=" + position);

		    	switch (position) {
		    		case 0:
		    			signIN();
		    		break;
		    		case 1:
		    			selectAccount();
		    		break;	
		    	}
		      }
		    }); 
		
		
		// Asked for at launch. onRequestPermissionsResult takes no action either way, so the flow
		// goes on whether it is granted or denied.
		if (ActivityCompat.checkSelfPermission(User1SignInCreateActivity.this,
		        Manifest.permission.READ_CONTACTS)
		        != PackageManager.PERMISSION_GRANTED) {

		    ActivityCompat.requestPermissions(User1SignInCreateActivity.this,
		            new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CONTACTS},
		            LEER_CONTACTOS);
		}

	}	
	
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    static final int LEER_CONTACTOS = 101;
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case LEER_CONTACTOS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }
	
	private void signIN() {
		
		LogUtilities.LLog.i(EdTag, "signIN()");	
        // User2EmailSelectActivity reads this value: 2 leads to account creation, any other value
        // to sign in.
        SignInConstants.comesFrom = SignInConstants.COMES_FROM_SIGNIN;
       
        //1)If there is a list of available accounts, display it
        if (areAvailableAccounts()) {
        	//Select Account
        	Intent intent = new Intent(getApplicationContext(), User2EmailSelectActivity.class);
        	startActivity(intent);  
        	
        	// Finished so that Back does not return to this launchpad.
        	finish();
        	return;
        }
        
        //2)There are no available accounts, go directly to sign in activity
        Intent myIntent = new Intent(User1SignInCreateActivity.this.getApplicationContext(), User3SignInActivity.class);
        startActivity(myIntent);  
        finish();
	}
	
	private void selectAccount() {
		
        LogUtilities.LLog.i(EdTag, "createAccount()");	
        // Value 2 makes User2EmailSelectActivity open User3CreateActivity.
        SignInConstants.comesFrom = SignInConstants.COMES_FROM_CREATE_ACCOUNT;
        
        //1)If there is a list of available accounts, display it
        if (areAvailableAccounts()) {
        	//Select Account
        	Intent intent = new Intent(getApplicationContext(), User2EmailSelectActivity.class);
        	startActivity(intent);  
        	
        	finish();
        	return;
        }
        
        //2)There are no available accounts, go directly to create activity
        Intent intent = new Intent(User1SignInCreateActivity.this.getApplicationContext(), User3CreateActivity.class);
        startActivity(intent);
		
		finish();
	}
	
	 /**
	  * Checks whether any email is available on the device
	  * @return	True if at least one email is found
	  */
	private boolean areAvailableAccounts() {
	     EmailOps objEmailOps = new EmailOps();
	     ArrayList<String> results = objEmailOps.readCurrentEmails(getApplicationContext());      
	     // An empty device list skips the picker and goes straight to the sign-in or create
	     // screen.
	     if (results.size() > 0) return true;
	     else return false;	   
	}


}
