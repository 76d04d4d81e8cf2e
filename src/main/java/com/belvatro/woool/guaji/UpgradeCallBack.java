/*
 * Shows the user side of an in-app upgrade: UpgradeUtility calls back here as it checks for a new
 * version, downloads it and verifies its MD5, and each callback updates a progress dialog or
 * raises an alert. onUpgradeInfoResult picks the alert from the result code, the network status
 * and the execute status, both fixed at construction. Alert buttons carry integer action codes
 * that DealClickEventFunc turns into a new check, a download, a login through main, or ending the
 * process. The single Context is used for both string resources and building every dialog.
 */
package com.belvatro.woool.guaji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

import com.nornetia.gameplus.upgrade.UpgradeCallback;
import com.nornetia.gameplus.upgrade.UpgradeUtility;

import org.apache.log4j.Logger;

public class UpgradeCallBack implements UpgradeCallback {
	private Context myContext = null;//上行对象
	private Logger myLog = null;//日志记录
	/**
	 * 1 means wifi and 2 means mobile; onUpgradeInfoResult treats any other value as a network
	 * error.
	 */
	private int nNetworkStatus = 0;//当前网络状况
	/**
	 * Highest whole percentage shown so far; onDownloadChange only ever raises it, and
	 * onDownloadStart and onDownloadCancel reset it to 0.
	 */
	private int nDownloadProgress = 0;//更新进度
	private UpgradeUtility myUpgradeUtils = null;//更新对象
	/**
	 * Spinner for MD5 verification; it is built once in the constructor and reused on every check.
	 */
	private ProgressDialog md5CheckDialog;
	private ProgressDialog downloadDialog;
	private int UpExecuteStatus = 0;//更新执行模式，0=可不执行，1=必须执行
	private String PROMPT_BUTTON_CONFIRM = "";
	private String PROMPT_BUTTON_CANCEL = "";
	private String PROMPT_BUTTON_RETRY = "";
	private String PROMPT_TITLE_UPGRADE = "";
	private String PROMPT_TITLE_NETWORK = "";
	private String PROMPT_TITLE_ERROR = "";
	private String PROMPT_TITLE_DOWNLOADING = "";
	private String PROMPT_TITLE_DOWNLOADERROR = "";
	private String PROMPT_TITLE_CHECKINGMD5 = "";
	private String PROMPT_TITLE_VERIFICATIONERROR = "";
	private String PROMPT_MESSAGE_NEWVERSION = "";
	private String PROMPT_MESSAGE_MOBILENETWORK = "";
	private String PROMPT_MESSAGE_NETWORKERROR = "";
	private String PROMPT_MESSAGE_SDCARDERROE = "";
	private String PROMPT_MESSAGE_OTHERERROR = "";
	private String PROMPT_MESSAGE_CHECKDOWNLOAD = "";
	
	/**
	 * Both progress dialogs are created once here and reused, so one instance serves repeated
	 * download and verification cycles. The network and execute statuses are never refreshed
	 * afterwards.
	 */
	public UpgradeCallBack(Context context, UpgradeUtility myUpgradeUtils, int nNetWStat, int upexec)
	{
		this.myContext = context;
		this.myUpgradeUtils = myUpgradeUtils;
		this.nNetworkStatus = nNetWStat;
		this.UpExecuteStatus = upexec;
		Log.d("UpExecuteStatus = ", this.UpExecuteStatus + "");
		
		md5CheckDialog = new ProgressDialog(this.myContext); // 校验MD5时的等待框
		md5CheckDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		downloadDialog = new ProgressDialog(this.myContext); // 更新进度框
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.PROMPT_BUTTON_CONFIRM = this.myContext.getString(R.string.prompt_button_confim);
		this.PROMPT_BUTTON_CANCEL = this.myContext.getString(R.string.prompt_button_cancel);
		this.PROMPT_BUTTON_RETRY = this.myContext.getString(R.string.prompt_button_retry);
		this.PROMPT_TITLE_UPGRADE = this.myContext.getString(R.string.prompt_title_upgrade);
		this.PROMPT_TITLE_NETWORK = this.myContext.getString(R.string.prompt_title_network);
		this.PROMPT_TITLE_ERROR = this.myContext.getString(R.string.prompt_title_error);
		this.PROMPT_TITLE_DOWNLOADING = this.myContext.getString(R.string.prompt_title_downloading);
		this.PROMPT_TITLE_DOWNLOADERROR = this.myContext.getString(R.string.prompt_title_downloaderror);
		this.PROMPT_TITLE_CHECKINGMD5 = this.myContext.getString(R.string.prompt_title_checkingMD5);
		this.PROMPT_TITLE_VERIFICATIONERROR = this.myContext.getString(R.string.prompt_title_verificationerror);
		this.PROMPT_MESSAGE_NEWVERSION = this.myContext.getString(R.string.prompt_message_newversion);
		this.PROMPT_MESSAGE_MOBILENETWORK = this.myContext.getString(R.string.prompt_message_mobilenetwork);
		this.PROMPT_MESSAGE_NETWORKERROR = this.myContext.getString(R.string.prompt_message_networkerror);
		this.PROMPT_MESSAGE_SDCARDERROE = this.myContext.getString(R.string.prompt_message_sdcarderror);
		this.PROMPT_MESSAGE_OTHERERROR = this.myContext.getString(R.string.prompt_message_othererror);
		this.PROMPT_MESSAGE_CHECKDOWNLOAD = this.myContext.getString(R.string.prompt_message_checkdownload);
	}
	
