/*
 * Downloads one file over HTTP to a local path on whatever thread runs it, and reports success or
 * failure through a handler. start() looks up the size if it is unknown. With no bytes loaded it
 * writes a fresh file; otherwise it sends a Range request and writes into a pre-sized
 * RandomAccessFile at the saved offset. Connection I/O errors are retried. An unlisted status
 * code, any other exception or the last failed try ends in failure, while finishing the read loop
 * ends in success. pause(), resume() and cancel() act through the bean's enable flag and the
 * Future given to setResult().
 */
package com.nornetia.gameplus.network.sdp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImageFileThread implements Runnable,IDownloadProgress{
	private DownloadBean bean;
	private boolean stop = false;
	private boolean hasError = false;
	/**
	 * Message codes sent to _handler.
	 */
	private final int SUCCESS = 0;
	private final int FAILED = -1;
	private final int MAX_CONNECT_TRIES = 3;
    public Context context = null;
    public ImageView iv = null;
    public String   savePath;
	private Future<?> result;
	
	public DownloadImageFileThread(DownloadBean bean,Context context)
	{
		this.bean = bean;
		this.context = context;
	}
	
	
    /**
     * Returns the entity only for a 200 reply. Any other status, and any exception, is caught and
     * printed here, so callers get null instead of an exception.
     */
    public HttpEntity getHttpEntity(String netAddress, boolean isZip) throws Exception 
    {
        Log.d(DownloadImageFileThread.class.getSimpleName(), "getHttpEntity netAddress=" + netAddress + ",isZip=" + isZip);
        HttpClient httpClient = null;
        HttpGet httpGet = null;
        HttpEntity result = null;
        try 
        {
            httpGet = new HttpGet(netAddress);
            httpClient = new DefaultHttpClient();
            if (isZip) 
            {
                httpGet.addHeader("Accept-Encoding", "gzip");
            }
            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) 
            {
                result = response.getEntity();
            } 
            else 
            {
                throw new Exception("Network Exception, ErrorCode: " + statusCode);
            }
        } 
        catch (SSLException e) 
        {
            e.printStackTrace();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Takes the Content-Length of a full GET. It returns -1 when the entity is null (the resulting
	 * exception is caught) and a negative length when the size is unknown.
	 */
	private long getFileSize(DownloadBean downloadBean)
	{
		long result = -1;
		try
		{
			Log.d(DownloadImageFileThread.class.getSimpleName(), "getFileSize 01");
			Log.d(DownloadImageFileThread.class.getSimpleName(), "getFileSize url=" + downloadBean.url);
			HttpEntity entity = getHttpEntity(downloadBean.url, false);
			result = entity.getContentLength();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
	}
	
	public void start(DownloadBean downloadBean)
	{
		Log.d(DownloadImageFileThread.class.getSimpleName(), "start 00 stop=" + stop);
		// Resets stop so a repeated call can run; stop is the only condition of the outer loop.
		stop = false;
		
		RandomAccessFile randomFile = null;
		FileOutputStream fileOutputStream = null;
		boolean success = false;
		// Counts failed connections across loop passes and is never reset within a call.
		int connectTries = 0;
		while (!stop)
		{
			Log.d(DownloadImageFileThread.class.getSimpleName(), "start 001");
			InputStream inputStream = null;
			
			try 
			{
				int responseCode = 0;
				// I/O errors while connecting are only logged; the loop then retries
				try
				{
					Log.d("ImageViewHelper", "start 002 downloadBean.size" + downloadBean.size);
					// Looked up only when size is not positive, so a size already set on the bean
					// skips the extra request.
					if (downloadBean.size <= 0) 
					{
						downloadBean.size = getFileSize(downloadBean);
					}
					
					Log.d(DownloadImageFileThread.class.getSimpleName(), "start 01");
					HttpGet httpGet = new HttpGet(downloadBean.url);
					HttpClient httpClient = new DefaultHttpClient();
					if (downloadBean.loadedSize > 0)
					{
						Log.d("ImageViewHelper", "start 02");
						// Resume case: size 5000 and loadedSize 2048 give bytes=2048-4999, the
						// remaining bytes with an inclusive end.
						String range = "bytes=" + downloadBean.loadedSize + "-" + (downloadBean.size-1);
						httpGet.addHeader("Range", range);
						if (randomFile == null) 
						{
							randomFile = new RandomAccessFile(downloadBean.savePath, "rw");
							// Pre-sizing to the full length lets the read loop write each chunk at
							// its own offset.
							randomFile.setLength(downloadBean.size);
						}
					} 
					else 
					{
						if (fileOutputStream == null) 
						{
							Log.d("ImageViewHelper", "start 03");
							File file = new File(downloadBean.savePath);
							if (!file.getParentFile().exists()) 
							file.getParentFile().mkdirs();
							if (!file.exists())
							{
								Log.d("ImageViewHelper", "start 04");
								file.createNewFile();
							}
							// FileOutputStream truncates an existing file, so a fresh download
							// starts from an empty file.
							fileOutputStream = new FileOutputStream(file);
						}
					}
					
					HttpResponse response = httpClient.execute(httpGet);
					responseCode = response.getStatusLine().getStatusCode();
					Log.d(DownloadImageFileThread.class.getSimpleName(), "start 05 responseCode=" + responseCode);
					// Listed 2xx codes, including 207 Multi-Status, yield a body. Any other code sets stop and
					// hasError.
					switch (responseCode) 
					{
						case HttpURLConnection.HTTP_OK:
						case HttpURLConnection.HTTP_CREATED:
						case HttpURLConnection.HTTP_ACCEPTED:
						case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
						case HttpURLConnection.HTTP_NO_CONTENT:
						case HttpURLConnection.HTTP_RESET:
						case HttpURLConnection.HTTP_PARTIAL:
						case HttpStatus.SC_MULTI_STATUS:
							inputStream = response.getEntity().getContent();
							break;
						default:
						stop = true;
						hasError = true;
					}

					if (stop)
					{
						// Leaves the while loop directly after finally closes the streams, so the
						// failure is reported here.
						SendFailed();
						break;
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
        
				// No stream means an IOException occurred while connecting. The loop tries again
				// with the same state, MAX_CONNECT_TRIES connections in all, then fails.
				if (inputStream == null)
				{
					// continue still passes through finally, which closes and clears both sinks,
					// so the next pass opens them again.
					if (++connectTries < MAX_CONNECT_TRIES)
					{
						continue;
					}
					throw new IOException("connect failed " + connectTries + " times");
				}
        
				Log.d(DownloadImageFileThread.class.getSimpleName(), "start 06 responseCode=" + responseCode);
				int len = -1;
				int progressToUpdate = 0;
				byte[] buf = new byte[1024];
				do 
				{
					len = inputStream.read(buf, 0, buf.length);
					Log.d(DownloadImageFileThread.class.getSimpleName(), "start 07 size=" + len);
					if (len != -1) 
					{
						// Only one sink is open: the stream for a fresh download, the random file
						// when resuming.
						if (fileOutputStream != null) 
						{
							fileOutputStream.write(buf, 0, len);
						} 
						else if (randomFile != null) 
						{
							// Seeks to loadedSize before each write, so the file position follows
							// the bytes already stored.
							randomFile.seek(downloadBean.loadedSize);
							randomFile.write(buf, 0, len);
						}
						downloadBean.loadedSize += len;
						// Multiplies before dividing in long arithmetic: loadedSize 512 of size
						// 2048 gives 51200 / 2048 = 25 instead of rounding to 0.
						int progress = (int) ((downloadBean.loadedSize * 100) / downloadBean.size);
						if (progress != progressToUpdate) 
						{
							progressToUpdate = progress;
						}
					}
				} 
				while (len > -1 && !stop && downloadBean.enable);
				// The read loop can end at end of stream, on stop, or on a pause that clears
				// enable; each of these counts as success and ends the outer loop.
				stop = true;
				success = true;
				Log.d(DownloadImageFileThread.class.getSimpleName(), "start 081 ");
			} 
			catch (SocketTimeoutException e) 
			{
				// Timeouts, other I/O errors (including the one thrown after the last connection
				// try) and any other exception all end the loop as a failure.
				stop = true;
				hasError = true;
			} 
			catch (IOException e) 
			{
				stop = true;
				hasError = true;
			} 
			catch (Exception e) 
			{
				stop = true;
				hasError = true;
			}
			finally
			{
				Log.d(DownloadImageFileThread.class.getSimpleName(), "start 08 ");
				try
				{
					if (inputStream != null)
					inputStream.close();
					if (fileOutputStream != null)
					fileOutputStream.close();
					if (randomFile != null)
					randomFile.close();
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
				// Closed streams are not reused: a retry opens the file again.
				fileOutputStream = null;
				randomFile = null;
			}
			
			// Passes that neither continue nor break reach this point with stop already set, so
			// the loop exits after this single report.
			if (success)
			{
				SendSuccess();
			}
			else
			{
				SendFailed();
			}
			
			Log.d(DownloadImageFileThread.class.getSimpleName(), "start 09 ");
		}
	}
	
	/**
	 * Handler() with no looper binds to the thread that constructs this object, so results are
	 * handled there, and that thread must have a Looper.
	 */
	private Handler _handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case SUCCESS:
					downloadSuccess();
					// Nulling the handler makes any send after this one is handled do nothing.
					_handler = null;
					break;
				case FAILED:
					downloadFailure();
					_handler = null;
					break;
			}
		};
	};
	
	private void SendSuccess()
	{
		Message msg = new Message();
		msg.what = SUCCESS;
		if (_handler != null)
		{
			_handler.sendMessage(msg);
		}
	}
	
	private void SendFailed()
	{
		Message msg = new Message();
		msg.what = FAILED;
		
		if (_handler != null)
		{
			_handler.sendMessage(msg);
		}
	}
	
	@Override
	public void run() 
	{
		System.out.println("begin download");
		// Runs the whole download synchronously on the executing thread.
		start(bean);
        Log.d(DownloadImageFileThread.class.getSimpleName(), "run");
	}
	
	public void pause()
	{
		// enable is read only by the read loop's condition, so clearing it ends the current read,
		// which is then reported as success.
		bean.enable = false;
        Log.d(DownloadImageFileThread.class.getSimpleName(), "pause");
	}
	
	public void resume()
	{
		bean.enable = true;
        Log.d(DownloadImageFileThread.class.getSimpleName(), "resume");
	}
	
	public void cancel()
	{
		bean.enable = false;
		// Requires setResult() first, because result is used without a null check; cancel(true)
		// may interrupt the running thread.
		result.cancel(true);
        Log.d(DownloadImageFileThread.class.getSimpleName(), "cancel");
	}
	
	public Future<?> getResult() 
	{
		return result;
	}

	public void setResult(Future<?> result) 
	{
		this.result = result;
        Log.d(DownloadImageFileThread.class.getSimpleName(), "setResult");
	}
	
	@Override
	public void downloadProgress(int progress) 
	{
        Log.d(DownloadImageFileThread.class.getSimpleName(), "downloadProgress progress=" + progress);
	}


	@Override
	public void downloadSuccess() 
	{
        Log.d(DownloadImageFileThread.class.getSimpleName(), "downloadSuccess ");
	}


	@Override
	public void downloadFailure()
	{
        Log.d(DownloadImageFileThread.class.getSimpleName(), "downloadFailure ");
	}
	
}
