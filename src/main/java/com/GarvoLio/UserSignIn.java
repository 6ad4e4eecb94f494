/*
 * Signs a user in to Firebase with email and password and reports the result to a Handler with the
 * SIGNIN_USR_* codes. The sign-in task gets two listeners. The complete listener, on success,
 * forces a fresh ID token, logs, and sends SIGNIN_USR_SUCCESSFULLY; on failure it only logs. The
 * failure listener maps the exception type to a handler message. The FirebaseAuth instance is
 * supplied by the caller.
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
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.models.User;
import com.util.LogUtilities;

public class UserSignIn {
    private static String EdTag = "UserSignIn";

    /**
     * The values do not follow declaration order: SIGNIN_USR_ERROR is 0 and
     * SIGNIN_USR_SUCCESSFULLY is 4. authenticate sends only SIGNIN_USR_EXCEPTION,
     * SIGNIN_USR_SUCCESSFULLY and SIGNIN_USR_ERROR, so a wrong password arrives as
     * SIGNIN_USR_EXCEPTION with a "msg" text.
     */
    public static final int SIGNIN_USR_INCOMPLETE_DATA =1;
    public static final int SIGNIN_USR_EXCEPTION =2 ;
    public static final int SIGNIN_USR_SUCCESSFULLY = 4 ;
    public static final int SIGNIN_USR_UNAUTHORIZED = 3;
    public static final int SIGNIN_USR_WRONG_PASSWORD = 5;
    public static final int SIGNIN_USR_ERROR = 0;


    public static void authenticate(User user, final Handler handler, final Context context, final FirebaseAuth mAuth) {

        // The user name is passed as the email address.
        mAuth.signInWithEmailAndPassword(user.getUserName(), user.getUserPsw())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            LogUtilities.LLog.i(EdTag, "authenticate():success");
                            // Non-null here, because the task succeeded and sign-in sets the
                            // current user.
                            FirebaseUser user = mAuth.getCurrentUser();

                            LogUtilities.LLog.i(EdTag, "authenticate() user=" + user);
                            // getIdToken(true) forces a server refresh. Its result is only logged
                            // in the callback, and the success message is sent without waiting for
                            // it.
                            String token = "token11=" + user.getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                                @Override
                                public void onSuccess(GetTokenResult result) {
                                    LogUtilities.LLog.i(EdTag, "authenticate() GetTokenResult received");

                                }
                            });
                            LogUtilities.LLog.i(EdTag, "authenticate() " + token);

                            handler.sendEmptyMessage(SIGNIN_USR_SUCCESSFULLY);
                        } else {
                            // No handler message is sent here; the failure listener below reports
                            // the failure.
                            LogUtilities.LLog.e(EdTag, "authenticate() createUserWithEmail:failure" + task.getException());

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception exception) {
                        // Three exception types map to SIGNIN_USR_EXCEPTION with distinct texts.
                        // Invalid credentials, such as a wrong password, come first, then an
                        // unknown or disabled account, then a network failure. Any other exception
                        // becomes a bare SIGNIN_USR_ERROR.
                        if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                            Message message = Message.obtain(handler, SIGNIN_USR_EXCEPTION);
                            Bundle b2 = new Bundle();
                            b2.putString("msg", "Cannot Sign In please check your credentials");
                            message.setData(b2);
                            handler.sendMessage(message);
                        } else {
                            if (exception instanceof FirebaseAuthInvalidUserException) {
                                Message message = Message.obtain(handler,SIGNIN_USR_EXCEPTION);
                                Bundle b2 = new Bundle();
                                b2.putString("msg", "Cannot Sign In please check your e-mail");
                                message.setData(b2);
                                handler.sendMessage(message);
                            } else {
                                if (exception instanceof FirebaseNetworkException) {
                                    Message message = Message.obtain(handler, SIGNIN_USR_EXCEPTION);
                                    Bundle b2 = new Bundle();
                                    b2.putString("msg", "Cannot Sign In please check your network settings");
                                    message.setData(b2);
                                    handler.sendMessage(message);
                                } else {
                                    handler.sendEmptyMessage(SIGNIN_USR_ERROR);
                                }
                            }
                        }
                    }});

    }
}
