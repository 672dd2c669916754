/*
 * Runs the login screen. It restores remembered credentials from private shared preferences. The
 * query button starts a worker thread that posts the user name and a hashed password to the
 * CheckLogon endpoint and parses the JSON reply. On success it saves or clears the remembered
 * credentials, stores the login data and the returned database file name in the application
 * object, fetches the user's plate list with that file name, and opens MainMenuActivity. Otherwise
 * it shows the failure text in a toast. The dbFileName and selectItem fields carry results from
 * the login reply into the second request, so the list fetch only happens after a successful
 * login. A separate SOAP-based checkLogon method returns a service reply or "fail".
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import util.HttpClientHander;
import util.MD5Util;

public class Logon extends Activity {
            
            private EditText userName;//用户名
            private EditText password;//密码
            private Button queryBt;//查询按钮
            private Button resetBt;//重置按钮
            /**
             * Remember-password box. Its state decides whether SaveUserData writes or blanks the
             * stored name and password, and every toggle saves at once.
             */
            private CheckBox savePwdCheckBox;
          
            private static final String PREFS_NAME = "UserInfo";//默认参数文件，采用Map类型，键值对
    
            /**
             * Filled from the text fields on the worker thread in login. usrName is also sent with
             * the plate list request and stored as the user code.
             */
            private String usrName;
            private String usrPwd;
            /**
             * Plate names parsed from the plate list reply. A non-1 result, a missing data node or
             * a JSON error leaves it as an empty array, so the success path always has an array to
             * store.
             */
            private String[] selectItem;
            /**
             * Shown modally for the whole login attempt. Each branch of the worker thread
             * dismisses it.
             */
            private ProgressDialog proDialog;
            /**
             * Static, so it is shared by every instance and outlives the activity. The reset
             * button flips it between 0 and 1.
             */
            private static int resetFlag = 0;
            /**
             * Both URLs are built once per instance from the UrlBean prefix plus a fixed path.
             */
            private final String urlPrex = new UrlBean().getUrlPrex_code() + "/CheckLogon";
            private final String urlAllTrucks = new UrlBean().getUrlPrex_code() + "/getAllTrucksInf";
            /**
             * Database file name from a successful login reply. It stays empty until then, is sent
             * with the plate list request and is stored in the application object.
             */
            private String dbFileName = "";
         
         
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                         super.onCreate(savedInstanceState);
                         // Registers this activity with the stack kept by ActivityManager.
                         ActivityManager.getScreenManager().pushActivity(this);
                         setContentView(R.layout.main);
                         // Views must be looked up after setContentView, and LoadUserData below
                         // relies on these fields being set.
                         userName = (EditText) this.findViewById(R.id.userName);
                         password = (EditText) this.findViewById(R.id.password);
                         queryBt = (Button) this.findViewById(R.id.queryButton);
                         resetBt = (Button) this.findViewById(R.id.resetButton);
                         savePwdCheckBox = (CheckBox) findViewById(R.id.savePwdCheckBox);
                         
                   
                         //加载已记住的用户名和密码
                         LoadUserData();
                         
                         queryBt.setOnClickListener(new View.OnClickListener() {          //设置“查询”键监听器
                                        public void onClick(View v) {
                                                       //用户名和密码校验判断
                                                       login();
                                        }
                         });
                         
                         resetBt.setOnClickListener(new View.OnClickListener() {          //重设监听器
                                        public void onClick(View v) {
                                                       if (resetFlag == 1)
                                                                     resetFlag = 0;
                                                       else
                                                                     resetFlag = 1;
                                                       // Clears both fields and unchecks the box. If the
                                                       // box was checked, unchecking fires the listener
                                                       // below, which blanks the saved credentials.
                                                       userName.setText("");
                                                       password.setText("");
                                                       savePwdCheckBox.setChecked(false);
                                        }
                         });

                         //记住当前用户名
                         savePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        // Saves on every toggle. Checking stores the current field
                                        // text, and unchecking wipes the stored name and password.
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        	SaveUserData();
                                        }
                         });
            }
                        
            //登录
            public void login(){
            	CharSequence strDialogTitle1 = this.getString(R.string.str_dialog_tile);
    			CharSequence strDialogBody1 = this.getString(R.string.str_dialog_body1);
    			// Indeterminate dialog that stays up until the worker thread dismisses it.
    			proDialog = ProgressDialog.show(Logon.this, strDialogTitle1, strDialogBody1, true);
    			// Both network requests run on this thread rather than the UI thread, and the
    			// thread reads the text fields itself.
    			new Thread() {
    				public void run() {
    					// 进行用户名、密码查询校验
    					
    					// 在线登录
    					usrName = userName.getText().toString();
                        usrPwd = password.getText().toString();
                        String logonResult;
                        // Both fields must be non-empty. Otherwise no request is made and a short
                        // toast asks for them.
                        if(!"".equals(usrName) && !"".equals(usrPwd)){
                        	// The message is the user name, a comma, then the MD5Util hash of the
                        	// password. For example, user u1 gives "u1," followed by the hash. It
                        	// is posted as parameter msg and later stored as the user info.
                        	String instr =  usrName+","+util.MD5Util.str2MD5(usrPwd);
                        	Map<String, String> map = HttpClientHander.getParasMap("msg", instr);
                        	String postStr = HttpClientHander.MethodPostResponse(urlPrex,map);
                            
                        	
                        	 //解析返回结果，判断状态值
                            try {
								// Status 1 means success and must carry dbFileName; if it is
								// absent, getString throws and the catch turns the attempt into a
								// failure. Status 2 picks a fixed connection message. Otherwise
								// the server's logonDesc is shown, or the default failure text is
								// used.
								JSONObject inObj = new JSONObject(postStr);
								if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
									logonResult = "success";
									dbFileName = inObj.getString("dbFileName");
								} else if (inObj.has("status") && "2".equals(inObj.getString("status"))) {
									logonResult = "连接超时，请检查网络连接";
								} else if(inObj.has("logonDesc")){
									logonResult = inObj.getString("logonDesc");
								}else{
									logonResult = "登陆失败";
								}
								
							} catch (JSONException e) {
								// An unparseable reply ends with the default failure text.
								logonResult = "登陆失败";
								Log.e("msg", "登陆转换：JSONException");
							}

                        // The sentinel string is set only by the status 1 branch; any other text
                        // is shown to the user as the error.
                        if ("success".equals(logonResult)) {       //验证成功，并转向另一个类
                                     SaveUserData();             //保存或删除用户名和密码
                                     ( (pubParamsApplication)  getApplicationContext()).setTruckDateFlag(0);//设置更新标志，置为“需要更新”
                                     ( (pubParamsApplication)  getApplicationContext()).setUserInfo(instr); 
                                     ( (pubParamsApplication)  getApplicationContext()).setUserInfoMap(map);
                                     ( (pubParamsApplication)  getApplicationContext()).setDbFileName(dbFileName); 
                                     ( (pubParamsApplication)  getApplicationContext()).setUserCode(usrName);
                                     
                                     //获取用户下的车牌列表
                                     String allTrucksStr = HttpClientHander.MethodPostResponse(urlAllTrucks,HttpClientHander.getParasMap("msg", usrName+","+dbFileName));
                                     //保存，
                                     ( (pubParamsApplication)  getApplicationContext()).setAllTrucksObjRegName(allTrucksStr); 
                                     
                                   //解析返回结果，取出车牌列表
            		                try {
            		                	
            							// The raw reply is stored above before parsing, so the
            							// application keeps it even when parsing fails. Result 1
            							// with a data array gives one RegName per element; for
            							// example, three elements give a length-3 array.
            							JSONObject inObj = new JSONObject(allTrucksStr);
            							if (inObj.has("result") && "1".equals(inObj.getString("result"))) {
            								//如果存在data节点，则
            							if(inObj.has("data")){
            								//获取JSONArray对象
            								JSONArray arrObj = inObj.getJSONArray("data");
            								// Sized to the array. An element without RegName
            								// throws, and the catch below replaces the whole list
            								// with an empty one.
            								selectItem = new String[arrObj.length()];
            								//迭代
            								for(int i=0;i<arrObj.length();i++){
            									//获得JSONObject对象
            									JSONObject regNameObj = arrObj.getJSONObject(i);
            										//获取相关值
            										selectItem[i] = regNameObj.getString("RegName");
            								}
            								
            							}else{
            								selectItem = new String[0];
            								Log.i("msg", "无regNameList节点");
            							}
            								
            							} else {
            								// Any result other than 1 yields no plates.
            								selectItem = new String[0];
            								Log.e("msg", "获取用户下的车列表失败");
            							} 
            							
            						} catch (JSONException e) {
            							selectItem = new String[0];
            							Log.e("msg", "车牌转换：JSONException");
            						}
                                    
                                     ((pubParamsApplication) getApplicationContext()).setRegNameList(selectItem);
                                     
                                     // The plate list and all login data are stored in the
                                     // application object before MainMenuActivity starts.
                                     Intent intent = new Intent(); 
                                     intent.setClass(Logon.this, MainMenuActivity.class);//转向主功能界面
                                     startActivity(intent);
                                     finish();                                //如果不执行finish()，单击向左箭头键，仍可以进入登陆界面
                                     proDialog.dismiss();
                        }else {
                                     proDialog.dismiss();//访问失败，更新UI

       		                      	 // A toast needs a Looper on the thread that creates it, so
       		                      	 // this worker thread prepares one. Looper.loop then blocks,
       		                      	 // and the thread does not end here.
       		                      	 Looper.prepare();
       		                      	 Toast msg = Toast.makeText(Logon.this, logonResult, Toast.LENGTH_LONG);
            	                     // Centres the toast and halves its default offsets.
            	                     msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
            	                     msg.show();
                                   	 Looper.loop();

                        }
                        	
                        }else{
                                     // Same dialog and toast sequence as the failure branch, for
                                     // empty input.
                                     proDialog.dismiss();
       		                      	 Looper.prepare();
       		                      	 Toast msg = Toast.makeText(Logon.this, "用户名或密码不能为空", Toast.LENGTH_SHORT);
            	                     msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
            	                     msg.show();
                                   	 Looper.loop();
                        }
                        
    				}
                            }.start();
                }
                        
                 
                        /**
                         * Calls the checkLogon operation of a SOAP 1.1 service, passing userCode
                         * and password as properties, and returns the primitive reply as text. The
                         * URL comes from the checkLogon_url system property, with a built-in
                         * default. It returns "fail" on an IO or XML parsing error or a null
                         * response.
                         */
                        public String checkLogon(String userCode, String password) {
                        	   // 命名空间
                        	   String nameSpace = "http://main";
                        	   // 调用方法
                        	   String methodName = "checkLogon";
                        	   //服务地址
                        	   String serviceUrl = System.getProperty("checkLogon_url", "http://192.168.0.29:8080/axis2/services/DataTransmissionService");
                        	   
							   SoapPrimitive response = null;
                        	   SoapObject rpc = new SoapObject(nameSpace, methodName);
                        	   rpc.addProperty("userCode", userCode);
                        	   rpc.addProperty("password", password);
                        	   
                        	   
                        	   SoapSerializationEnvelope 	envelope = 	new SoapSerializationEnvelope(SoapEnvelope.VER11);		
                        	   // bodyOut is set here and again through setOutputSoapObject below;
                        	   // both refer to the same request object.
                        	   envelope.bodyOut = rpc;
                        	   
                        	   // dotNet switches ksoap2 to the .NET-style encoding of the request
                        	   // properties.
                        	   envelope.dotNet = true;
                        	   
                        	   //设置传出的SOAP对象
                        	   envelope.setOutputSoapObject(rpc);
                        	   
                        	   HttpTransportSE transport = new HttpTransportSE(serviceUrl);
                        	   
                        	   //开启调试，可通过requestDump/responseDump获取SOAP消息
                        	   transport.debug = true;
                        	   
                        	   // 调用
                        	   try {
								// Passes a null SOAP action. The call sends the envelope and fills
								// in its response in place.
								transport.call(null, envelope);
								//response返回 
								response = (SoapPrimitive) envelope.getResponse(); 
								if (null != response) { 
									return response.toString(); 
									} 
                        	   } catch (IOException e) {
                        	   		e.printStackTrace();
                        	   } catch (XmlPullParserException e) {
                        	   		e.printStackTrace();
                        	   } 
                       return "fail"; 
               }
                        
    //用户名和密码的加载
    private void LoadUserData() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean isSave = sp.getBoolean("isSave", false);
		// Fields are filled only when isSave was stored as true and at least one stored string is
		// non-empty. Otherwise they keep their layout defaults.
		if (isSave) {
			String userName = sp.getString("userName", "");
			String userPassword = sp.getString("userPassword", "");
			if(!"".equals(userName) || !"".equals(userPassword) ){
				this.userName.setText(userName);
				this.password.setText(userPassword);
				// If the box was unchecked, this fires its listener, which writes the same values
				// back.
				this.savePwdCheckBox.setChecked(true);
			}
			
		}
	    //如果没有保存，则取默认的空值 
		}
    
    //用户名和密码的保存
    private void SaveUserData() {
    	    //通过SharePreference操作实现用户名和密码的保存
    	    SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	        // All three keys go through one editor and one commit, so the flag and the credentials
	        // stay in step.
	        SharedPreferences.Editor spEd = sp.edit();
	        // Checked stores the current field text. Unchecked writes empty strings for both keys
	        // rather than removing them, and LoadUserData then skips them.
	        if (savePwdCheckBox.isChecked()) {
		        	spEd.putBoolean("isSave", true);                 //保存“记住密码CheckBox”的状态 
		            spEd.putString("userName", this.userName.getText().toString());      //UserName
		            spEd.putString("userPassword", this.password.getText().toString());
	        } else {
		            spEd.putBoolean("isSave", false);
		            //如果没有选择记住密码(单击了取消),则删除上次保存的操作信息
		            spEd.putString("userName", "");
		            spEd.putString("userPassword", "");
	        }
	        //这里用的是commit提交，如果程序需要编辑很多条信息，在最后一次提交。这样有利于提升速度。
	        spEd.commit(); 
    }
}
