/*
 * Collects an e-mail, password, phone number and nickname, validates the first two, and runs
 * UserCreation.createUser on a background thread with a new User, the activity's Handler, a
 * Context and the FirebaseAuth instance. The handler's switch reads UserCreation result codes, and
 * areValidInputs posts its own failures through the same path. The fields myuser, progressDialog
 * and alertDialog link the steps: onClick fills myuser and opens the progress dialog, and
 * handleMessage closes it and then either saves myuser and finishes with RESULT_OK or shows the
 * error dialog.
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

import com.GarvoLio.UserCreation;
import com.Database.DatabaseHelper;
import com.config.Preferences;
import com.config.SignInConstants;
import com.ed.TagChatV2.R;
import com.google.firebase.auth.FirebaseAuth;
import com.models.User;
import com.util.EmailOps;
import com.util.LogUtilities;

public class User3CreateActivity extends Activity {
    private String EdTag="User3CreateActivity";
    private AlertDialog alertDialog;
    private User myuser;
    private FirebaseAuth mAuth;
    Button bCreate;
    private ProgressDialog progressDialog;
    private Context myContext;

     /**
      * The no-argument Handler constructor runs during field initialisation on the main thread, so
      * the handler is bound to the main Looper. Messages sent to it from any thread, including the
      * worker started in onClick, are handled on the UI thread, where dialogs can be shown.
      */
     private final Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             // The dialog is dismissed first for every code, including codes the switch does not
             // match, because it was opened as non-cancelable. Before the first accepted click
             // progressDialog is still null, so early validation messages skip this step.
             if (progressDialog != null) {
                 progressDialog.dismiss();
             }
             switch (msg.what){
                 case UserCreation.CREATE_USR_SUCCESSFULLY: {
                     storeUserInPrefs();
                     break;
                 }
                 case UserCreation.CREATE_USR_ALREADY_EXISTS: {
                     alertDialog.setMessage("User already exists");
                     alertDialog.show();
                     break;
                 }
                 case UserCreation.CREATE_USR_UNAUTHORIZED: {
                     alertDialog.setMessage("User Unauthorized");
                     alertDialog.show();
                     break;
                 }
                 // Validation failures from areValidInputs arrive here, with their text stored
                 // under the "msg" key of the message data.
                 case UserCreation.CREATE_USR_INCOMPLETE_DATA: {
                     alertDialog.setMessage(msg.getData().getString("msg"));
                     alertDialog.show();
                     break;
                 }
                 case UserCreation.CREATE_USR_EXCEPTION: {
                     alertDialog.setMessage(msg.getData().getString("msg"));
                     alertDialog.show();
                     break;
                 }
                 case UserCreation.CREATE_USR_ERROR: {
                     alertDialog.setMessage("Error creating user");
                     alertDialog.show();
                     break;
                 }
             }//end switch
         }///end handleMessage()

         // Runs only for the success code and relies on myuser still holding the User built by the
         // latest accepted click. It saves that User to Preferences, sets the signed-in flag and
         // empties the local database before closing.
         private void storeUserInPrefs(){
             LogUtilities.LLog.i(EdTag,"storeUserInPrefs() User created successfully");

             Preferences mypref=new Preferences(getApplicationContext());
             mypref.storeALLUserInfo(myuser);
             mypref.storeIsSignedIn(true);

             //Clear local Database
             DatabaseHelper myDBHandler = new DatabaseHelper(User3CreateActivity.this);
             // The helper is initialised before deleteAllElements is called; the sign-in screen
             // keeps the same order.
             myDBHandler.initializeDatabase(User3CreateActivity.this );
             myDBHandler.deleteAllElements();

             // The result is set before finish() so the launching activity receives RESULT_OK.
             // finish() only schedules the close, so the toast that follows is still shown.
             setResult(RESULT_OK);
             finish();
             Toast.makeText(User3CreateActivity.this, "User successfully created", Toast.LENGTH_SHORT).show();
         }
     };///end handler

    /**
     * onCreate always runs before onStart, so mAuth is already assigned here.
     */
    @Override
    public void onStart() {
        super.onStart();
        mAuth.getCurrentUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mAuth is assigned first, so onStart and the worker thread find it set.
        mAuth = FirebaseAuth.getInstance();
        myContext=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_create_table);

        EditText etUser = findViewById(R.id.etUser);

        // When SignInConstants reports a chosen account, its name fills the e-mail field, the
        // field is locked, and focus moves to the password.
        if(SignInConstants.isAnAccountSelected){
            etUser.setText(SignInConstants.AccountSelected);
            etUser.setEnabled(false);

            EditText etPassword = findViewById(R.id.etPassword);
            etPassword.requestFocus();
        }


        bCreate = findViewById(R.id.bCreate);
        // The anonymous MyOnClickListener serves as both the click listener and the Runnable
        // handed to the worker Thread, so onClick and run share this one object.
        bCreate.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(final View v) {
                EditText etUser = findViewById(R.id.etUser);
                EditText etPassword = findViewById(R.id.etPassword);
                EditText etPhone= findViewById(R.id.etPhone);
                EditText etNickName = findViewById(R.id.etNickName);

                LogUtilities.LLog.i(EdTag, "onClick() tvUserName=" + etUser.getText().toString());

                // Both values are trimmed before validation, so surrounding spaces count toward
                // neither the e-mail check nor the eight-character minimum. For example, "
                // pass1234 " becomes "pass1234", which has length 8 and passes.
                String sUser = etUser.getText().toString().trim();
                String sPassword = etPassword.getText().toString().trim();

                // On failure areValidInputs has already queued an error message, so returning here
                // leaves the dialog to the handler and starts no worker.
                if (!areValidInputs(sUser, sPassword)) {
                    return;
                }

                String sPhone = etPhone.getText().toString().trim();
                String sNickname = etNickName.getText().toString().trim();
                // A fresh User is built for each click and kept in the myuser field, which run()
                // and storeUserInPrefs read later.
                myuser = new User();
                myuser.setUserName(sUser);
                myuser.setUserPassword(sPassword);
                myuser.setPhoneNumber(sPhone);
                myuser.setNickName(sNickname);

                //preprocess progress dialog
                progressDialog= ProgressDialog.show(v.getContext(), getString(R.string.process_dialog_title), getString(R.string.process_dialog_create_user), true, false);


                // The progress dialog shown just above is indeterminate and non-cancelable, so it
                // stays until handleMessage dismisses it. createUser runs on this new thread to
                // keep it off the UI thread.
                new Thread(this).start();

            }///end onClick

            @Override
            public void run() {
                // myContext is the activity captured in onCreate. The handler passed here is the
                // one whose switch reads UserCreation's result codes.
                UserCreation.createUser(myuser,handler,myContext,mAuth);

            }///end run
        });


        //pre-process error dialog
        alertDialog = new AlertDialog.Builder(this).create();
        // alertDialog is built after the listener is set, but queued messages are only handled
        // after onCreate returns, so it exists before any handleMessage call uses it.
        alertDialog.setTitle(getString(R.string.error_dialog_title));

        // An empty listener still lets the button close the dialog, which is the AlertDialog
        // default on click.
        alertDialog.setButton(getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });///end onclick
    }//end onCreate

    /**
     * Checks run in order (empty e-mail, e-mail format via EmailOps, password shorter than 8) and
     * stop at the first failure, posting CREATE_USR_INCOMPLETE_DATA with the user-facing text
     * under "msg". Only the e-mail and password are checked, so the phone and nickname may be
     * empty.
     */
    private Boolean areValidInputs(String user, String password) {

        //user and password should be filled
        if (user.length()==0) {
            LogUtilities.LLog.e(EdTag, "areValidInputs() error: User is empty");
            // Message.obtain returns a pooled Message already targeted at handler with the given
            // what code. sendMessage queues it, so the alert appears only after onClick has
            // returned.
            Message message = Message.obtain(handler, UserCreation.CREATE_USR_INCOMPLETE_DATA);
            Bundle bundle = new Bundle();
            bundle.putString("msg", "Email is empty");
            message.setData(bundle);

            handler.sendMessage(message);
            return false;
        }

        //checks if email is right format
        EmailOps emailOps=new EmailOps();
        if(emailOps.isEmail(user)==false){
            LogUtilities.LLog.e(EdTag,"areValidInputs() error: e-mail is wrong format");
            Message message = Message.obtain(handler, UserCreation.CREATE_USR_INCOMPLETE_DATA);
            Bundle bundle = new Bundle();
            bundle.putString("msg", "Email has wrong format");
            message.setData(bundle);

            handler.sendMessage(message);
            return false;
        }

        //password should not be allowed to have less than 8 characters
        if((password.length()<8)){
            // A 7-character password such as "abcdefg" fails here, while any 8-character password
            // passes.
            LogUtilities.LLog.e(EdTag, "areValidInputs() error: Psw is too short");
            Message message = Message.obtain(handler, UserCreation.CREATE_USR_INCOMPLETE_DATA);
            Bundle bundle = new Bundle();
            bundle.putString("msg", "Password is too short");
            message.setData(bundle);

            handler.sendMessage(message);
            return false;
        }

        return true;
    }

    /**
     * Combines View.OnClickListener and Runnable so one anonymous class can supply both onClick
     * and run.
     */
    private static abstract class MyOnClickListener implements View.OnClickListener, Runnable {
    }///end class MyOnClickListener
}//end User3CreateActivity
