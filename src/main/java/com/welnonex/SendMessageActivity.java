/*
 * Sends a text message to another user's vehicle tag from a form. The send button's listener also
 * serves as the worker Runnable. onClick validates the fields, stores them in myTargetVehicleTag
 * and myMessage, shows a progress dialog and starts a thread whose run() calls
 * SendMessage.sendMessageToAnotherUser. Every outcome, including validation failures and
 * exceptions, comes back to handler as a Message whose what is a SEND_MESSAGE_ENUM ordinal.
 * handler then dismisses the progress dialog and shows either the shared error dialog built in
 * onCreate or a success toast.
 */
package com.welnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.GarvoLio.SendMessage;
import com.ed.TagChatV2.R;
import com.util.LogUtilities;
import com.util.VerifyIsSignUp;

public class SendMessageActivity extends Activity {


	
	

	String myMessage;
	String myTargetVehicleTag;
	Button bSend;
	private ProgressDialog progressDialog;
    private AlertDialog alertDialog;  
    private Context myContext;
	private String EdTag = "SendMessageActivity";	
    private String associatedUser = null;
	
    public void onCreate(Bundle savedInstanceState) {
		myContext = this;
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.send_msg);
           
        //verify that user is signed in
        associatedUser = VerifyIsSignUp.verifySignedUpUser(SendMessageActivity.this);
        // With no signed-up user the activity closes here, before the send button and the error
        // dialog are wired.
        if (associatedUser == null) {
        	finish();
        	return;
        }

        associatedUser = VerifyIsSignUp.verifySignedUpUser(SendMessageActivity.this);  
	           
        /**
         * Send Button
         */
        bSend = findViewById(R.id.bSend);       
        bSend.setOnClickListener(new MyOnClickListener() {        	
            public void onClick(View v) {    
                  
                //read from GUI
                EditText eT = SendMessageActivity.this.findViewById(R.id.editTTo);
                EditText eM = SendMessageActivity.this.findViewById(R.id.editTMessage);
                // Only the target is trimmed, so a target of "  " becomes "" and is rejected,
                // while a message made only of spaces has a length above zero and passes.
                String myTargetVehTag = eT.getText().toString().trim();
                String myMsg = eM.getText().toString();
                //verify that inputs are not empty
                if (! SendMessageActivity.this.areValidInputs(myTargetVehTag, myMsg)) { return; }
                
                // These fields are written before the thread starts and read in run();
                // Thread.start makes the writes visible to the new thread, so this order must
                // stay.
                myMessage = myMsg;
                myTargetVehicleTag = myTargetVehTag;
                
                progressDialog = ProgressDialog.show(v.getContext(), 
                        getString(R.string.process_dialog_title), 
                        getString(R.string.process_dialog_send), 
                        true, 
                        false);
                // this is the listener itself, so the new thread executes the run() below it.
                new Thread(this).start();     
            }
            
            public void run()
            {   
            	
                try {
            		// Results come back as handler messages. An exception thrown here reaches handler
            		// as SEND_EXCEPTION.
            		SendMessage.sendMessageToAnotherUser(SendMessageActivity.this.myTargetVehicleTag, SendMessageActivity.this.myMessage, SendMessageActivity.this.handler, SendMessageActivity.this.myContext);               

                } catch (Exception exception) {
                	LogUtilities.LLog.e(EdTag, "run() error" + "=" + exception.toString());
                	// The message is built on the worker thread, and sendMessage queues it so the
                	// dialog work runs on the thread that owns handler.
                	Message msg = Message.obtain(SendMessageActivity.this.handler, SendMessage.SEND_MESSAGE_ENUM.SEND_EXCEPTION.ordinal());
                	Bundle b = new Bundle();
                	b.putString("msg", "Cannot send msg due to: " + exception.getMessage());
                	msg.setData(b);
                	SendMessageActivity.this.handler.sendMessage(msg);
                }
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
			
			// progressDialog is still null if the first click fails validation, because
			// areValidInputs posts to this handler before any dialog is shown.
			if(progressDialog != null) progressDialog.dismiss();

			// Maps what back to the enum by position, so senders using ordinal() and this lookup
			// must share the same enum order; a what outside 0 to values().length-1 throws
			// ArrayIndexOutOfBoundsException.
			SendMessage.SEND_MESSAGE_ENUM result = SendMessage.SEND_MESSAGE_ENUM.values()[message.what];
			switch (result)
			{
				case SEND_INCOMPLETE_DATA:
					// Incomplete-data and exception results carry their text in the "msg" bundle
					// entry, while the unsuccessful case uses a fixed text.
					alertDialog.setMessage(b.getString("msg"));
					alertDialog.show();
				break;
				case SEND_UNSUCCESSFUL_SEND:
					alertDialog.setMessage("Message sent unsuccessfully");
					alertDialog.show();
				break;
				case SEND_SUCCESSFUL_SEND:
					Toast.makeText(SendMessageActivity.this, "Message successfully sent", Toast.LENGTH_SHORT).show();
				break;
				case SEND_EXCEPTION:
					alertDialog.setMessage(b.getString("msg"));
					alertDialog.show();
				break;
				default:
					super.handleMessage(message);
			}
		} 
		


	};
	
    /**
     * Abstract OnClickListener that requires an implementation of run()
     */
    private static abstract class MyOnClickListener implements View.OnClickListener, Runnable {
        /**
         * Each listener must supply run(), the background work that onClick hands to a Thread.
         */
        public abstract void run();
    }
    
	

    
	  /*
	    * Verify that input text box valid
	    * Input:
	    * @param myTargetVehTag
	    * @param myMsg
	    * @return boolean
	    */
	   private Boolean areValidInputs(String myTargetVehTag, String myMsg) {
	   	int sizeT = myTargetVehTag.length();   	
	   	int sizeM = myMsg.length();  

	   	
	   	// The tag is checked first, so when both fields are empty only "Target Tag is empty"
	   	// reaches the dialog.
	   	if (sizeT == 0) {
	   		LogUtilities.LLog.e(EdTag, "areValidInputs() error: User is empty");
			// Validation errors are posted to handler instead of opening the dialog directly, so
			// they share its display path and appear after onClick returns.
			Message msg = Message.obtain(SendMessageActivity.this.handler, SendMessage.SEND_MESSAGE_ENUM.SEND_INCOMPLETE_DATA.ordinal());
			Bundle b = new Bundle();
			b.putString("msg", "Cannot send msg due to: Target Tag is empty");
			msg.setData(b);
			SendMessageActivity.this.handler.sendMessage(msg);
	   		return false;
	   	}
	   	
   		if (sizeM == 0) {
	   		LogUtilities.LLog.e(EdTag, "areValidInputs() error: message is empty");
			Message msg = Message.obtain(SendMessageActivity.this.handler, SendMessage.SEND_MESSAGE_ENUM.SEND_INCOMPLETE_DATA.ordinal());
			Bundle b = new Bundle();
			b.putString("msg", "Cannot send msg due to: Message is empty");
			msg.setData(b);
			SendMessageActivity.this.handler.sendMessage(msg);
	   		return false;
	   	}
	
	   	return true;
	   }
   
}
