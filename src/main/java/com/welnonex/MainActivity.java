/*
 * Start screen: it shows the SimpleEula dialog, wires each button to open another screen or log
 * out, and reflects the sign-in state held in Preferences. setBackgroudText reads that state on
 * create, on resume and after a logout click, and toggles the sign-in hint, the send button and
 * the logged-as text. The options menu sends signed-in users to tag management and everyone else
 * to a sign-in screen. That screen's result refreshes the good-job text and the send button.
 * MyApp.isDevelopment decides whether the development buttons can be seen.
 */
package com.welnonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.GarvoLio.UserSignOUt;
import com.MyApp;
import com.config.Preferences;
import com.ed.TagChatV2.R;
import com.models.User;
import com.util.LogUtilities;
import com.util.VerifyIsSignUp;

public class MainActivity extends Activity {

    TextView tvSignIn;
    TextView tvLoggedAs;
    TextView tvGoodJob;
    Button bCreateUsr;
    Button bSignIn;
    Button bContact;
    Button bTagMgr;
    Button bCreateTag;
    Button bSend;
    Button bLogOut;
    Button bSendDevelopment;
    /**
     * Item ids given to the menu in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    private final int MENU_OPTION_ACCOUNTS = 0;
    private final int MENU_OPTION_SETTINGS = 1;
    Context myContext;
    
    private static final String EdTag="MainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_better);

        // Kept so the click listeners below can build intents without referring to the activity.
        myContext = getApplicationContext();

        SimpleEula eula = new SimpleEula(this);
        eula.show();

        tvSignIn=findViewById(R.id.tvSignIn);
        tvLoggedAs=findViewById(R.id.tvLoggedAs);
        tvGoodJob=findViewById(R.id.tvGoodJob);
        bContact=findViewById(R.id.bContactt);
        bContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, ContactActivity.class));
            }
        });

        bCreateUsr=findViewById(R.id.bCreateU);
        bCreateUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, User3CreateActivity.class));
            }
        });

        bSignIn=findViewById(R.id.bSignIn);
        bSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, User3SignInActivity.class));
            }
        });

        bTagMgr=findViewById(R.id.bTagMgr);
        bTagMgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, TagMgrActivity.class));
            }
        });

        bCreateTag=findViewById(R.id.bCreateT);
        bCreateTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, TagCreateActivity.class));
            }
        });

        bSend=findViewById(R.id.bSendd);
        bSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, SendMessageActivity.class));
            }
        });

        bLogOut=findViewById(R.id.bLogOut);
        bLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutUser();
                // logOutUser only changes stored state, so the labels are refreshed here right
                // after it.
                setBackgroudText();
            }
        });

        bSendDevelopment=findViewById(R.id.bSendMessageDev);
        bSendDevelopment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, SendMessageActivity.class));
            }
        });

       // this is to hide buttons in production
        if(MyApp.isDevelopment){
            // bSend is left out of both branches; setBackgroudText sets it from the sign-in state
            // alone.
            bCreateUsr.setVisibility(View.VISIBLE);
            bSignIn.setVisibility(View.VISIBLE);
            bTagMgr.setVisibility(View.VISIBLE);
            bCreateTag.setVisibility(View.VISIBLE);
            bContact.setVisibility(View.VISIBLE);
            bLogOut.setVisibility(View.VISIBLE);
            bSendDevelopment.setVisibility(View.VISIBLE);
        } else {
            bCreateUsr.setVisibility(View.INVISIBLE);
            bSignIn.setVisibility(View.INVISIBLE);
            bTagMgr.setVisibility(View.INVISIBLE);
            bCreateTag.setVisibility(View.INVISIBLE);
            bContact.setVisibility(View.INVISIBLE);
            bLogOut.setVisibility(View.INVISIBLE);
            bSendDevelopment.setVisibility(View.INVISIBLE);

        }

        // Runs after the development check, so the send button's visibility always ends up
        // following sign-in.
        setBackgroudText();

    }

    @Override
    public void onResume(){
        super.onResume();
        setBackgroudText();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Arguments are group, item id, order and title; both items share group 0 and order 0.
        menu.add(0, MENU_OPTION_ACCOUNTS, 0, "Accounts");
        menu.add(0, MENU_OPTION_SETTINGS, 0, "Settings");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case MENU_OPTION_ACCOUNTS:
                // look to see if the user is signed in;
                //     if so, then continue; if not, redirect to sign-in
                Preferences account = new Preferences(this);
                // The application context is passed to initialize before the signed-in flag is
                // read.
                account.initialize(myContext);
                if (account.retrieveIsSignedIn()){
                    startActivity(new Intent(myContext, TagMgrActivity.class));
                }else {
                    // Request code 0 is never checked in onActivityResult, so any result from this
                    // screen refreshes the sign-in views.
                    startActivityForResult(new Intent(this, User1SignInCreateActivity.class), 0);
                }
                break;
            case MENU_OPTION_SETTINGS:
                // redirect user to settings screen
                startActivity(new Intent(myContext, PreferencesActivity.class));
                break;
        }

        // Returns true for every item, so the selection always counts as handled.
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result is only logged; the visibility updates below still run for it.
        if(resultCode == Activity.RESULT_CANCELED){
            // user pressed back from log in
            LogUtilities.LLog.i(EdTag, "onActivityResult() resultCode is " + resultCode);
        }
        Preferences account = new Preferences(this);
        if (account.retrieveIsSignedIn()) {
            // After successful sign-in, we show the good job text
            tvGoodJob.setVisibility(View.VISIBLE);
        } else {
            // user is not signed in, so we make sure that good job is hidden
            tvGoodJob.setVisibility(View.INVISIBLE);
        }
        // The flag is read a second time here, so the send button follows the same stored state as
        // the good-job text.
        if (account.retrieveIsSignedIn()) {
            bSend.setVisibility(View.VISIBLE);
        } else {
            bSend.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reads the sign-in flag afresh on each call; when it is set, the stored user name is shown
     * after "Logged as:".
     */
    private void setBackgroudText(){
        Preferences account = new Preferences(this);
        if (account.retrieveIsSignedIn()) {
           // user signed in
            LogUtilities.LLog.i(EdTag, "onCreate() retrieveIsSignedIn true");
            tvSignIn.setVisibility(View.INVISIBLE);
            bSend.setVisibility(View.VISIBLE);
            tvLoggedAs.setText("Logged as:" + account.retrieveUserName());
        } else {
            LogUtilities.LLog.i(EdTag, "onCreate() retrieveIsSignedIn false");
            tvSignIn.setVisibility(View.VISIBLE);
            bSend.setVisibility(View.INVISIBLE);
            tvLoggedAs.setText("Not logged in");
        }
    }

    /**
     * Returns early when VerifyIsSignUp reports no user; otherwise it clears the flag, blanks the
     * stored user and then signs out of Firebase, in that order.
     */
    private void logOutUser() {
        String user = VerifyIsSignUp.verifySignedUpUser(this);
        if (user == null) {
            LogUtilities.LLog.i(EdTag, "logOutUser() User already logged out");
            return;
        }
        Preferences preferences = new Preferences(this);
        preferences.storeIsSignedIn(false);
        // Empty strings overwrite every stored user field (the password by the digest of one), so
        // later reads see blanks rather than the previous account.
        preferences.storeALLUserInfo(new User("","","",""));
        // Firebase sign-out runs only after the local sign-in state and user fields are cleared.
        UserSignOUt.signOut();
        LogUtilities.LLog.i(EdTag, "logOutUser() logged-out");

    }


}
