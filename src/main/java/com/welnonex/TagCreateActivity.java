/*
 * Creates a tag for the signed-in user, saving it through TagCreation and in a local database. A
 * click on the create button validates the trimmed tag and nick names and builds a Tag in mytag
 * with the user name from VerifyIsSignUp. It then shows a progress dialog and passes the tag and
 * handler to TagCreation.crearPlaca. Results arrive on handler as TagCreation codes: errors fill
 * the shared error dialog, while success appends the returned tag to MyApp.vehicleCollection,
 * writes mytag to the database, shows a toast and closes the activity.
 */
package com.welnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.GarvoLio.TagCreation;
import com.Database.DatabaseHelper;
import com.MyApp;
import com.ed.TagChatV2.R;
import com.models.Tag;
import com.util.LogUtilities;
import com.util.VerifyIsSignUp;

public class TagCreateActivity extends Activity { 

    Button bCreate;
    private ProgressDialog progressDialog; 
    private AlertDialog alertDialog;
    private Tag mytag;
    
	private String EdTag = "TagCreateActivity";	
    private String associatedUser = "";
	
    public void onCreate(Bundle savedInstanceState) {      
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_create);  
        
//verify that there is at least one user signed in 
        associatedUser = VerifyIsSignUp.verifySignedUpUser(TagCreateActivity.this);
        // With no signed-up user the activity closes before the create button and the error dialog
        // are wired.
        if (associatedUser == null) {
        	finish();
        	return;
        }	           

        associatedUser = VerifyIsSignUp.verifySignedUpUser(TagCreateActivity.this);
        
        /**
         * Create Button
         */
        bCreate = findViewById(R.id.bCreate);       
        bCreate.setOnClickListener(new MyOnClickListener() {        	
            public void onClick(View v) {    
              
            	//read from GUI
                EditText eT = TagCreateActivity.this.findViewById(R.id.ctTag);
                EditText eN = TagCreateActivity.this.findViewById(R.id.ctNick);
                
                // Logs the raw field text, before it is trimmed.
                LogUtilities.LLog.i(EdTag, "onClick() tvTagName=" + eT.getText().toString());
                String tempTagName = eT.getText().toString().trim();
                String tempNickName = eN.getText().toString().trim();
                
                //verify that inputs are not empty
                if (! TagCreateActivity.this.areValidInputs(tempTagName, tempNickName)) { return; }
                
                mytag = new Tag();               
                mytag.setUserName(associatedUser);
                mytag.setNickName(tempNickName);
                mytag.setTagName(tempTagName);
                
                progressDialog = ProgressDialog.show(v.getContext(), 
                        getString(R.string.process_dialog_title), 
                        getString(R.string.process_dialog_create_tag), 
                        true, 
                        false);
                	
                // onClick returns right after this call; the progress dialog stays up until
                // handler receives a message and dismisses it.
                TagCreation.crearPlaca(mytag, handler, v.getContext());
            }
            
            public void run()
            {   
            }
        });
    			
      
        /**
         * Error Dialog
         */
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.error_dialog_title));
        alertDialog.setButton(getString(R.string.error_dialog_button), 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            } }); 
         
  
    }
   
    
	/**
	 * Handler: functions that manipulate GUI wrt results of threaded calls
	 */
	private final Handler handler = new Handler()
	{			
		
		//onReceiverHandler: As the Cloud server returns results, the GUI with the corresponding text
		@Override
		public void handleMessage(Message message)
		{
			Bundle b = message.getData();
			
			// progressDialog is null if validation fails before any request, since areValidInputs
			// posts to this same handler.
			if(progressDialog != null) progressDialog.dismiss();

			// Case labels must be compile-time constants, so the TagCreation codes are constant
			// ints; an unknown code falls to default, which only leaves the progress dialog
			// dismissed.
			switch (message.what)
			{
				case TagCreation.CREATE_TAG_INCOMPLETE_DATA://FAIL-Parameters are empty
					alertDialog.setMessage("Incomplete Data Submitted");
					alertDialog.show();
				break;
				case TagCreation.CREATE_TAG_ALREADY_EXISTS://FAIL-Tag already exists
					alertDialog.setMessage("Tag already exists");
					alertDialog.show();
				break;
				case TagCreation.CREATE_TAG_EXCEPTION:
					alertDialog.setMessage(b.getString("msg"));
					alertDialog.show();
				break;	
				case TagCreation.CREATE_TAG_UNAUTHORIZED: //FAIL-NOT AUTHORIZED
					alertDialog.setMessage("User Unauthorized");
					alertDialog.show();
				break;
				case TagCreation.CREATE_TAG_SUCCESSFULLY:
					// message.obj is the tag delivered with the success code and is what joins the
					// shared collection; the database row is built from mytag instead.
					Tag tempVehicle = (Tag) message.obj;
					MyApp.vehicleCollection.add(tempVehicle);
					storeTagInPrefs();
				break;
				case TagCreation.CREATE_TAG_ERROR: //FAIL
					alertDialog.setMessage("Error creating tag");
					alertDialog.show();
				break;
				
				default:
					
			}
		} 
		

          // finish() comes last, so the database write and the toast are issued before the
          // activity closes.
          private void storeTagInPrefs() {
              LogUtilities.LLog.i(EdTag, "storeTagInPrefs() Tag created successfully");
      		  storeTagInDatabase(mytag);
              Toast.makeText(TagCreateActivity.this, "Tag successfully added", Toast.LENGTH_SHORT).show();
              finish();
          }

		
	};
	
    /**
     * Abstract OnClickListener that requires an implementation of run()
     */
    private static abstract class MyOnClickListener implements View.OnClickListener, Runnable {
        public abstract void run();
    }
    
    /**
     * Each call opens a new DatabaseHelper and adds one row, with title as the user name,
     * description as the nick name and picture as the tag name; for example, tag ABC123 nicknamed
     * Van for user u is stored as title u, description Van and picture ABC123.
     */
    private void storeTagInDatabase(Tag tag) {
    	//Store tag in Database
      DatabaseHelper myDB = new DatabaseHelper(TagCreateActivity.this);
      myDB.initializeDatabase(TagCreateActivity.this);
  	  ContentValues values = new ContentValues();
  	  values.put("title", tag.getUserName());
  	  values.put("description", tag.getNickName());
  	  values.put("picture", tag.getTagName());	  
      myDB.addingElement(values);
    }
	  /*
	    * Verify that input text box valid
	    * Input:
	    * @param tempTagName
	    * @param tempNickName
	    * @return boolean
	    */
	   private Boolean areValidInputs(String tempTagName, String tempNickName) {
	   	// Both names were trimmed by the caller, so input made only of whitespace counts as empty
	   	// here.
	   	int sizeTagName = tempTagName.length();   	
	   	int sizeNickName = tempNickName.length();   	
	   	
	   	// The tag name is checked first; either empty field posts the same
	   	// CREATE_TAG_INCOMPLETE_DATA code, so the dialog reads "Incomplete Data Submitted" in both
	   	// cases.
	   	if (sizeTagName == 0) {
	   		LogUtilities.LLog.e(EdTag, "areValidInputs() error: tempTagName is empty");
	   		handler.sendEmptyMessage(TagCreation.CREATE_TAG_INCOMPLETE_DATA);
	   		return false;
	   	}
	   	
   		if (sizeNickName == 0) {
	   		LogUtilities.LLog.e(EdTag, "areValidInputs() error: tempNickName is empty");
	   		handler.sendEmptyMessage(TagCreation.CREATE_TAG_INCOMPLETE_DATA);
	   		return false;
	   	}
	   	

	   	return true;
	   }
   
}
