/*
 * Asks the app's server to delete one vehicle by id without telling the caller the outcome: no
 * Handler is taken, and success and failure are only logged. deleteVehicleFromGAE first obtains
 * the Firebase ID token. The private overload then posts an empty JSON object to
 * /vehicle/delete/<vehicleId> with the token in a "myToken" header. A one-request Volley queue is
 * built for the call and stopped from whichever listener fires.
 */
package com.GarvoLio;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

import org.json.JSONObject;

public class TagDelete {
    private static String EdTag = "TagDelete";

    /**
     * Reassigned from FirebaseAuth.getInstance() on each public call.
     */
    private static FirebaseAuth mAuth;

    //** delete tag in the Google Application Engine
    public static void deleteVehicleFromGAE(final String currentUser, final String vehicleId, final Context context) {
        mAuth = FirebaseAuth.getInstance();
        // A user must already be signed in; otherwise this is null and the next line throws.
        FirebaseUser user = mAuth.getCurrentUser();

        LogUtilities.LLog.i(EdTag, "deleteVehicleFromGAE() user=" + user);
        user.getIdToken(false).addOnSuccessListener(new OnSuccessListener <GetTokenResult>() {
            @Override
            public void onSuccess(GetTokenResult result) {
                String idToken = result.getToken();
                LogUtilities.LLog.i(EdTag, "deleteVehicleFromGAE() GetTokenResult received");
                // The delete request is sent only from this success callback, after the token has
                // arrived.
                deleteVehicleFromGAE(currentUser, vehicleId, context, idToken);

            }
        })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception exception) {
                        // On a token failure nothing is posted and the caller gets no signal
                        // beyond this log line.
                        LogUtilities.LLog.e(EdTag, "Error " + exception);
                    }
                });
    }
    //** delete tag in the Google Application Engine
    private static void deleteVehicleFromGAE(String currentUser, String vehicleId, Context context, final String idToken) {

        // Each call gets its own queue with a 1 MiB cache (1,048,576 bytes) in the app cache
        // directory.
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(),1*1024*1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache,network);
        requestQueue.start();


        // The id is appended as given; for example, vehicleId "42" gives
        // <server>/vehicle/delete/42.
        String uri= new Preferences(context).retrieveServerUrl() + "/vehicle/delete/"+vehicleId;

        com.android.volley.Response.Listener<JSONObject> listener = new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                // Stopping the queue releases its threads, since it serves only this one request.
                requestQueue.stop();
                LogUtilities.LLog.i(EdTag, "run() response="+response);

            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                LogUtilities.LLog.e(EdTag, "run() error="+error);
            }
        };

        // The body is empty because the path alone names the vehicle.
        JSONObject jsonRequest = new JSONObject();

        // Deletion is requested with POST, and the overridden getHeaders sends only the token
        // header.
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,uri,jsonRequest,listener,errorListener)    {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("myToken", idToken);
                return headers;
            }
        };
        requestQueue.add(jr);


    }

}