	/**
	 * Action codes: 0 does nothing, so the dialog simply closes; 1 reruns the upgrade-info check
	 * asynchronously; 2 starts the download; 3 skips the upgrade and logs in through a new main; 4
	 * ends the process. Any other value also does nothing.
	 */
	private void DealClickEventFunc(int nFuncType)
	{
		if (nFuncType == 0)
		{
			;
		}
		else if (nFuncType == 1)
		{
			this.myUpgradeUtils.InitUpgradeAsync(this.myContext, this);
		}
		else if (nFuncType == 2)
		{
			this.myUpgradeUtils.startUpdate(this);
		}
		else if (nFuncType == 3)
		{
			//退出更新
			new main().Login();
		}
		else if (nFuncType == 4)
		{
			//取消更新，退出应用
			System.exit(0);
		}
	}
	
	/**
	 * An nAlerType of 2 always gives a cancel/confirm dialog and ignores nButtonType. Otherwise
	 * nButtonType 1 gives a confirm-only dialog and 2 a retry-only dialog; any other combination
	 * shows nothing. nPFuncType, nNFuncType and nCFuncType are the action codes for confirm,
	 * cancel and retry.
	 */
	private void ShowAlertDialog(String sTitle, String sMessage, int nAlerType, int nButtonType, int nPFuncType, int nNFuncType, int nCFuncType)
	{
		if (nAlerType == 2)
		{
			new AlertDialog.Builder(this.myContext)
				.setTitle(sTitle)
				.setMessage(sMessage)
				.setNegativeButton(this.PROMPT_BUTTON_CANCEL,  new OnClickListener(){ // 取消时按 nNFuncType 处理
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DealClickEventFunc(nNFuncType);
					}	
				})
				.setPositiveButton(this.PROMPT_BUTTON_CONFIRM,  new OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DealClickEventFunc(nPFuncType);
					}
				})
				.show();
		}
		else if (nButtonType == 1)
		{
			// This dialog keeps the default cancelable setting, so the back key can dismiss it
			// without running any action code.
			new AlertDialog.Builder(this.myContext)
				.setTitle(sTitle)
				.setMessage(sMessage)
				.setPositiveButton(this.PROMPT_BUTTON_CONFIRM,  new OnClickListener(){ // 确定时按 nPFuncType 处理
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DealClickEventFunc(nPFuncType);
					}
				})
				.show();
		}
		else if (nButtonType == 2)
		{
			new AlertDialog.Builder(this.myContext)
				.setTitle(sTitle)
				.setMessage(sMessage)
				.setCancelable(false)
				.setPositiveButton(this.PROMPT_BUTTON_RETRY,  new OnClickListener(){ // 重试时按 nCFuncType 处理
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DealClickEventFunc(nCFuncType);
					}					
				})
				.show();
		}
	}
	
	// 生成日志对象
	public Logger getLogger() {
		// Created lazily on first use and cached in myLog for every later call.
		if (this.myLog == null) {
			this.myLog = Logger.getLogger(UpgradeCallBack.class);
		}
		return this.myLog;
	}
	
	// 下载启动，显示下载进度界面
	@Override
	public void onDownloadStart() {
		this.getLogger().debug("onDownloadStart");
		this.nDownloadProgress = 0;
		this.downloadDialog.setCancelable(false);
		this.downloadDialog.setMax(100);
		this.downloadDialog.setProgress(0);
		this.downloadDialog.setTitle(this.PROMPT_TITLE_DOWNLOADING);
		this.downloadDialog.show();
	}

	// 下载进度变化，对进度框进度进行刷新
	@Override
	public void onDownloadChange(int progress, int total) {
		this.getLogger().debug("onDownloadChange:progress["+progress+"],total["+total+"]");
		// Example: progress 512 of total 2048 gives 25.0, so the bar shows 25. A total of 0 gives
		// infinity, which casts to Integer.MAX_VALUE, or NaN when progress is also 0, which casts
		// to 0.
		float dFill = 100*((float)progress/(float)total);
		// A report below the current value, such as 30 after 40, is skipped, so the bar never
		// moves backwards.
		if((int)dFill >= this.nDownloadProgress){//下载
		    this.nDownloadProgress = (int)dFill;
		    this.downloadDialog.setProgress(this.nDownloadProgress);
		}
	}

	// 下载执行完成后的回调函数
	@Override
	public void onDownloadFinish(boolean bSuccess, String sMessage) {
		this.getLogger().error("onDownloadFinish:success["+bSuccess+"],message["+sMessage+"]");
		// On failure, retry restarts the download with this same callback; the progress dialog is
		// dismissed below in both branches.
		if (!bSuccess){
			new AlertDialog.Builder(this.myContext)
				.setTitle(this.PROMPT_TITLE_DOWNLOADERROR)
				.setMessage(sMessage)
				.setCancelable(false)
				.setPositiveButton(this.PROMPT_BUTTON_RETRY,  new OnClickListener(){ // 下载失败，重试下载
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 重新下载
						myUpgradeUtils.startUpdate(UpgradeCallBack.this);
					}
				})
				.show();
		}
		else{
			// 下载完成，修改下载进度
			this.nDownloadProgress = 100;
			// Forces the bar to 100 even if the last onDownloadChange reported less.
			this.downloadDialog.setProgress(this.nDownloadProgress);
		}
		
		this.downloadDialog.dismiss();
	}

	// 下载取消
	@Override
	public void onDownloadCancel() {
		this.getLogger().error("onDownloadCancel");
		// Resetting to 0 lets the next download's lower early values pass the forward-only check
		// in onDownloadChange.
		this.downloadDialog.dismiss();
		this.nDownloadProgress = 0;
	}

	// MD5校验开始，创建进度框
	@Override
	public void onMD5CheckStart() {
		this.getLogger().debug("onMD5CheckStart");
		this.md5CheckDialog.setTitle(this.PROMPT_TITLE_CHECKINGMD5);
		this.md5CheckDialog.setMessage(this.PROMPT_MESSAGE_CHECKDOWNLOAD);	
		this.md5CheckDialog.show();
	}

	// MD5校验结束后的回调函数
	@Override
	public void onMD5CheckFinish(boolean bSuccess, String sMessage) {
		this.getLogger().error("onMD5CheckFinish:success["+bSuccess+"],message["+sMessage+"]");
		// Dismissed first so only the error dialog remains on screen when verification fails.
		this.md5CheckDialog.dismiss();
		if (!bSuccess) {
			new AlertDialog.Builder(this.myContext)
				.setTitle(this.PROMPT_TITLE_VERIFICATIONERROR)
				.setMessage(sMessage)
				.setCancelable(false)
				.setPositiveButton(this.PROMPT_BUTTON_RETRY,  new OnClickListener(){ // 若验证失败，则启动下载
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry downloads the file again rather than re-verifying the same one.
						myUpgradeUtils.startUpdate(UpgradeCallBack.this);
					}					
				})
				.show();
		}
	}

	// 更新信息的返回函数，根据结果与网络状况提示用户
	@Override
	public void onUpgradeInfoResult(int nResult, String sResultMsg)
	{
		this.getLogger().error("onUpgradeInfoResult:result["+nResult+"],message["+sResultMsg+"]");
		// Result 0: any execute status other than 1 goes straight to login; status 1 does nothing
		// further here. Negative results match no branch and show nothing.
		if (nResult == 0)
		{
			if (this.UpExecuteStatus != 1)
			{
				//如果升级非必须执行，执行到此处直接进入游戏
				new main().Login();
			}
		}
		else if (nResult == 1)
		{
			// Result 1 on wifi gives a confirm-only dialog that starts the download (code 2).
			if (this.nNetworkStatus == 1)
			{
				// 提示升级
				this.ShowAlertDialog(this.PROMPT_TITLE_UPGRADE, this.PROMPT_MESSAGE_NEWVERSION, 1, 1, 2, 0, 0);
			}			
			else if (this.nNetworkStatus == 2)
			{
				// On mobile, both execute statuses show the same cancel/confirm dialog: confirm
				// downloads and cancel ends the process (code 4).
				if (this.UpExecuteStatus == 1)
				{
					this.ShowAlertDialog(this.PROMPT_TITLE_NETWORK, this.PROMPT_MESSAGE_MOBILENETWORK, 2, 0, 2, 4, 0);
				}
				else if (this.UpExecuteStatus == 0)
				{
					this.ShowAlertDialog(this.PROMPT_TITLE_NETWORK, this.PROMPT_MESSAGE_MOBILENETWORK, 2, 0, 2, 4, 0);
				}
			}
			else
			{
				// 错误提示框，需重试
				this.ShowAlertDialog(this.PROMPT_TITLE_ERROR, this.PROMPT_MESSAGE_NETWORKERROR, 1, 2, 0, 0, 1);
			}
		}
		else if (nResult == 2)
		{
			// Result 2 differs from result 1 when the upgrade is optional (status 0): cancel uses
			// code 3, which skips to login, instead of ending the process. Execute statuses other
			// than 0 or 1 show nothing on wifi or mobile.
			if (this.nNetworkStatus == 1) // 网络状况为 1：wifi；2：mobile；其他：出错
			{
				// 提示升级
				if (this.UpExecuteStatus == 1)
				{
					this.ShowAlertDialog(this.PROMPT_TITLE_UPGRADE, this.PROMPT_MESSAGE_NEWVERSION, 1, 1, 2, 0, 0);
				}
				else if (this.UpExecuteStatus == 0)
				{
					// Example: ShowAlertDialog(..., 2, 0, 2, 3, 0) gives cancel/confirm, where
					// confirm downloads and cancel logs in.
					this.ShowAlertDialog(this.PROMPT_TITLE_UPGRADE, this.PROMPT_MESSAGE_NEWVERSION, 2, 0, 2, 3, 0);
				}
			}
			else if (this.nNetworkStatus == 2)
			{
				// 提示框，是否在移动网络下载
				if (this.UpExecuteStatus == 1)
				{
					this.ShowAlertDialog(this.PROMPT_TITLE_NETWORK, this.PROMPT_MESSAGE_MOBILENETWORK, 2, 0, 2, 4, 0);
				}
				else if (this.UpExecuteStatus == 0)
				{
					this.ShowAlertDialog(this.PROMPT_TITLE_NETWORK, this.PROMPT_MESSAGE_MOBILENETWORK, 2, 0, 2, 3, 0);
				}
			}
			else
			{
				// 错误提示框，需重试
				this.ShowAlertDialog(this.PROMPT_TITLE_ERROR, this.PROMPT_MESSAGE_NETWORKERROR, 1, 2, 0, 0, 1);
			}
		}
		else if (nResult >= 3) 
		{// 出错处理，提示重试
			// Code 7 gets its own SD-card message. Other codes from 3 up append the number to the
			// generic message, so code 5 shows that text followed by 5. Every one of these retries
			// reruns the upgrade-info check.
			if (nResult == 7) // SD卡出错
			{
				this.ShowAlertDialog(this.PROMPT_TITLE_ERROR, this.PROMPT_MESSAGE_SDCARDERROE, 1, 2, 0, 0, 1);
			}
			else
			{
				//错误提示框，需重试
				new AlertDialog.Builder(this.myContext)
				.setTitle(this.PROMPT_TITLE_ERROR)
				.setMessage(this.PROMPT_MESSAGE_OTHERERROR + nResult)
				.setCancelable(false)
				.setPositiveButton(this.PROMPT_BUTTON_RETRY,  new OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same effect as action code 1: the upgrade-info check starts again with
						// this callback.
						myUpgradeUtils.InitUpgradeAsync(myContext, UpgradeCallBack.this);
					}					
				})
				.show();
			}
		}
	}

	/**
	 * Any error reuses the verification-error title. Its retry restarts from the upgrade-info
	 * check rather than from the download.
	 */
	@Override
	public void onError(String sErrorMsg) {
		this.getLogger().error("onError:message["+sErrorMsg+"]");
		new AlertDialog.Builder(this.myContext)
			.setTitle(this.PROMPT_TITLE_VERIFICATIONERROR)
			.setMessage(sErrorMsg)
			.setCancelable(false)
			.setPositiveButton(this.PROMPT_BUTTON_RETRY,  new OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					myUpgradeUtils.InitUpgradeAsync(myContext, UpgradeCallBack.this);
				}					
			})
			.show();
	}

}
