/*
 * Downloads a URL to a fixed file on external storage in the background, reporting byte progress
 * and the finished file through LoadImageAsynTaskCallBack on the UI thread. execute takes the URL
 * as its first argument. The fileName given to the constructor only names the result for the
 * callback.
 */
package com.taldelix.net;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadFileAsyncTask extends AsyncTask<String , Integer , File> {
	
	//sd卡根目录下的down目录
	  String dirName = Environment.getExternalStorageDirectory()+"/down/";


	private LoadImageAsynTaskCallBack callback;
	private String fileName;
	
	public interface LoadImageAsynTaskCallBack{
		public void beforeImageLoad();
		public void onImageLoaded(File file,String filename);
		public void progressUpdate(Integer... values);
	}
	
	public LoadFileAsyncTask(LoadImageAsynTaskCallBack callback,String fileName) {
		this.callback = callback;
		this.fileName = fileName;
	}
	
	@Override
	protected File doInBackground(String... params) {
		try {
			String path = params[0];
			// A null or empty URL yields null, which still reaches onImageLoaded.
			if(path==null||"".equals(path)){
				return null;
			}
			
			File dir = new File(dirName);   
		    if(!dir.exists()){   
		        // mkdir creates only the last directory level, so it fails if the storage root is
		        // absent.
		        boolean ret = dir.mkdir();   
		        System.out.println("ret"+ret);   
		    }
			
		    // Every download writes to the same a.apk, overwriting the previous one.
		    String newFilename = dirName + "a.apk";

		    File file = new File(newFilename);   
		    if (!file.exists()){
		         file.createNewFile();
		    }
		    URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
            // Is -1 when the server sends no length, so progressUpdate then receives (bytes so
            // far, -1).
            int max = conn.getContentLength();
			InputStream is= conn.getInputStream();//获取输入流

			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			OutputStream os = new FileOutputStream(file);
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				total += len;
				// Sends [total, max] after each chunk of up to 1024 bytes.
				publishProgress(total,max);
			}
			os.flush();
			return file;
		}catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.progressUpdate(values);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		callback.beforeImageLoad();
		super.onPreExecute();
	}


	@Override
	protected void onPostExecute(File result) {
		// Passes the text after the last "/", so "dl/app.apk" gives "app.apk". With no slash,
		// lastIndexOf returns -1 and the whole name is kept. The result is null on any failure.
		callback.onImageLoaded(result,fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()));
		super.onPostExecute(result);
	}

	
}
