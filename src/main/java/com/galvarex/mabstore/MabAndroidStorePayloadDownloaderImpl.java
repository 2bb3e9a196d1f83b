/*
 * Downloads a zip payload over HTTP on an AsyncTask and hashes it with MD5 while writing it to
 * disk. It then checks the hash against an expected checksum, unpacks the zip into an install
 * directory and deletes it. Progress and outcome go to native code through static native
 * callbacks, each posted via MabActivity's runOnRenderThread with the int handle given to
 * DownloadPayload. DownloadPayload stores its arguments in fields that the background task reads.
 * Each call to DownloadPayload replaces the previous task reference, which CancelDownload acts on.
 */
package com.galvarex.mabstore;

import android.os.AsyncTask;
import android.util.Log;

import com.galvarex.MabActivity;
import com.galvarex.MabLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MabAndroidStorePayloadDownloaderImpl
{
	private static final String TAG = "MabAndroidPayloadDownloaderImpl";

	/**
	 * The task started by the latest DownloadPayload call; CancelDownload cancels this one.
	 */
	private AsyncTask<Void, Void, Void> payload_downloader;

	/**
	 * Opaque handle passed back unchanged to every native callback.
	 */
	private int instance_ptr;

	private String payload_download_path;
	private String product_id;
	private String server_path;
	private String md5_checksum;
	private String install_dir;

	/**
	 * Filled in doInBackground after the whole file is read, then read by CheckPayloadIntegrity.
	 */
	private byte[] md5_sum;

	/**
	 * Set from getContentLength, which gives -1 when the server sends no length.
	 */
	private int expected_file_size = 0;
	
	public native static void UpdateDownloadProgressCallback(float updated_progress, int instance_ptr);
	public native static void DownloadFailedCallback(String publicMessage, int instance_ptr);
	public native static void DownloadCompleteCallback(int instance_ptr);
	public native static void PayloadInstallFailedCallback(String error_message, int instance_ptr);
	public native static void PayloadInstallStartedCallback(int instance_ptr);
	public native static void PayloadInstallCompletedCallback(int instance_ptr);
	public native static void PayloadInstallProgressCallback(float progress, int instance_ptr);

	/**
	 * Each post helper wraps one native callback in a Runnable for the render thread and returns
	 * whatever runOnRenderThread returns; the helpers below follow the same pattern.
	 */
	private boolean postUpdateDownloadProgressCallback( final float progress, int instance_ptr )
	{
		return MabActivity.getInstance().runOnRenderThread( new Runnable()
		{
			@Override
			public void run()
			{
				UpdateDownloadProgressCallback( progress, instance_ptr );
			}
		} );
	}

	private boolean postDownloadFailedCallback(final String error, int instance_ptr)
	{
		return MabActivity.getInstance().runOnRenderThread( new Runnable()
		{
			@Override
			public void run()
			{
				DownloadFailedCallback(error, instance_ptr);
			}
		} );
	}
	
	private boolean postDownloadCompleteCallback(int instance_ptr)
	{
		return MabActivity.getInstance().runOnRenderThread( new Runnable()
		{
			@Override
			public void run()
			{
				DownloadCompleteCallback(instance_ptr);
			}
		} );
	}

	private boolean postPayloadInstallFailedCallback(final String error, int instance_ptr)
	{
		return MabActivity.getInstance().runOnRenderThread( new Runnable()
			{
				@Override
				public void run()
				{
					PayloadInstallFailedCallback(error, instance_ptr);
				}
			});
	}

	private boolean postPayloadInstallStartedCallback(int instance_ptr)
	{
		return MabActivity.getInstance().runOnRenderThread( new Runnable()
			{
				@Override
				public void run()
				{
					PayloadInstallStartedCallback(instance_ptr);
				}
			});
	}

	private boolean postPayloadInstallCompletedCallback(int instance_ptr)
	{
		return MabActivity.getInstance().runOnRenderThread( new Runnable()
			{
				@Override
				public void run()
				{
					PayloadInstallCompletedCallback(instance_ptr);
				}
			});
	}

	private boolean postPayloadInstallProgressCallback(final float progress, int instance_ptr)
	{
		return MabActivity.getInstance().runOnRenderThread( new Runnable()
			{
				@Override
				public void run()
				{
					PayloadInstallProgressCallback(progress, instance_ptr);
				}
			});
	}

	/**
	 * Runs on the background thread in this order: download and hash, length check, checksum
	 * check, extraction; each stage reports success or failure through the post helpers.
	 */
	private class AsyncPayloadDownloadTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			MabLog.msg("Hit Async Java Download code");
			MabLog.msg(payload_download_path);
			
			File directory = new File(payload_download_path);
			if(!directory.exists())
			{
				MabLog.msg("Creating directory structure.");
				// The download path ends with '/', so every component, including
				// partial_downloads, is created.
				CreateDirectoryStructure(payload_download_path);
			}

			int count;
			MabLog.msg(server_path);
			MessageDigest digester;
			try
			{
				digester = MessageDigest.getInstance("MD5");

				URL url = new URL(server_path);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				
				connection.setRequestMethod("GET");
				connection.connect();
			
				expected_file_size = connection.getContentLength();
				MabLog.msg("Size: " + Integer.toString(expected_file_size));

				// download the file
				InputStream is = connection.getInputStream();
				BufferedInputStream in = new BufferedInputStream(is);

				MabLog.msg("Save Path: " + payload_download_path + product_id + ".zip");
				FileOutputStream out = new FileOutputStream (payload_download_path + product_id + ".zip");

				if(out == null)
				{
					MabLog.msg("Failed to save file.");
					postDownloadFailedCallback("Failed to save file.", instance_ptr );
				}

				int total_bytes_written = 0;
				byte data[] = new byte[1024];
				boolean downloading_to_file = true;
				while(downloading_to_file)
				{
					// Reads in 1 KB chunks; each chunk is written, counted and fed to the digest
					// before the progress and cancel checks.
					count = in.read(data);
					if(count != -1)
					{
						out.write(data, 0, count);

						total_bytes_written += count;

						digester.update(data, 0, count);

						// Progress is a fraction of the declared length, e.g. 512 of 2048 bytes
						// gives 0.25; it is not reported when the length is unknown or zero.
						if(expected_file_size > 0)
							postUpdateDownloadProgressCallback((float) total_bytes_written / expected_file_size, instance_ptr );
						
						// Cancellation is seen only between chunks; the partial zip stays on disk
						// and native code gets a download failure.
						if(isCancelled())
						{
							out.close();
							in.close();
							connection.disconnect();
							postDownloadFailedCallback("Failed", instance_ptr);
							return null;
						}
					}
					else
					{
						downloading_to_file = false;
					}
				}

				out.close();

				md5_sum = digester.digest();

				// Passes when the byte count matches the declared length, e.g. 2048 of 2048, or
				// when no length was sent (-1), in which case any amount counts as complete.
				if(total_bytes_written == expected_file_size || expected_file_size == -1)
				{
					// Download complete is posted before verification, so a bad checksum or a
					// failed extraction is reported as an install failure, not a download failure.
					postDownloadCompleteCallback(instance_ptr);
					MabLog.msg("Download complete!");

					if(CheckPayloadIntegrity(md5_checksum))
					{
						MabLog.msg("Checksum valid!");

						postPayloadInstallStartedCallback(instance_ptr);

						// CreateDirectoryStructure builds only components followed by '/', so the
						// last part of install_dir is created here only if the path ends with '/'.
						CreateDirectoryStructure(install_dir);

						if(ExtractPayload(payload_download_path + product_id + ".zip", install_dir))
						{
							MabLog.msg("Install succeeded");
							postPayloadInstallCompletedCallback(instance_ptr);
						}
						else
						{
							MabLog.msg("Install failed");
							postPayloadInstallFailedCallback("ExtractPayload() failed!", instance_ptr);
						}
					}
					else
					{
						MabLog.msg("Checksum invalid!");
						postPayloadInstallFailedCallback("Checksum invalid!", instance_ptr);
					}
				}
				else
				{
					MabLog.msg("Failed to download the whole file.");
					postDownloadFailedCallback("Failed to download the whole file.", instance_ptr);
				}
			}
			catch(Exception e)
			{
				Log.d(TAG, "Error: " + e);
				e.printStackTrace();
				postDownloadFailedCallback("Failed", instance_ptr);
			}
			
			MabLog.msg("Async task complete!");
			return null;
		}
	}

	/**
	 * Fields must be set before the task starts because doInBackground reads them. execute is
	 * posted to the UI thread, so this method returns before the download begins.
	 */
	public void DownloadPayload(String root_downloads_dir, String product, String server_url, 
		String checksum, String install_path, int instance)
	{
		MabLog.msg("Initializing variables in MabAndroidStorePayloadDownloaderImpl");

		// The zip is saved as <root>/partial_downloads/<product>.zip.
		payload_download_path = root_downloads_dir + "/partial_downloads/";
		MabLog.msg(payload_download_path);
		
		product_id = product;
		server_path = server_url;
		md5_checksum = checksum;
		install_dir = install_path;

		instance_ptr = instance;

		payload_downloader = new AsyncPayloadDownloadTask();
		MabActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				payload_downloader.execute();
				MabLog.msg("Done executing async task payload_downloader.execute()");
			}
		});

		MabLog.msg("Exiting MabAndroidStorePayloadDownloaderImpl initialization.");
	}

	/**
	 * Needs a prior DownloadPayload call, since payload_downloader is assigned only there.
	 */
	public void CancelDownload()
	{
		payload_downloader.cancel(true);
	}

	private void CreateDir(File temp_dir)
	{
		if(!temp_dir.exists())
		{
			if(!temp_dir.mkdir())
			{
				MabLog.msg("Making dir failed!");
			}
		}
	}

	// Creates each '/'-separated component of target_path in turn; the part after the last '/' is ignored
	private void CreateDirectoryStructure(String target_path)
	{
		String path = "";

		int slashIndex = 1;
		int lastIndex = 0;

		while(slashIndex != -1)
		{
			// The search starts at index 1 and substrings start after lastIndex, so the first
			// character is treated as a leading '/'. For example, "/sdcard/app/dl/" yields sdcard,
			// app and dl, each resolved under the path built so far.
			slashIndex = target_path.indexOf("/", lastIndex + 1);
			if(-1 == slashIndex)
				break;
				
			String subStr = target_path.substring(lastIndex + 1, slashIndex);
			// With an empty parent string, File resolves the child against the system default
			// directory, which is "/" on Unix, so the first component becomes absolute.
			File temp_dir = new File(path, subStr);
			if(!temp_dir.exists())
				CreateDir(temp_dir);

			path = temp_dir.getAbsolutePath();

			lastIndex = slashIndex;
		}
	}

	/**
	 * An empty expected checksum skips verification and counts as valid. Otherwise the computed
	 * digest is compared with it, ignoring case.
	 */
	private boolean CheckPayloadIntegrity(String md5_checksum)
	{
		if(md5_checksum.length() != 0)
		{
			BigInteger bigInt = new BigInteger(1, md5_sum);
			
			// BigInteger drops leading zero bytes, so the width is padded to two hex digits per
			// digest byte: 16 << 1 = 32 for MD5.
			String our_md5 = String.format("%0" + (md5_sum.length<<1) + "x", bigInt);
			MabLog.msg("our MD5 hash: " + our_md5);
			MabLog.msg("Checksum: " + md5_checksum);
						
			if(our_md5.compareToIgnoreCase(md5_checksum) == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * dir is joined to entry names by plain string concatenation, so it must end with a separator.
	 * Without it, "/x/install" plus "a.txt" gives "/x/installa.txt", which fails the containment
	 * check below.
	 */
	private boolean ExtractPayload(String payload_path, String dir)
	{
		MabLog.msg("Is extracting ZIP");

		try
		{
			FileInputStream fis = new FileInputStream(payload_path);

			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

			ZipEntry ze = null;

			long archive_size = fis.getChannel().size();
			String install_root = new File(dir).getCanonicalPath() + File.separator;

			while ((ze = zis.getNextEntry()) != null) 
			{
				String filename = ze.getName();

				MabLog.msg("Filename: " + filename);
				MabLog.msg("Dir: " + dir);

				// Rejects entries whose canonical path falls outside dir, such as "../a.txt".
				// Extraction stops at that entry, and files already extracted stay in place.
				if(!new File(dir + filename).getCanonicalPath().startsWith(install_root))
				{
					MabLog.msg("Entry outside the install directory: " + filename);
					zis.close();
					return false;
				}

				// "data/img/a.png" splits into file_path "data/img/" and asset_name "a.png". A
				// name with no slash gives lastIndexOf -1, so file_path is "" and asset_name is
				// the whole name.
				int last_slash_index = filename.lastIndexOf("/");
				String asset_name = filename.substring(last_slash_index + 1);
				String file_path = filename.substring(0, last_slash_index + 1);

				File file_dirs = new File(dir + file_path);
				file_dirs.mkdirs();

				// Need to create directories if not exists, or
				// it will generate an Exception...
				File unzipped_file = new File(dir + file_path + asset_name);

				if (ze.isDirectory()) 
				{
					MabLog.msg("Creating directory " + dir + filename);
					unzipped_file.mkdirs();

					continue;
				}

				byte[] buffer = new byte[1024];
				int count;

				MabLog.msg("Extracting to: " + dir + filename);
				FileOutputStream fout = new FileOutputStream(unzipped_file);

				while ((count = zis.read(buffer)) != -1) 
				{
					fout.write(buffer, 0, count);

					// Progress is the compressed bytes consumed from the zip file over its total
					// size. Because reads are buffered, it advances in jumps rather than per entry
					// byte.
					postPayloadInstallProgressCallback((float) fis.getChannel().position() / archive_size, instance_ptr);
				}

				fout.flush();
				fout.close();
			}

			zis.close();

		} catch (IOException e) 
		{
			// On an I/O error the zip is left on disk and the caller reports an install failure.
			e.printStackTrace();
			return false;
		}
		
		File payload_file = new File(payload_path);

		// The zip is deleted only after a successful extraction, and a failed delete still returns
		// true.
		if(payload_file.delete())
		{
			MabLog.msg("Payload installed, zip file deleted.");
		}
		else
		{
			MabLog.msg("Failed to delete payload zip. Oh well.");
		}

		return true;
	}
}
