/*
 * onCreate wires two buttons that open TagCreateActivity, registers the list for a context menu
 * and leaves if no user is signed in. It then shows a progress dialog and asks TagGetAllVehicles
 * for that user's tags, with handler as the reply target. On GET_TAGS_SUCCESS, handler stores the
 * list in MyApp.vehicleCollection and builds a VehiclesAdapter over it; onResume and deletions ask
 * that adapter to refresh. A removal drops the row locally first, then calls TagDelete with the
 * tag's id.
 */
package com.welnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.GarvoLio.TagDelete;
import com.GarvoLio.TagGetAllVehicles;
import com.MyApp;
import com.ed.TagChatV2.R;
import com.models.Tag;
import com.util.LogUtilities;
import com.util.VerifyIsSignUp;

import java.util.List;

/**
 * Shows the signed-in user's tags in a multi column list and lets
 * a tag be removed through a long press context menu.
 */

public class TagMgrActivity extends Activity {
    Button buttonAddCard;
    Button buttonSync;

    ListView list;

    VehiclesAdapter myAdapter;  
    Context myContext;
    
    private ProgressDialog progressDialog;    
    private AlertDialog alertDialog; 
    
	private String EdTag = "TagMgrActivity";	
	

	
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.multicolumnmain);
        
        myContext = getApplicationContext();
        /**
         * Add button
         */
        buttonAddCard = findViewById(R.id.buttonAddUser);
        buttonAddCard.setOnClickListener(new View.OnClickListener() {

        	public void onClick(View v) {
        		Intent intent = new Intent(myContext, TagCreateActivity.class);
        		TagMgrActivity.super.startActivity(intent);
        	}
        });

        /**
         * Sync
         */
        buttonSync = findViewById(R.id.buttonSync);
        buttonSync.setOnClickListener(new View.OnClickListener() {

        	public void onClick(View v) {
        		Intent intent = new Intent(myContext, TagCreateActivity.class);
        		TagMgrActivity.super.startActivity(intent);
        	}
        });

        /**
         * Get a reference to the list view and register it for the context menu
         */
        list = findViewById(R.id.mylist);
        registerForContextMenu(list); 

       //verify that there is at least one user signed in
        String tagOwner = VerifyIsSignUp.verifySignedUpUser(TagMgrActivity.this);
        if (tagOwner == null) {
        	finish();
        	return;
        }
    
        /**
         * Error Dialog
         */
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.error_dialog_title));
        alertDialog.setButton(getString(R.string.error_dialog_button), 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            } });
        
        // The dialog stays up until handler receives a result code.
        progressDialog = ProgressDialog.show(TagMgrActivity.this, 
                getString(R.string.process_dialog_title), 
                getString(R.string.process_dialog_getting_tags), 
                true, 
                false);
        
        // The header is added before actualizarListaNew sets the adapter, the order older platform
        // versions require for addHeaderView; it becomes the first row of the list.
        View headerView = getLayoutInflater().inflate(R.layout.twocolumnrow_header, null);
        list.addHeaderView(headerView);
        
        TagGetAllVehicles.GetVehiculos(tagOwner, handler, TagMgrActivity.this);       
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // myAdapter stays null until the tag list has arrived, so a resume before then has nothing
        // to refresh.
        if (myAdapter == null) {
    		return;
        }
        
        myAdapter.notifyDataSetChanged();
     }
    
    
	/**
	 * Handler: functions that manipulate GUI wrt results of threaded calls
	 */
	private final Handler handler = new Handler()
	{			
		
		//onReceiverHandler: As the Cloud server returns results, the GUI with the corresponding text
		@Override
		public void handleMessage(Message message)
		{
			Bundle b = message.getData();
			
			// The progress dialog is dismissed for every code, including codes the switch ignores.
			if(progressDialog != null) progressDialog.dismiss();

			switch (message.what)
			{
				case TagGetAllVehicles.GET_TAGS_ERROR:
					alertDialog.setMessage(b.getString("msg"));
					alertDialog.show();
				break;
		
				case TagGetAllVehicles.GET_TAGS_SUCCESS:
					//Now populate the list with the mapped tags from the Cloud
					MyApp.vehicleCollection = (List<Tag>) message.obj;
					actualizarListaNew(MyApp.vehicleCollection);
				break;
				default:
			}
		} 
		

             
		
	};
	
	private void actualizarListaNew(List<Tag> coleccion) {
	    // Reads MyApp.vehicleCollection rather than coleccion; the only caller passes that same
	    // list, so both refer to one object.
	    myAdapter = new VehiclesAdapter(TagMgrActivity.this,  MyApp.vehicleCollection);
	    list.setAdapter(myAdapter);
 	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  		super.onCreateContextMenu(menu, v, menuInfo);
	  		
	  		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
	  		// Rows outside the adapter's items, such as the header, report a negative id and get
	  		// no menu item.
	  		if (info.id < 0) {
	  			return;
	  		} else {
	  			menu.add(0, 0, 0, "Remove this tag");
	  		}
	
	  		LogUtilities.LLog.i(EdTag, "onCreateContextMenu() long press sensed info.position=" + info.position);
	  		LogUtilities.LLog.i(EdTag, "onCreateContextMenu() long press sensed info.id=" + info.id);
	  		// info.id is cast to int and used as the adapter index; onContextItemSelected uses the
	  		// same value to remove from MyApp.vehicleCollection.
	  		Tag myTestVehicleTag = myAdapter.getItem((int) info.id);
	  		LogUtilities.LLog.i(EdTag, "onCreateContextMenu() long press sensed VehicleTag.getid()=" + myTestVehicleTag.getid());
	  		LogUtilities.LLog.i(EdTag, "onCreateContextMenu() long press sensed VehicleTag.getTagName()=" + myTestVehicleTag.getTagName());
	
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		   AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	   	
		   LogUtilities.LLog.i(EdTag, "onContextItemSelected() listview selected info.id="+info.id);				
	
		   // 0 is the id given to the only menu item added in onCreateContextMenu.
		   if (item.getItemId() == 0) {
			   // The tag is read before remove, so its id is still available for the server call.
			   Tag myTestVehicleTag = myAdapter.getItem((int) info.id);
			   LogUtilities.LLog.i(EdTag, "onContextIt VehicleTag.getid=" + myTestVehicleTag.getid());
	   		
			   MyApp.vehicleCollection.remove((int) info.id);
			   myAdapter.notifyDataSetChanged();
			    	
			   //Update Cloud Server
			   String tagOwner = VerifyIsSignUp.verifySignedUpUser(TagMgrActivity.this);
			   // No handler is passed, so the screen does not wait for or show the server result;
			   // the row has already been removed locally.
			   TagDelete.deleteVehicleFromGAE(tagOwner, myTestVehicleTag.getid(), TagMgrActivity.this);
		   }
		   	
		   // Returns true for every item, which marks the selection as handled.
		   return true;
    } 		
    
}
