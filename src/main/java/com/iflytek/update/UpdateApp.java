/*
 * Checks a server for a newer build of the running app and, if one exists, prompts the user,
 * downloads the package and hands it to the system installer. checkUpdate queries on a worker
 * thread and posts to mHandler, which builds an update prompt and a progress dialog. Accepting
 * starts DownloadThread, which streams the file to external storage and reports progress,
 * completion, failure or cancellation to downloadHandler. versionInfo, nowSize and isDown are
 * shared between the worker threads and the handler thread.
 */
package com.iflytek.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.JustCast.R;
import com.util.AppInfoUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApp {
	private final static int UPDATE_CODE = 1;
	
	private Dialog dialog;
	private Dialog pBar;
	private TextView pBar_title, pBar_content;
	private ProgressBar pBar_progress;
	private VersionInfo versionInfo;
	private Context mContext;
	/**
	 * Set true just before the read loop and cleared by the progress dialog's cancel listener or
	 * after success; the loop tests it on every chunk, so volatile lets a cancel on the main
	 * thread reach the download thread.
	 */
	private volatile boolean isDown = false;
	private String mPackageName;
	private int mVersionCode;
	private String mAppName;
	private String mVersionName;
	private int max = 0;
	/**
	 * Running byte total for the progress bar; DownloadThread resets it to 0 before each download,
	 * and only downloadHandler adds to it.
	 */
	private long nowSize = 0;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs UpdateApp, so the
	 * dialogs are built on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CODE:
				doNewVersionUpdate(versionInfo);
				break;
			default : break;
			}
		}
		
	};
	/**
	 * Message codes: 0 is one chunk, with arg1 the total length and arg2 the chunk size; 1 is
	 * done, with obj the file name; 2 is failure; 3 is cancelled. Messages are ignored until
	 * doNewVersionUpdate has created pBar.
	 */
	private Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (pBar != null) {
				max = msg.arg1;
				pBar_progress.setMax(max);
				if (msg.what == 0) {
					nowSize += msg.arg2;
					pBar_progress.setProgress((int)nowSize);
					// Example: after four 4096-byte chunks of a 32768-byte file, nowSize is 16384,
					// and 16384*100/32768 shows "50%".
					pBar_content.setText((int)(nowSize * 100 / max) + "%");
				} else if (msg.what == 1) {
					pBar_content.setText("100%");
					pBar.cancel();
					update((String) msg.obj);
				}else if (msg.what==2){
					pBar.cancel();
					Toast.makeText(mContext, "下载更新包失败", Toast.LENGTH_LONG).show();
				}else if (msg.what == 3 ) {
					pBar.cancel();
					Toast.makeText(mContext, "已取消下载更新包", Toast.LENGTH_LONG).show();
				}
			}
			super.handleMessage(msg);
		}
		
	};

	public UpdateApp(Context context){
		mContext=context;
		mPackageName = AppInfoUtils.getPackageName(mContext);
		mVersionCode = AppInfoUtils.getVersionCode(mContext);
		mAppName = AppInfoUtils.getApplicationName(mContext);
		mVersionName = AppInfoUtils.getAppVersionName(mContext);
		//版本名超过四段时，第五段拼接到包名，并从版本名中去掉
		String[] vnSection = mVersionName.split("\\.");
		if(vnSection.length>4){
			mPackageName+="."+vnSection[4];
			mVersionName=mVersionName.substring(0, mVersionName.lastIndexOf("."));
		}
	}
	public void checkUpdate() {
		Runnable check_Update_run=new Runnable() {

			public void run() {
				ConnectivityManager manger = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
				NetworkInfo info = manger.getActiveNetworkInfo();
				// With no connected network the check ends silently, with no retry.
				if (info != null && info.isConnected()) {
				String chk_arg=getCheckUpdateArg();
				Log.d("test", "getCheckUpdateArg = "+chk_arg);
				
				// The query sent uses pro and ver; the JSON from getCheckUpdateArg is only logged.
				chk_arg="pro="+mPackageName+"&ver="+mVersionName;
				String find_pkg=HttpRes.sendGet(BaseConfig.URL_CHECK_UPDATE, chk_arg);
					// Written on this worker thread; the handler reads it only after sendMessage,
					// so it sees the parsed value.
					versionInfo = parseUpdateInfo(find_pkg);
				if (versionInfo != null) {
					Message message = new Message();
					message.what = UPDATE_CODE;
					mHandler.sendMessage(message);
				}
				}
			}
		};
		new Thread(check_Update_run).start();
	}
	/**
	 * Each put is in its own try so a failure on one key still keeps the others.
	 */
	private String getCheckUpdateArg() {
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("PackageName", mPackageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObj.put("VersionCode", mVersionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObj.put("VersionName", mVersionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return jsonObj.toString();
	}
	/**
	 * Expects a JSON array whose first object holds a string "pkg", later used as the download
	 * URL, and a boolean "force". An empty array, a missing key or a non-array reply gives null,
	 * which means no prompt.
	 */
	private VersionInfo parseUpdateInfo(String an_info){
		VersionInfo info = null;
		JSONObject jsonObj=null;
		try {
			JSONArray jsonArr=new JSONArray(an_info);
			jsonObj=jsonArr.getJSONObject(0);
			info=new VersionInfo();
			info.setPkg(jsonObj.getString("pkg"));
			if (jsonObj.getBoolean("force")) {
				info.setForce(true);
			}else{
				info.setForce(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	
	/**
	 * Both dialogs are built before either is shown, so pBar and its views exist before any
	 * DownloadThread can post to downloadHandler.
	 */
	private void doNewVersionUpdate(final VersionInfo versionInfo) {
		StringBuffer sb = new StringBuffer();

		dialog = new Dialog(mContext, R.style.update_dialog);
		dialog.setContentView(R.layout.dialog_update);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		Button button =  ((Button) dialog.findViewById(R.id.button));
		Button cancle = ((Button) dialog.findViewById(R.id.cancle));
		TextView title =  ((TextView) dialog.findViewById(R.id.title));
		TextView content = (TextView) dialog.findViewById(R.id.content);
		
		pBar = new Dialog(mContext, R.style.update_dialog);
		pBar.setContentView(R.layout.dialog_progress);
		pBar.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		pBar_progress = (ProgressBar) pBar.findViewById(R.id.progress);
		pBar_title = (TextView) pBar.findViewById(R.id.title);
		pBar_content = (TextView) pBar.findViewById(R.id.content);
		// Forced mode: the prompt cannot be dismissed, and the only choices are a download whose
		// progress dialog cannot be cancelled, or exiting the process.
		if (versionInfo.getForce()) {
			sb.append(mAppName+"有新版本，是否更新?");
			title.setText("软件更新");
			content.setText(sb.toString());
			button.setText("立即更新");
			cancle.setText("退出程序");
			button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialog.cancel();
					dialog = null;
					pBar_title.setText("正在下载更新");
					pBar_content.setText("0%");
					pBar.setCanceledOnTouchOutside(false);
					pBar.setCancelable(false);
					pBar.show();
					new DownloadThread(versionInfo).start();
					
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					dialog = null;
					// 直接退出
					System.exit(0);
				}
			});
			// If the window cannot be shown, the exception is logged instead of crashing the
			// handler.
			try {
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("framework","activity is finish!!");
			}
		} else {
			sb.append(mAppName+"有新版本，是否立即更新?");
			title.setText("温馨提示");
			content.setText(sb.toString());
			button.setText("现在更新");
			cancle.setText("暂不更新");
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					pBar_title.setText("正在下载更新");
					pBar_content.setText("0%");
					pBar.setCanceledOnTouchOutside(false);
					// Optional mode: cancelling the progress dialog clears isDown, so the loop
					// stops after its current read and sends code 3.
					pBar.setCancelable(true);
					pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							isDown = false;
						}
					});
					pBar.show();
					new DownloadThread(versionInfo).start();
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			try {
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("framework", "activity is finish!!");
			}
		}
	}

	/**
	 * 下载线程类
	 * 
	 */
	public class DownloadThread extends Thread {
		VersionInfo versionInfo;
		public DownloadThread(VersionInfo verInfo) {
			versionInfo = verInfo;
		}

		@Override
		public void run() {
			try {
				// The last URL segment becomes the local file name; for example
				// ".../files/app-2.apk" gives "app-2.apk", and update() rebuilds the same path.
				String apkUrl = versionInfo.getPkg();
				int index = apkUrl.lastIndexOf("/");
				String apkName = apkUrl.substring(index+1);
				URL url = new URL(apkUrl);
				URLConnection connection = url.openConnection();
				connection.connect();
				InputStream is = connection.getInputStream();
				int len = connection.getContentLength();
				nowSize = 0;
				
				// The folders are created one level at a time, parent first. An old file of the
				// same name is deleted because the RandomAccessFile below writes from position 0
				// and would not shorten a longer leftover file.
				if (is != null) {File rootFile = new File(Environment.getExternalStorageDirectory(), "/iflytek");
					if (!rootFile.exists() && !rootFile.isDirectory()) {
						rootFile.mkdir();
					}
					File apkFile = new File(Environment.getExternalStorageDirectory(), "/iflytek/Updates/");
					if (!apkFile.exists() && !apkFile.isDirectory()) {
						apkFile.mkdir();
					}
					File file = new File(Environment.getExternalStorageDirectory() + "/iflytek/Updates/" + apkName);
					if (file.exists()) {
						file.delete();
					}
				}
				
				// Mode "rwd" writes each chunk's content through to storage as it is written.
				RandomAccessFile randomAccessFile = new RandomAccessFile(Environment.getExternalStorageDirectory() + "/iflytek/Updates/" + apkName, "rwd");
				byte[] buffer = new byte[1024*4];
				int length = -1;

				isDown = true;
				// The read comes before the isDown test, so after a cancel one more chunk is read
				// but not written or reported.
				while ((length = is.read(buffer)) != -1 && isDown) {
					randomAccessFile.write(buffer, 0, length);
					Message msg = new Message();
					msg.arg1 = len;
					msg.what = 0;
					msg.arg2 = length;
					downloadHandler.sendMessage(msg);
				}
				
				// A false isDown here means the loop stopped on a cancel; otherwise the stream
				// ended, and the file name goes to the handler, which starts the install.
				if (!isDown) {
					Message msg = new Message();
					msg.what = 3;
					downloadHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = apkName;
					downloadHandler.sendMessage(msg);
					isDown = false;
				}

				is.close();
				randomAccessFile.close();
			} catch (Exception e) {
				Log.e("down",e.toString());
				Message msg = new Message();
				msg.what = 2;
				downloadHandler.sendMessage(msg);				
			}
		}
	}
	/**
	 * 更新
	 */
	void update(String s){
		// Opens the downloaded file with the package-archive MIME type so the system installer
		// handles it. FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"/iflytek/Updates/" + s)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}	
}
