/*
 * Registers a new Firebase email/password account from a User's name and password and reports the
 * outcome to a Handler with the CREATE_USR_* codes. Both a complete listener and a failure
 * listener are attached to the same task. On success, the complete listener requests a fresh ID
 * token, logs, and sends CREATE_USR_SUCCESSFULLY. On failure, the complete listener only logs and
 * the failure listener picks the message. The FirebaseAuth instance is supplied by the caller.
 */
package com.GarvoLio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.models.User;
import com.util.LogUtilities;

public class UserCreation {
    private static String EdTag = "UserCreation";

    /**
     * These are Message.what values. createUser sends only CREATE_USR_EXCEPTION,
     * CREATE_USR_SUCCESSFULLY and CREATE_USR_ERROR.
     */
    public static  final int CREATE_USR_INCOMPLETE_DATA =0;
    public static  final int CREATE_USR_ALREADY_EXISTS =1;
    public static  final int CREATE_USR_EXCEPTION =2 ;
    public static  final int CREATE_USR_UNAUTHORIZED = 3;
    public static  final int CREATE_USR_SUCCESSFULLY = 4 ;
    public static  final int CREATE_USR_ERROR = 5;

    public static void createUser(User user, final Handler handler, Context context, final FirebaseAuth mAuth) {
        // The user name is used as the account's email address.
        mAuth.createUserWithEmailAndPassword(user.getUserName(), user.getUserPsw())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            LogUtilities.LLog.i(EdTag, "createUser():success");
                            // After a successful creation, Firebase signs the new account in, so
                            // this is that new user.
                            FirebaseUser user = mAuth.getCurrentUser();
                            LogUtilities.LLog.i(EdTag, "createUser() user=" + user);
                            // getIdToken(true) forces a refresh from the server. Its result is
                            // only logged in the callback, and the success message below is sent
                            // without waiting for it.
                            String token = "token11=" + user.getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                                @Override
                                public void onSuccess(GetTokenResult result) {
                                    LogUtilities.LLog.i(EdTag, "createUser() GetTokenResult received");

                                }
                            });
                            LogUtilities.LLog.i(EdTag, "createUser() " + token);

                            handler.sendEmptyMessage(CREATE_USR_SUCCESSFULLY);

                        } else {
                            // The handler is not notified here; the failure listener below handles
                            // this case.
                            LogUtilities.LLog.e(EdTag, "createUser() createUserWithEmail:task.getException=" + task.getException());

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception exception) {
                        // Email-in-use and network failures both use CREATE_USR_EXCEPTION and are
                        // told apart by the "msg" text. Any other exception gives a bare
                        // CREATE_USR_ERROR.
                        if (exception instanceof FirebaseAuthUserCollisionException) {
                            Message message = Message.obtain(handler, CREATE_USR_EXCEPTION);
                            Bundle b2 = new Bundle();
                            b2.putString("msg", "Cannot create User, email is in use already");
                            message.setData(b2);
                            handler.sendMessage(message);
                        } else {
                            if (exception instanceof FirebaseNetworkException) {
                                Message message = Message.obtain(handler, CREATE_USR_EXCEPTION);
                                Bundle b2 = new Bundle();
                                b2.putString("msg", "Cannot create User, please check your network settings");
                                message.setData(b2);
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(CREATE_USR_ERROR);
                            }
                        }
                    }});

    }

}
