/*
 * Creates a vehicle tag on the app's server and reports the result to a Handler through the
 * CREATE_TAG_* codes. crearPlaca first fetches the Firebase ID token. Its private overload then
 * posts the tag's user name, tag name and nickname as JSON to /vehicle, with the token in a
 * "myToken" header. On success the id assigned by the server is written into the caller's Tag, and
 * a copy holding id, nickname and tag name is sent as the message object. Network failures and
 * other errors are reported with separate codes.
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
import com.models.Tag;
import com.util.LogUtilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TagCreation {
    private static String EdTag = "TagCreation";

    /**
     * Shared static slot, reassigned by each public call.
     */
    private static FirebaseAuth mAuth;

    /**
     * These are Message.what values. Only CREATE_TAG_EXCEPTION, CREATE_TAG_SUCCESSFULLY and
     * CREATE_TAG_ERROR are sent in this class.
     */
    public static final int CREATE_TAG_INCOMPLETE_DATA =0;
    public static final int CREATE_TAG_ALREADY_EXISTS =1;
    public static final int CREATE_TAG_EXCEPTION =2 ;
    public static final int CREATE_TAG_UNAUTHORIZED = 3;
    public static final int CREATE_TAG_SUCCESSFULLY = 4 ;
    public static final int CREATE_TAG_ERROR = 5;

    /**
     * The token is taken from Firebase's cache (getIdToken(false)). The POST is sent only once the
     * token arrives, and a token failure is logged and reported as CREATE_TAG_ERROR.
     */
    public static void crearPlaca(final Tag myTag, final Handler handler, final Context context) {
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() is null when nobody is signed in, and the next line would then throw,
        // so sign-in must come first.
        FirebaseUser user = mAuth.getCurrentUser();

        LogUtilities.LLog.i(EdTag, "crearPlaca() user=" + user);
        user.getIdToken(false).addOnSuccessListener(new OnSuccessListener <GetTokenResult>() {
            @Override
            public void onSuccess(GetTokenResult result) {
                String idToken = result.getToken();
                LogUtilities.LLog.i(EdTag, "crearPlaca() GetTokenResult received");
                crearPlaca(myTag, handler, context, idToken);

            }
        })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception exception) {
                        LogUtilities.LLog.e(EdTag, "Error " + exception);
                        handler.sendEmptyMessage(CREATE_TAG_ERROR);
                    }
                });

        //** create tag in the Google Application Engine
    }

    /**
     * Runs from the token callback. It builds a one-request Volley queue with a 1 MiB disk cache
     * under the app cache directory, and whichever listener fires stops the queue.
     */
    private static void crearPlaca(final Tag myTag, final Handler handler, Context context, final String idToken) {
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(),1*1024*1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache,network);
        requestQueue.start();

        com.android.volley.Response.Listener<JSONObject> listener = new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                // The reply's id field becomes the id of the caller's Tag and of the copy below.
                myTag.setid(response.optString(Constants.REST_VEHICLE_ID));
                // Only id, nickname and tag name are copied from myTag; the user name is not set
                // on the copy that goes out as msg.obj.
                final Tag tag = new Tag();
                tag.setid(myTag.getid());
                tag.setNickName(myTag.getNickName());
                tag.setTagName(myTag.getTagName());

                LogUtilities.LLog.i(EdTag, "listener() response=" + response);
                {
                    Message msg = Message.obtain(handler, CREATE_TAG_SUCCESSFULLY);
                    msg.obj = tag;
                    handler.sendMessage(msg);
                }
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                LogUtilities.LLog.e(EdTag, "errorListener() error="+ error);

                // Timeouts and missing connections become CREATE_TAG_EXCEPTION with a text under
                // "msg". Every other error, including HTTP error statuses, becomes a bare
                // CREATE_TAG_ERROR.
                if ((error instanceof TimeoutError)||(error instanceof NoConnectionError)) {
                    Message message = Message.obtain(handler, CREATE_TAG_EXCEPTION);
                    Bundle b = new Bundle();
                    b.putString("msg", "Cannot create tag, please check network settings");
                    message.setData(b);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(CREATE_TAG_ERROR);
                }
            }
        };

        JSONObject jsonRequest = new JSONObject();
        // A JSONException is only printed here; the request is still sent.
        try {
            // The tag's user name is sent as the owner under userId.
            jsonRequest.put(Constants.REST_VEHICLE_USER_ID, myTag.getUserName());
            jsonRequest.put(Constants.REST_VEHICLE_TAG, myTag.getTagName());
            jsonRequest.put(Constants.REST_VEHICLE_NICK, myTag.getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The base URL comes from Preferences, and /vehicle is appended directly.
        String uri= new Preferences(context).retrieveServerUrl() + "/vehicle";
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,uri,jsonRequest,listener,errorListener)    {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token travels in the custom "myToken" header, the only header set.
                headers.put("myToken", idToken);
                return headers;
            }
        };
        // Queuing dispatches the POST on Volley's threads. The listeners, and so the handler
        // messages, run on the main thread.
        requestQueue.add(jr);
    }

}
