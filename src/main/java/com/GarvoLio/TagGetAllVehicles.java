/*
 * Fetches all vehicle tags for a user from the app's server and delivers them to a Handler as a
 * List<Tag>. GetVehiculos first gets the Firebase ID token. The private overload then POSTs an
 * empty JSON object to /vehicles/<currentUser> through CustomJsonArrayRequest, whose listener
 * receives a JSONArray. Mapper.mapVehicleCollection turns that array into tags, which are sent as
 * msg.obj with GET_TAGS_SUCCESS. Failures from the token step or from the request are sent as
 * GET_TAGS_ERROR, with a "msg" text in the Bundle only for network problems.
 */
package com.GarvoLio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.GarvoLio.mappers.Mapper;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.config.Preferences;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.models.Tag;
import com.util.CustomJsonArrayRequest;
import com.util.LogUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagGetAllVehicles {
    /**
     * Shared static slot, reassigned by each public call.
     */
    private static FirebaseAuth mAuth;
    private static String EdTag = "TagGetAllVehicles";

    /**
     * With only two codes, receivers tell network failures from other errors by whether the
     * message's data Bundle holds "msg".
     */
    public static final int GET_TAGS_ERROR = 0;
    public static final int GET_TAGS_SUCCESS = 1;

    //** get all tag in the Google Application Engine
    public static void GetVehiculos(final String currentUser, final Handler handler, final Context context) {
        mAuth = FirebaseAuth.getInstance();
        // Sign-in is required first; a null user makes the next line throw.
        FirebaseUser user = mAuth.getCurrentUser();

        LogUtilities.LLog.i(EdTag, "GetVehiculos() user=" + user);
        user.getIdToken(false).addOnSuccessListener(new OnSuccessListener <GetTokenResult>() {
            @Override
            public void onSuccess(GetTokenResult result) {
                String idToken = result.getToken();
                LogUtilities.LLog.i(EdTag, "GetVehiculos() GetTokenResult received");
                // The request is built only here, once the token is available.
                GetVehiculos(currentUser,handler,context, idToken);
            }
        })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception exception) {
                        LogUtilities.LLog.e(EdTag, "Error " + exception);
                        // A FirebaseNetworkException means the token could not be fetched for lack
                        // of network, so the user gets a network hint.
                        if (exception instanceof FirebaseNetworkException) {
                            Message message = Message.obtain(handler, GET_TAGS_ERROR);
                            Bundle b = new Bundle();
                            b.putString("msg", "Cannot retrieve tags, please check network settingsssss");
                            message.setData(b);
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(GET_TAGS_ERROR);
                        }
                    }
                });

    }


    //** get all tag in the Google Application Engine
    private static void GetVehiculos(final String currentUser, final Handler handler, final Context context, final String idToken) {

        // One-request queue with a 1 MiB disk cache; each listener stops it once the request
        // completes.
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(),1*1024*1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache,network);
        requestQueue.start();


        // currentUser goes into the path as given; for "abc" the URL ends with /vehicles/abc.
        String uri= new Preferences(context).retrieveServerUrl() + "/vehicles/"+currentUser;

        com.android.volley.Response.Listener<JSONArray> listener = new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                requestQueue.stop();
                // The array is mapped inside the listener on the delivery thread, so the handler
                // receives a ready List<Tag> in msg.obj.
                List<Tag> vehiculos = Mapper.mapVehicleCollection(response);
                LogUtilities.LLog.i(EdTag, "run() response=" + response);

                Message msg = Message.obtain(handler, GET_TAGS_SUCCESS);
                msg.obj = vehiculos;
                handler.sendMessage(msg);
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                LogUtilities.LLog.e(EdTag, "run() error="+error);

                // Timeouts and missing connections carry a "msg" text; every other error is a bare
                // GET_TAGS_ERROR.
                if ((error instanceof TimeoutError)||(error instanceof NoConnectionError)) {
                    Message message = Message.obtain(handler, GET_TAGS_ERROR);
                    Bundle b = new Bundle();
                    b.putString("msg", "Cannot retrieve tags, please check network settings");
                    message.setData(b);
                    handler.sendMessage(message);
                } else {
                    if (error instanceof ServerError) {
                        handler.sendEmptyMessage(GET_TAGS_ERROR);
                    } else {
                        handler.sendEmptyMessage(GET_TAGS_ERROR);
                    }
                }
            }
        };

        // The body is empty, because the user is named in the path.
        JSONObject jsonRequest = new JSONObject();

        // CustomJsonArrayRequest is used because the reply is a JSON array, and the token is sent
        // as the "myToken" header.
        CustomJsonArrayRequest jr = new CustomJsonArrayRequest(Request.Method.POST,uri,jsonRequest,listener,errorListener)    {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("myToken", idToken);
                return headers;
            }
        };
        // Queuing starts the POST on Volley's worker threads; the listeners run on the main
        // thread.
        requestQueue.add(jr);


    }
}
