/*
 * Builds an unshown Dialog that uses the dialog1 style and shows the given view stretched to fill
 * it, with isCancle deciding whether the back key dismisses it.
 */
package com.elvoRa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class DialogBuilder {

	/** 
	 * 得到以指定视图为内容的自定义样式对话框 
	 * @param context 
	 * @param v 
	 * @param isCancle 
	 * @return 
	 */ 
	public static Dialog createDialogByView(Context context, View v, boolean isCancle) { 
		Dialog loadingDialog = new Dialog(context, R.style.dialog1); // 创建自定义样式dialog 
		loadingDialog.setCancelable(isCancle); // 是否可以按“返回键”消失 
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog; 
	}
}
