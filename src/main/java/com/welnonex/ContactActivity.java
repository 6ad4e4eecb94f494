/*
 * Shows and edits the locally stored user's name, phone and nick name. Each button opens a
 * non-cancelable progress dialog and starts a worker thread. The thread reads or writes
 * Preferences, then posts to the main-thread handler, which dismisses the dialog and acts on
 * msg.what. Code 0 fills the fields and reveals the update button, 1 only closes the dialog, and 2
 * shows the error dialog with the text stored under "msg".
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
import android.widget.TextView;

import com.config.Preferences;
import com.ed.TagChatV2.R;
import com.models.User;

public class ContactActivity extends Activity {
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    private User contact;

    /**
     * Created on the main thread, so its callbacks run there and the view changes stay off the
     * worker threads; progressDialog is always shown before its thread starts, so it exists when a
     * message arrives.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what){
                case 0:
                    if (contact != null) {
                        // By what the code puts in them, field_firstname holds the user name,
                        // field_lastname the phone and field_age the nick name.
                        TextView userNameView = ContactActivity.this.findViewById(R.id.field_firstname);
                        TextView phoneView = ContactActivity.this.findViewById(R.id.field_lastname);
                        TextView nickNameView = ContactActivity.this.findViewById(R.id.field_age);

                        userNameView.setText(contact.getUserName());
                        phoneView.setText(contact.getPhoneNumber());
                        nickNameView.setText(contact.getNickName());


                        ContactActivity.this.findViewById(R.id.update_button).setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    alertDialog.setMessage(msg.getData().getString("msg"));
                    alertDialog.show();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Returns the text of the view with this id, or null when no such view exists or its text is
     * null; the cast requires that view to be a TextView.
     */
    private String getStringValue(int resourceId){
        String result = null;
        View view = ContactActivity.this.findViewById(resourceId);
        if (view != null){
            CharSequence charSequence = ((TextView)view).getText();
            if (charSequence != null){
                result = charSequence.toString();
            }
        }
        return result;
    }

    /**
     * Lets one anonymous object serve both as the click listener and as the Runnable that the
     * click starts on a new thread.
     */
    private abstract static class MyOnClickListener implements Button.OnClickListener, Runnable {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the layout and any network use, so Java networking in this process prefers
        // IPv4 addresses.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        Button getButton = findViewById(R.id.get_button);
        Button updateButton = findViewById(R.id.update_button);
        // Stays hidden until a get succeeds, so an update can only follow a loaded contact.
        updateButton.setVisibility(View.INVISIBLE);

        getButton.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(v.getContext(), getString(R.string.process_dialog_title), getString(R.string.process_dialog_get), true, false);
                new Thread(this).start();
            }

            @Override
            public void run() {
                try {
                    // The contact shown is the stored user.
                    Preferences preferences = new Preferences(ContactActivity.this);
                    contact = new User(preferences.retrieveUserName(), preferences.retrievePsw(), preferences.retrieveNickName(), preferences.retrievePhone());
                    handler.sendEmptyMessage(0);
                } catch (Exception ex){
                    // Message 2 carries the error text in a Bundle, under the key the handler
                    // reads back.
                    Message message = Message.obtain(handler, 2);
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "Cannot get the contact due to: " + ex.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }
        });

        updateButton.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(v.getContext(), getString(R.string.process_dialog_title), getString(R.string.process_dialog_update), true, false);
                new Thread(this).start();
            }

            @Override
            public void run() {
                TextView userNameView = ContactActivity.this.findViewById(R.id.field_firstname);
                TextView phoneView = ContactActivity.this.findViewById(R.id.field_lastname);
                TextView nickNameView = ContactActivity.this.findViewById(R.id.field_age);
                // The edited fields become the stored user; a null password keeps the stored one.
                Preferences preferences = new Preferences(ContactActivity.this);
                preferences.storeALLUserInfo(new User(userNameView.getText().toString(), null, nickNameView.getText().toString(), phoneView.getText().toString()));
                // The handler does nothing for code 1 beyond dismissing the progress dialog, so a
                // save shows no confirmation.
                handler.sendEmptyMessage(1);
            }
        });



        // Built once and reused for every error message; its button just closes it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.error_dialog_title));

        alertDialog.setButton(getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // we just close the dialog - no action is needed
            }
        });
    }
}
