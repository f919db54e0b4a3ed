/*
 * Collects unrelated helpers for the app. These cache an encryption helper, load images from
 * assets, format timestamps and copy the app database or text to external storage. They also build
 * a waiting dialog and rewrite stored protocol JSON in place. Most helpers catch their own
 * exceptions, print them, and return null or do nothing. Only getBlueEncrypt keeps state: one
 * helper per CommonFunctions instance.
 */
package com.galbevex.triouser.utils;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.galbevex.pkbasicfunclib.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用函数处理
 * 
 *
 */
public class CommonFunctions {
	protected String TAG = CommonFunctions.class.getSimpleName();
	/**
	 * Null until the first successful creation; if the constructor throws, it stays null and the
	 * next call tries again.
	 */
	private volatile Utility.EncryptHelper mEncrypt = null;
	
	public Utility.EncryptHelper getBlueEncrypt(Context context) {
		if(mEncrypt != null){
			return mEncrypt;
		}
		try {
			mEncrypt = new Utility.EncryptHelper(context,true);
			return mEncrypt;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// Reached only when the helper's construction threw, so the caller receives null here.
		return mEncrypt;
	}
	
	/*
	 * 输入图片的路径，获取图片格式的bitmap
	 */
	public Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            if(is != null){
                // BitmapFactory returns null for data it cannot decode, and a missing asset
                // throws, so callers must handle a null image.
                image = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
 
        return image;
 
    }
	
	// 将long型数据转换成String型
	public String getDate(long time) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH); 
        calendar.setTimeInMillis(time);
        // Uses the default time zone and a 24-hour clock; for example, time 0 in a UTC zone gives
        // "01-01-1970 00:00:00".
        String date = DateFormat.format("MM-dd-yyyy HH:mm:ss", calendar).toString();
        return date;
    }
	
	//将应用的数据库复制到sd卡中
	public void copyDB2Sdcard(String package_name,String db_name,String new_db_name){
		try {
	          File sd = Environment.getExternalStorageDirectory();
	          File data = Environment.getDataDirectory(); 

	          if (sd.canWrite()) {
	        	  // Resolved against the data directory. With package "a.b" and db "x.db" this
	        	  // becomes /data/data/a.b/databases/x.db, since File collapses the doubled
	        	  // slashes.
	        	  String currentDBPath = "//data//" + package_name + "//databases//" + db_name;
	        	  Log.d("--dbcopy--", "-----------current db path: " + currentDBPath);
	              File currentDB = new File(data, currentDBPath);
	              File backupDB = new File(sd, new_db_name);
	              // When the storage is not writable or the database file is absent, nothing is
	              // copied and nothing is reported.
	              if (currentDB.exists()) {
	            	  FileChannel src = new FileInputStream(currentDB).getChannel();
		              FileChannel dst = new FileOutputStream(backupDB).getChannel();
		              // Copies the whole file from position 0 to src.size() and overwrites any
		              // existing backup of that name.
		              dst.transferFrom(src, 0, src.size());
		              src.close();
		              dst.close();
	              }

	          }
	      } catch (Exception e) {
	    	  e.printStackTrace();
		}
	}
	
	//写入到sd的文件夹中，以字符串的形式传进来
	public void writeFile2SDcard(String filename,String content){	
		File sdcard = Environment.getExternalStorageDirectory();
		// FileOutputStream does not create the galbevex folder, so if it is missing this throws
		// and the error is only printed. The text is encoded with the platform default charset.
		String full_path = "/galbevex/" + filename;
		File new_file = new File(sdcard,full_path);
		if (sdcard.canWrite()) {
			try {
				FileOutputStream os = new FileOutputStream(new_file);
				byte[] bytes = content.getBytes();
				os.write(bytes);
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}		
	}
	
	//写入到sd的文件夹中，以文件形式传进来
	public void writeFile2SDcard(File file,String new_file_name){
		File sd = Environment.getExternalStorageDirectory();
		File new_file = new File(sd,new_file_name);
		// Try-with-resources closes both channels even when the copy fails; the target sits at the
		// storage root under new_file_name.
		try (FileChannel src = new FileInputStream(file).getChannel();
             FileChannel dst = new FileOutputStream(new_file).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        } catch (Exception e) {
        	e.printStackTrace();
		}
	}
	

	/**
	 * Read once when the class loads, so a later change of the device language is not reflected.
	 */
	public static final String CURRENT_LANGUAGE = Locale.getDefault().getLanguage();
	
	
	/**
	 * Call for the ProgressDialog View
	 * @param context
	 * @return ProgressDialog
	 */
	public ProgressDialog readyDialog(Context context){
		// Returned without being shown; the caller must call show(). An outside touch does not
		// close it, but the back key still can.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Preparing your treatment. Please wait...");
		
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * Rewrites every row of the protocols table. Each JSON value gets fixed durations on its first
	 * four parameters and is rebuilt with only the body keys listed below. Keys not listed,
	 * parameters after the fourth and other entries under protocols are dropped. A row missing any
	 * listed key, or with fewer than four parameters, throws and is left unchanged while the loop
	 * moves on.
	 */
	public void modifyDuration(SQLiteDatabase db){
		//查询出所有protocol
		Cursor cursor = db.rawQuery("select * from protocols", null);
		while (cursor.moveToNext()) {
			String protocol = cursor.getString(cursor.getColumnIndex("protocol"));
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			// Rows with a null protocol column are skipped untouched.
			if(protocol!=null){
				JSONObject protocol_json;
				try {
					protocol_json = new JSONObject(protocol);
					// getString yields text whether body is stored as a JSON string or as a nested
					// object, so the reparse handles rows already rewritten here, which store it
					// as an object.
					JSONObject body = new JSONObject(protocol_json.getString("body"));
					JSONObject protocols = body.getJSONObject("protocols");
					JSONArray parameters_list = protocols.getJSONArray("parameters_list");
					JSONObject protocol_json_new = new JSONObject();
					JSONObject body_new = new JSONObject();
					JSONObject protocols_new = new JSONObject();
					JSONArray parameter_list_new = new JSONArray();
					
					// Indices 0 to 3 get durations 1, 3, 3 and 2; for example, parameter 1 loses
					// its old duration and gets 3.
					for(int i=0;i<=3;i++){
						JSONObject parameter = new JSONObject(parameters_list.get(i).toString());
						parameter.remove("duration");
						if(i==0){
							long sub_duration = 1;
							parameter.put("duration", sub_duration);
						}else if(i==3){
							long sub_duration = 2;
							parameter.put("duration", sub_duration);
						}else if(i==1||i==2){
							long sub_duration = 3;
							parameter.put("duration", sub_duration);
						}
						parameter_list_new.put(i, parameter);
					}
					protocols_new.put("parameters_list", parameter_list_new);
					
					body_new.put("placement_id", body.getInt("placement_id"));
					body_new.put("warning", body.getString("warning"));
					body_new.put("preparation", body.getString("preparation"));
					body_new.put("provider_id", body.getString("provider_id"));
					body_new.put("collect_feedback_period", body.getString("collect_feedback_period"));
					// feedback_list is reparsed from text so it is written back as a real JSON
					// array.
					body_new.put("feedback_list", new JSONArray(body.getString("feedback_list")));
					body_new.put("version", body.getString("version"));
					body_new.put("protocols", protocols_new);
					body_new.put("device_type", body.getString("device_type"));
					body_new.put("service_id", body.getString("service_id"));
					body_new.put("charge_type", body.getString("charge_type"));
					
					protocol_json_new.put("protocol_id", protocol_json.getString("protocol_id"));
					protocol_json_new.put("body", body_new);
					
					String protocol_new = protocol_json_new.toString();
					ContentValues protocol_value = new ContentValues();
					protocol_value.put("protocol", protocol_new);
					 
					// Each row is updated by its own _id while the cursor is still open; the
					// cursor is closed only after all rows.
					db.update(MyOpenHelper.TABLE_PROTOCOL, protocol_value, "_id=?", new String[]{id});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
	}
}
