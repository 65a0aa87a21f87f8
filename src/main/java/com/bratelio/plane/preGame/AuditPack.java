/*
 * Reads the installed app's version name, then fetches a JSON configuration over HTTPS on a
 * background thread and hands the entry stored under the app id to GameVers. After the fetch,
 * success or not, the thread posts a message to a Handler that picks one outcome. If the local
 * version lies in the audit range, the audit URL goes to the callback. If it is below the minimum
 * pack version, a confirm dialog offers the download and then reports "quit". Otherwise the
 * callback gets "still". The static s_instance lets the handler and the turnTo methods reach the
 * most recently constructed instance.
 */
package com.bratelio.plane.preGame;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bratelio.plane.utils.DialogMgt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class AuditPack
{
	private Context m_context = null;
	/**
	 * Each constructor call overwrites this, so the handler always acts on the newest instance.
	 */
	private static AuditPack s_instance = null;
	public GameVers gameVers = new GameVers();

	private static final String DIALOG_PACK_TITLE = "";
	private static final String DIALOG_PACK_MESSAGE = "检测到版本号过低，请升级到最新版本，点击前往下载";
	private static final String DIALOG_PACK_TURN_DOWNLOAD = "前往下载";
	private static final String DIALOG_MARKET_OPEN_ERROR = "打开应用商店失败,请前得商店更新" ;


    /**
     * Receives the outcome string: the audit URL, "still", or "quit" after a download attempt.
     */
    private ValueCallback<String> m_pCallback;

	public AuditPack(Context context, final String strGameAuditUrl
				, final String AppId , ValueCallback<String> pCallback)
	{
        this.m_pCallback = pCallback;

		// Published before the thread starts, because both the thread and the handler read it back
		// through getInstance.
		s_instance = this;
		m_context = context;
		// Runs before the download so the local version is already parsed when the handler
		// compares versions.
		setVersionName(m_context);
		downloadGameInfo(strGameAuditUrl, AppId);
	}

	public static AuditPack getInstance()
	{
		return s_instance;
	}

	public void setVersionName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			gameVers.setLocalPackVer(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void downloadGameInfo(final String strGameAuditUrl, final String appId){
		new Thread(){
			public void run(){
				// A fresh random integer gives each request a distinct URL, so cached copies are
				// not reused.
				String strJSONGameAuditUrl = strGameAuditUrl + "?r=" + (new Random()).nextInt();
				try
				{
					String strResponse = getInstance().httpsRequest(strJSONGameAuditUrl);
					// A null or unparseable response, or a missing appId key, leaves GameVers
					// uninitialised, so isAudit and isPack both return false and the handler ends
					// in turnToMain.
					if(strResponse != null && strResponse != ""){
						JSONObject obj = new JSONObject(strResponse);
						JSONObject vers = obj.getJSONObject(appId);
						gameVers.setRemote(vers);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				// Sent even after a failure, so a decision is always made on the handler's thread
				// rather than this worker.
				auditPackHandle.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Uses 5-second connect and read timeouts and joins lines without separators. Returns null if
	 * the failure happens before reading starts, or partial text if reading fails midway.
	 */
	public static String httpsRequest(String requestUrl ){
		StringBuffer buffer = null;
		HttpsURLConnection conn = null;

		try
		{
			URL url = new URL(requestUrl);
			conn = (HttpsURLConnection) url.openConnection();
			// 设置请求方式（GET/POST）
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();

			// 从输入流读取返回内容
			InputStream inputStream = conn.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String str = null;
			buffer = new StringBuffer();
			while ((str = bufferedReader.readLine()) != null)
				buffer.append(str);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if (conn != null)
				conn.disconnect();
		}
		return buffer == null ? null : buffer.toString();
	}

	/**
	 * Plain-HTTP counterpart with the same 5-second timeouts, but it reads with the platform
	 * default charset. It returns null if it fails before reading starts, and otherwise the lines
	 * read so far joined without separators.
	 */
	public static String httpStringGet(String url)
	{
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		String result = null;
		try{
			URL url1 = new URL(url);
			connection = (HttpURLConnection) url1.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			result = "";
			String line;
			while ((line = reader.readLine()) != null)
			{
				result += line;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
			{
				try {
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (connection != null)
				connection.disconnect();
		}
		return result;
	}

	public void turnToMain()
	{
		s_instance.m_pCallback.onReceiveValue("still");
	}

	public void turnToAudit()
	{

		String strAuditUrl = gameVers.getAuditUrl();
		s_instance.m_pCallback.onReceiveValue(strAuditUrl);
	}

	public void turnToDownload()
	{
		try{
			Uri uri = Uri.parse(gameVers.getPackUrl());
			Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
			m_context.startActivity(localIntent);
		}
		catch(Exception e){
			e.printStackTrace();
			Toast toast = Toast.makeText(m_context, DIALOG_MARKET_OPEN_ERROR, Toast.LENGTH_SHORT);
			toast.show();
		}
		finally {
			// Runs whether the view intent started or the toast was shown, so the caller hears
			// "quit" in both cases.
			s_instance.m_pCallback.onReceiveValue("quit");
		}
	}

	//  处理回调函数
	Handler auditPackHandle = new AuditPackHandle();
	/**
	 * Static, so it keeps no reference to the outer object and reaches it through getInstance. The
	 * no-argument Handler constructor binds to the Looper of the thread that builds AuditPack, so
	 * construction must happen on a thread that has one, such as the main thread.
	 */
	private static class AuditPackHandle extends Handler {
		@Override
		public void handleMessage(Message msg)
		{
			AuditPack auditPack = AuditPack.getInstance();

			// The audit check comes first, so a version inside the audit range never sees the
			// upgrade dialog even if it is also below the pack minimum.
			if(auditPack.gameVers.isAudit())
				AuditPack.getInstance().turnToAudit();
			else if(auditPack.gameVers.isPack())
			{
				// Only the confirm button leads on to turnToDownload; the callback is not invoked
				// from this branch until that button is pressed.
				DialogMgt.Confirm(AuditPack.getInstance().m_context, DIALOG_PACK_TITLE, DIALOG_PACK_MESSAGE
						, DIALOG_PACK_TURN_DOWNLOAD
						, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AuditPack.getInstance().turnToDownload();
					}

				});
			}
			else
			{
				AuditPack.getInstance().turnToMain();
			}
		}

	}
}
