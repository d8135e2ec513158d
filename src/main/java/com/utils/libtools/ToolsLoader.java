/*
 * NativeActivity that gives native code access to bundled assets and gathers device details.
 * Assets are read either whole (hasFile, getFileSize) or as one stream at a time through
 * beginStream, repeated readStream calls and then endStream, all sharing one reused buffer.
 * saveData records hardware values in SystemInfo, then a background thread builds the JSON, hands
 * it to ToolsLib and finishes the activity after the configured wait.
 */
package com.utils.libtools;

import android.app.NativeActivity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;

import unnamed.NativeBridge;
import unnamed.ConfigJsonBuilder;
import unnamed.SystemInfo;

public class ToolsLoader extends NativeActivity
{
	/**
	 * Set before super.onCreate so the asset helpers already work while native code starts up.
	 */
	private AssetManager mAssets;
	private boolean isOK = false;
	/**
	 * Creation time in milliseconds; saveData's thread uses it to measure how long the screen has
	 * been shown.
	 */
	private long startTime = 0;

	public class RawData
	{
		public byte[] data;
		public int length;
	}

	/**
	 * 100 * 1024 = 102400 bytes.
	 */
	public static final int MAX_BUFFER = 100 * 1024; // 100 KB
	/**
	 * Allocated on the first successful beginStream and reused for every later stream.
	 */
	private RawData mBuffer = null;
	private InputStream mStream = null;

	@Override protected void
	onCreate(Bundle savedInstanceState)
	{
		mAssets = this.getAssets();
		super.onCreate(savedInstanceState);
		NativeBridge.init(this);
		startTime = System.currentTimeMillis();
	}

	public String getInternalDataPath() { return this.getFilesDir().getAbsolutePath(); }

	public boolean
	hasFile(String name)
	{
		boolean result = false;
		InputStream stream = null;
		try {
			stream = mAssets.open(name);
			// Counts as true only when open returns a stream without an IOException.
			result = (stream != null);
		}
		catch (IOException e) {}
		finally {
			if (stream != null)
				try { stream.close(); } catch (Exception e) {}
		}

		return(result);
	}

	public int
	getFileSize(String name)
	{
		InputStream stream = null;
		int fileSize = 0;

		try
		{
			stream = mAssets.open(name);
			// Takes available() right after opening as the size; returns 0 when the asset cannot
			// be opened.
			fileSize = stream.available();
		}
		catch (IOException e) {}
		finally {
			if(stream != null)
				try { stream.close(); } catch (Exception e) {}
		}

		return(fileSize);
	}

	public void
	beginStream(String name) throws Exception
	{
		// Only one stream may be open; endStream must run before the next beginStream.
		if (mStream != null) throw new Exception("beginStream called while another stream is still open");
		// A failed open is swallowed and leaves mStream null, so readStream then returns null.
		try {
			mStream = mAssets.open(name);
			if ((mStream != null) && (mBuffer == null))
			{
				mBuffer = new RawData();
				mBuffer.data = new byte[MAX_BUFFER];
			}
		}
		catch(Exception Ex)
		{

		}
	}

	public void
	saveData(String hwModel, String hwVersion, int width, int height, int reserved)
	{
		SystemInfo.setModel(hwModel);
		SystemInfo.setVersion(hwVersion);
		SystemInfo.setWidth(width);
		SystemInfo.setHeight(height);

			new Thread()
			{
				public void run() {
						String jsonStr = ConfigJsonBuilder.buildDeviceInfoJson(ToolsLoader.this);
						ToolsLib.getInstance().setJsonStr(jsonStr);
						
						// Example: with max 1000, the thread sleeps 500 ms; if 700 ms have passed
						// since onCreate, it sleeps another 300 so about 1000 ms pass in total.
						long max = ToolsLib.getInstance().getWaitTime();
						if (max > 0)
						{
							try {
							sleep(500);
							// keep the screen up for at least the configured wait time
							long t = System.currentTimeMillis() - startTime;
							if ((t > 0) && (t < max))
								sleep(max - t);
							} catch (Exception ex) {}
						
							// Reached only when max is above zero; otherwise the activity stays
							// open.
							finish();
						}
				}
			}.start();
	}
	

	public void
	endStream()
	{
		// With no open stream this does nothing, so extra calls have no effect.
		if (mStream != null)
		{
			try { mStream.close(); } catch(IOException e) {}
			mStream = null;
		}
	}

	public RawData
	readStream()
	{
		// Null before any beginStream, after endStream, or after a failed open.
		if (mStream == null) return null;

		try
		{
			// Each read is capped at MAX_BUFFER, and the same buffer object is returned each time,
			// so callers must copy before reading again; length is -1 at end of stream. When nothing
			// is available, as at the end, a whole buffer is asked for, so the end reads as -1.
			int maxSize = mStream.available();
			if (maxSize > MAX_BUFFER || maxSize == 0) maxSize = MAX_BUFFER;
			// An IOException leaves length at its previous value.
			mBuffer.length = mStream.read(mBuffer.data, 0, maxSize);
		}
		catch (IOException e) {}

		return mBuffer;
	}



	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the activity finishes only once isOK is true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (isOK) finish();
          return true;
        } else {
          return super.onKeyDown(keyCode, event);
        }
    }
}
