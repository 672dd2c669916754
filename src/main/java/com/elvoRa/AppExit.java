/*
 * Asks the user to confirm leaving the app. On yes it clears the user info, tab tag and customer
 * file name on the application object, then closes every activity registered with ActivityManager;
 * on no it only dismisses the dialog.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class AppExit {
	public Activity activity=null;
	private ProgressDialog proDialog;
	public AppExit(Activity a){
		this.activity=a;
	}
	public  void close(){
		  AlertDialog.Builder builder = new AlertDialog.Builder(activity);        
	    	builder.setTitle("程序退出");
	    	builder.setMessage("您确定要退出程序?");
	        // Clearing the user info to "" makes AccVehicleAnalyse treat the user as logged out
	        // the next time it is created.
	        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	    		((pubParamsApplication)activity.getApplicationContext()).setUserInfo("");
	    		((pubParamsApplication)activity.getApplicationContext()).setYunTabTag("");
	    		((pubParamsApplication)activity.getApplicationContext()).setDbFileName("");
	    		
	    	    ActivityManager.getScreenManager().popAllActivity();	         
	    	   }
	        });
	        builder.setNegativeButton("否",
	                new DialogInterface.OnClickListener() {
	                    @Override
						public void onClick(DialogInterface dialog, int which) {
	                        dialog.cancel();
	                        
	                    }
	                }).show();
	}
	
	
}
