/*
 * Sends a text message through the app's server and reports the outcome to a caller's Handler as
 * an ordinal of SEND_MESSAGE_ENUM. The public method first fetches the signed-in Firebase user's
 * ID token asynchronously. Its success callback passes the token to the private overload. That
 * overload builds a Volley queue, posts a JSON body to the server's /sendMessage path and puts the
 * token in a "myToken" header. The only state shared between calls is the static FirebaseAuth
 * field, which each public call reassigns.
 */
package com.GarvoLio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.config.Preferences;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.util.LogUtilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage {
    private static String EdTag = "SendMessage";

    /**
     * Reassigned from FirebaseAuth.getInstance() on every public call before it is read.
     */
    private static FirebaseAuth mAuth;

    /**
     * Receivers get these as Message.what through ordinal(), so SEND_INCOMPLETE_DATA is 0 and
     * SEND_ERROR is 4; reordering the constants changes the numbers they compare against. Only
     * SEND_SUCCESSFUL_SEND, SEND_EXCEPTION and SEND_ERROR are sent in this class.
     */
    public enum SEND_MESSAGE_ENUM{
        SEND_INCOMPLETE_DATA,
        SEND_UNSUCCESSFUL_SEND,
        SEND_SUCCESSFUL_SEND,
        SEND_EXCEPTION,
        SEND_ERROR
    }

    //Sends message to another user
    public static void sendMessageToAnotherUser(final String targetVehicleTag, final String message, final Handler handler, final Context context) {
        // The cached Firebase ID token is used, with no forced refresh. The POST is sent only from
        // the success callback, so a token failure is logged and the handler gets SEND_ERROR.
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() returns null when nobody is signed in, so a user must be signed in
        // before this is called, or the next line throws a NullPointerException.
        FirebaseUser user = mAuth.getCurrentUser();
        LogUtilities.LLog.i(EdTag, "sendMessageToAnotherUser() user=" + user);
        user.getIdToken(false).addOnSuccessListener(new OnSuccessListener <GetTokenResult>() {
            @Override
            public void onSuccess(GetTokenResult result) {
                String idToken = result.getToken();
                LogUtilities.LLog.i(EdTag, "sendMessageToAnotherUser() GetTokenResult received");
                // Hands the same arguments plus the token to the private overload, where the
                // target tag arrives as vehiclesUser.
                sendMessageToAnotherUser( targetVehicleTag,  message,  handler,  context,  idToken);

            }
        })
        .addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception exception) {
                LogUtilities.LLog.e(EdTag, "Error " + exception);
                handler.sendEmptyMessage(SEND_MESSAGE_ENUM.SEND_ERROR.ordinal());
            }
        });

    }

    //Sends message to another user
    private static void sendMessageToAnotherUser(String vehiclesUser, String message, final Handler handler, Context context, final String idToken) {
        // Each call builds and starts its own queue with a 1 MiB disk cache (1*1024*1024 =
        // 1,048,576 bytes) under the app cache directory, and stops it once the reply arrives.
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(),1*1024*1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache,network);
        requestQueue.start();

        com.android.volley.Response.Listener<JSONObject> listener = new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                // The queue exists only for this one request, so stopping it here ends its
                // dispatcher threads.
                requestQueue.stop();
                LogUtilities.LLog.i(EdTag, "listener() response=" + response);
                // Success carries no payload; the reply body is only logged.
                handler.sendEmptyMessage(SEND_MESSAGE_ENUM.SEND_SUCCESSFUL_SEND.ordinal());
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                LogUtilities.LLog.e(EdTag, "errorListener() error="+ error);

                // Timeouts and missing connections become SEND_EXCEPTION with a user-facing text
                // in the Bundle under "msg". Any other error, such as an HTTP error status,
                // becomes a bare SEND_ERROR.
                if ((error instanceof TimeoutError)||(error instanceof NoConnectionError)) {
                    Message message = Message.obtain(handler, SEND_MESSAGE_ENUM.SEND_EXCEPTION.ordinal());
                    Bundle b = new Bundle();
                    b.putString("msg", "Cannot send message, please check network settings");
                    message.setData(b);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(SEND_MESSAGE_ENUM.SEND_ERROR.ordinal());
                }
            }
        };

        JSONObject jsonRequest = new JSONObject();
        // A JSONException is only logged here, and the POST still goes out with whatever fields
        // were already put.
        try {
            // The target tag is sent under the userId field.
            jsonRequest.put(Constants.REST_MESSAGE_USER_ID, vehiclesUser);
            jsonRequest.put(Constants.REST_MESSAGE_MESSAGE, message);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtilities.LLog.e(EdTag, "sendMessageToAnotherUser() error=" + e.toString());
        }

        // The base URL is read from Preferences on every call, and /sendMessage is appended to it
        // directly.
        String uri= new Preferences(context).retrieveServerUrl() + "/sendMessage";
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,uri,jsonRequest,listener,errorListener)    {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The overridden getHeaders returns only this one header, so the ID token reaches
                // the server as "myToken".
                headers.put("myToken", idToken);
                return headers;
            }
        };
        // Adding the request to the started queue dispatches the POST on Volley's worker threads.
        // The listeners then run on the main thread, where the handler is notified.
        requestQueue.add(jr);
    }
}
