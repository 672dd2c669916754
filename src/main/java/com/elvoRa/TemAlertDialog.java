/*
 * Shows a modal dialog with a title, four numbered checkboxes and confirm and cancel buttons,
 * built from an inflated layout through DialogBuilder. The constructors only store text: button
 * labels come either from string resources or from the caller. show() inflates the layout, creates
 * and displays the dialog, widens its frame to four fifths of the screen, then binds the title,
 * checkboxes and buttons. Each button dismisses the dialog before calling its listener, if one is
 * set. getTheCheck() reads the checkboxes, so it must be called only after show() has run.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TemAlertDialog {

	private Activity activity; 
	private String content;
	private TextView contentTv;

	private OnSubmitClickListener onSubmitClickListener;
	private OnCancleClickListener onCancleClickListener;
	private Dialog proDia;
	private String str_submit;
	private String str_cancle;
	private String title;
	/**
	 * Passed to DialogBuilder when show() builds the dialog, so setCancleAble must be called
	 * before show() to take effect.
	 */
	private Boolean isCancle=true;

	public TemAlertDialog(Activity activity,String title, String content){
		this.activity = activity;
		this.content=content;
		// Button labels default to the app's confirm and cancel string resources.
		str_submit=activity.getResources().getString(R.string.str_btn_confirm);
		str_cancle=activity.getResources().getString(R.string.str_btn_cancle);
		this.title=title;
	}
	
	public TemAlertDialog(Activity activity,String title,String content,String str_submit,String str_cancle){
		this.activity = activity;
		this.content=content;
		this.str_submit=str_submit;
		this.str_cancle=str_cancle;
		this.title=title;
	}

	public void setCancleAble(Boolean isCancle) {
		this.isCancle = isCancle;
	}

	/**
	 * Assigned only inside show(); before that they are null.
	 */
	private CheckBox wkChk1,wkChk2,wkChk3,wkChk4;
	
	/**
	 * Appends the number of each checked box in order 1 to 4, so boxes 2 and 4 checked gives "24"
	 * and none checked gives an empty string.
	 */
	public String getTheCheck()
	{
		StringBuilder temSB=new StringBuilder();
		if(wkChk1.isChecked()){
			temSB.append("1");
		}
		if(wkChk2.isChecked()){
			temSB.append("2");
		}
		if(wkChk3.isChecked()){
			temSB.append("3");
		}
		if(wkChk4.isChecked()){
			temSB.append("4");
		}
		return temSB.toString();
		
	}
	
	public void show() {
		if (activity != null) {
			
			View v = activity.getLayoutInflater().inflate(R.layout.common_dialog, null);

            // The dialog is created and shown before the frame is resized, so the new layout
            // params apply to a view already attached to the dialog.
            proDia = DialogBuilder.createDialogByView(activity, v, isCancle);

            proDia.show();

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int boxRealHeight=screenHeight/4+10;
            int contentFontHeight=screenHeight/8;
            // For example, a 1080 px wide screen gives 1080*4/5 = 864 px.
            int realWidth=screenWidth*4/5;
            FrameLayout framedialog = (FrameLayout)v.findViewById(R.id.framedialog);
            framedialog.setLayoutParams(new FrameLayout.LayoutParams(realWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tv_header=(TextView)v.findViewById(R.id.tv_header);
            
            tv_header.setText(title);
           
            wkChk1 =(CheckBox)v.findViewById(R.id.chk_wk1);
            wkChk2 =(CheckBox)v.findViewById(R.id.chk_wk2);
            wkChk3 =(CheckBox)v.findViewById(R.id.chk_wk3);
            wkChk4 =(CheckBox)v.findViewById(R.id.chk_wk4);
            
            Button submitBtn = (Button)v.findViewById(R.id.btn_submit);
            
            submitBtn.setText(str_submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses first, then notifies; with no listener set, a click only closes
					// the dialog.
					hidden();
					if (onSubmitClickListener != null) {
						onSubmitClickListener.onSubmitClick();
					}
				}
			});
            
            Button cancleBtn = (Button)v.findViewById(R.id.btn_cancle);
            cancleBtn.setText(str_cancle);
            cancleBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hidden();		
					if (onCancleClickListener != null) {
						onCancleClickListener.onCancleClick();
					}
				}
			});
		}
	}
	
	// dismiss这个Dialog
	public void hidden()
    {
        // Guards against hidden() being called before show() has created the dialog.
        if(proDia != null)
            proDia.dismiss();
    }
	
	public interface OnSubmitClickListener{
		public void onSubmitClick();
	}
	
	public TextView getContentTv() {
		return contentTv;
	}



	public OnSubmitClickListener getOnSubmitClickListener() {
		return onSubmitClickListener;
	}



	public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
		this.onSubmitClickListener = onSubmitClickListener;
	}

	public OnCancleClickListener getOnCancleClickListener() {
		return onCancleClickListener;
	}

	public void setOnCancleClickListener(
			OnCancleClickListener onCancleClickListener) {
		this.onCancleClickListener = onCancleClickListener;
	}

	public interface OnCancleClickListener{
		public void onCancleClick();
	}
}
