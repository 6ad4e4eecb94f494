/*
 * Signs in an existing account. The e-mail and password are validated, placed in a new User, and
 * passed with the activity's Handler, the click's Context and FirebaseAuth to
 * UserSignIn.authenticate, which is called directly from the click on the UI thread. The handler's
 * switch reads UserSignIn result codes, and areValidInputs posts its failures through the same
 * path. On success the user is saved to Preferences, flagged as signed in, the local database is
 * cleared and the activity finishes with RESULT_OK; every other handled code shows the shared
 * error dialog.
 */
package com.welnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.GarvoLio.UserSignIn;
import com.Database.DatabaseHelper;
import com.config.Preferences;
import com.config.SignInConstants;
import com.ed.TagChatV2.R;
import com.google.firebase.auth.FirebaseAuth;
import com.models.User;
import com.util.EmailOps;
import com.util.LogUtilities;

public class User3SignInActivity extends Activity {
    private String EdTag="User3SignInActivity";
    private AlertDialog alertDialog;
    private User myuser;
    private FirebaseAuth mAuth;
    Button bLogIn;
    private ProgressDialog progressDialog;

     /**
      * The no-argument constructor runs in a field initialiser, so the handler is bound to the
      * main Looper and every message, whether from validation or from UserSignIn, is handled on
      * the UI thread.
      */
     private final Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             // The dialog is dismissed before the switch for any code. Before the first accepted
             // click progressDialog is still null.
             if (progressDialog != null) {
                 progressDialog.dismiss();
             }
             switch (msg.what){
                 case UserSignIn.SIGNIN_USR_SUCCESSFULLY: {
                     storeUserInPrefs();
                     break;
                 }
                 case UserSignIn.SIGNIN_USR_WRONG_PASSWORD: {
                     alertDialog.setMessage("Wrong Password");
                     alertDialog.show();
                     break;
                 }
                 case UserSignIn.SIGNIN_USR_UNAUTHORIZED: {
                     alertDialog.setMessage("User Unauthorized");
                     alertDialog.show();
                     break;
                 }
                 // Carries the validation text that areValidInputs stores under "msg".
                 case UserSignIn.SIGNIN_USR_INCOMPLETE_DATA: {
                     alertDialog.setMessage(msg.getData().getString("msg"));
                     alertDialog.show();
                     break;
                 }
                 case UserSignIn.SIGNIN_USR_EXCEPTION: {
                     alertDialog.setMessage(msg.getData().getString("msg"));
                     alertDialog.show();
                     break;
                 }
                 case UserSignIn.SIGNIN_USR_ERROR: {
                     alertDialog.setMessage("Sign in Error");
                     alertDialog.show();
                     break;
                 }
             }//end switch
         }///end handleMessage()

         // Uses myuser as set by the last accepted click. It saves that User, sets the signed-in
         // flag and empties the local database, then finishes.
         private void storeUserInPrefs(){
             LogUtilities.LLog.i(EdTag,"storeUserInPrefs() User created successfully");

             Preferences mypref=new Preferences(getApplicationContext());
             mypref.storeALLUserInfo(myuser);
             mypref.storeIsSignedIn(true);

             //Clear local Database
             DatabaseHelper myDBHandler = new DatabaseHelper(User3SignInActivity.this);
             // initializeDatabase precedes deleteAllElements, the same order as on the create
             // screen.
             myDBHandler.initializeDatabase(User3SignInActivity.this );
             myDBHandler.deleteAllElements();

             // The result is set before finish() so the caller sees RESULT_OK. The toast that
             // follows is still shown because finish() only schedules the close.
             setResult(RESULT_OK);
             finish();
             Toast.makeText(User3SignInActivity.this, "User successfully Signed In", Toast.LENGTH_SHORT).show();
         }
     };

    @Override
    public void onStart() {
        super.onStart();
        mAuth.getCurrentUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mAuth is set before super.onCreate, so onStart and the click listener always find it
        // assigned.
        mAuth = FirebaseAuth.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sign_in);

        EditText etUser = findViewById(R.id.etUser);

        // A preselected account fills and locks the e-mail field and moves focus to the password.
        if(SignInConstants.isAnAccountSelected){
            etUser.setText(SignInConstants.AccountSelected);
            etUser.setEnabled(false);

            EditText etPassword = findViewById(R.id.etPassword);
            etPassword.requestFocus();
        }

        // The sign-in layout's button carries the bCreate id, so it is looked up under that id.
        bLogIn = findViewById(R.id.bCreate);
        bLogIn.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(final View v) {
                EditText etUser = findViewById(R.id.etUser);
                EditText etPassword = findViewById(R.id.etPassword);

                LogUtilities.LLog.i(EdTag, "onClick() tvUserName=" + etUser.getText().toString());

                // Values are trimmed before validation, as on the create screen: "  pass1234 " is
                // checked as "pass1234".
                String sUser = etUser.getText().toString().trim();
                String sPassword = etPassword.getText().toString().trim();

                if (!areValidInputs(sUser, sPassword)) {
                    return;
                }

                // Only the name and password are set here; no phone number or nickname is
                // collected on this screen.
                myuser = new User();
                myuser.setUserName(sUser);
                myuser.setUserPassword(sPassword);

                //preprocess progress dialog
                progressDialog= ProgressDialog.show(v.getContext(), getString(R.string.process_dialog_title), getString(R.string.process_dialog_sign_in_user), true, false);

                // authenticate is called straight from onClick on the UI thread, using the
                // button's Context rather than a stored activity reference. The non-cancelable
                // progress dialog shown above stays until handleMessage dismisses it.
                UserSignIn.authenticate(myuser,handler,v.getContext(),mAuth);
            }///end onClick

            // run() is required by the Runnable side of MyOnClickListener, but no thread is
            // started here, so it has nothing to do.
            @Override
            public void run() {
            }///end run
        });

        //pre-process error dialog
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.error_dialog_title));

        // The empty listener leaves the button with the AlertDialog default, which is to close the
        // dialog.
        alertDialog.setButton(getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });///end Dialog
    }//end onCreate

    /**
     * Applies the same three checks as the create screen, in the same order, but tags failures
     * with SIGNIN_USR_INCOMPLETE_DATA. For example, an address that EmailOps rejects stops at the
     * second check and shows "Email has wrong format".
     */
    private Boolean areValidInputs(String user, String password) {

        //user and password should be filled
        if (user.length()==0) {
            LogUtilities.LLog.e(EdTag, "areValidInputs() error: User is empty");
            // The message is queued, not handled immediately, so the alert appears after onClick
            // has returned.
            Message message = Message.obtain(handler, UserSignIn.SIGNIN_USR_INCOMPLETE_DATA);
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
            Message message = Message.obtain(handler, UserSignIn.SIGNIN_USR_INCOMPLETE_DATA);
            Bundle bundle = new Bundle();
            bundle.putString("msg", "Email has wrong format");
            message.setData(bundle);

            handler.sendMessage(message);
            return false;
        }

        //password should not be allowed to have less than 8 characters
        if((password.length()<8)){
            LogUtilities.LLog.e(EdTag, "areValidInputs() error: Psw is too short");
            Message message = Message.obtain(handler, UserSignIn.SIGNIN_USR_INCOMPLETE_DATA);
            Bundle bundle = new Bundle();
            bundle.putString("msg", "Password is too short");
            message.setData(bundle);

            handler.sendMessage(message);
            return false;
        }

        return true;
    }

    /**
     * Lets one anonymous listener act as both the click handler and a Runnable.
     */
    private static abstract class MyOnClickListener implements View.OnClickListener, Runnable {
    }///end class MyOnClickListener
}//end User3SignInActivity
