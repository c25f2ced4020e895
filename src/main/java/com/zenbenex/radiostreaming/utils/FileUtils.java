package com.zenbenex.radiostreaming.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static helpers for reading and writing files, zip entries, assets and raw resources as text or
 * bytes.
 */
public final class FileUtils {
	/**
	 * Record text to file
	 * @param text text wants to record
	 * @param file_path target file path
	 */
	public static final void writeFile(String text, String file_path) throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		try {
			fos = new FileOutputStream(file_path);
			// No charset is given, so text is written in the platform default charset. Closing the
			// writer also closes fos, which makes the later fos.close() a no-op.
			writer = new OutputStreamWriter(fos);
			writer.write(text);
			writer.flush();
		} finally {
			if (writer != null) {
				writer.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/*
	 * make sure the given file path is exist
	 */
	
	
	public final static boolean checkDir(String filePath) {
		// Returns true only if a directory was created by this call, so an existing directory
		// gives false.
		File file = new File(filePath);
		if (file.isDirectory()) {
			return file.mkdirs();
		} else {
			// getParent() is null for a bare name with no separator, and new File(null) then
			// throws NullPointerException.
			String dirName = file.getParent();
			File dir = new File(dirName);
			return dir.mkdirs();
		}
	}
	
	/**
	 * check if file exists
	 * @param filePath
	 * @return true if file exist
	 */
	public final static boolean checkFile(String filePath) {
		return new File(filePath).exists();
	}
	
	public final static boolean checkFileWithDate(String filePath, long LivePeriod) {
		File f = new File(filePath);
		if (f.exists()) {
			// The file is fresh while its age in milliseconds is below LivePeriod. For example,
			// modified 5000 ms ago with LivePeriod 60000 gives true.
			return System.currentTimeMillis() - f.lastModified() < LivePeriod;
		} 
		return false;
	}
	
	/**
	 * delete file
	 * @param filePath
	 * @return ture if file and all folder is deleted
	 */
	public final static boolean deleteFile(String filePath) {
		boolean deleteResult = true;
		File file = new File(filePath);
		// Children are removed before the directory because delete() fails on a non-empty
		// directory. Only the top-level delete result is returned, so a child that stayed behind
		// shows up as false.
		if (file.isDirectory()) {
			File[] child = file.listFiles();
			for (int i = 0; i < child.length; i++) {
				File childFile = new File(filePath, child[i].getName());
				if (childFile.isDirectory()) {
					deleteFile(childFile.getAbsolutePath());
				} else {
					childFile.delete();
				}
			}
			deleteResult = file.delete();
		} else {
			// A path that does not exist gives false.
			deleteResult = file.exists() && file.delete();
		}
		return deleteResult;
	}
	
	/**
	 * read file
	 * 
	 * @param filePath
	 *            - file path
	 * @return empty string if file is not exist, or else file content
	 * @throws IOException
	 */
	public final static String readFile(String filePath) throws IOException {
		// A missing file gives an empty string instead of an exception.
		if (!checkFile(filePath)) {
			return "";
		}
		final StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath), "utf8"), 1024);
			String line = null;
			// readLine() strips line terminators and each line gets '\n' back, so CRLF becomes LF
			// and non-empty content always ends with '\n'.
			while ((line = br.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return sb.toString();
	}
	/**
	 * copy file
	 * @param source file path of source
	 * @param dest new file path
	 * @throws IOException if error occurs during file copying 
	 */
	public final static void copyFile(String source, String dest) throws IOException {
		InputStream is = new FileInputStream(source);
		OutputStream os = new FileOutputStream(dest);
		byte[] buf = new byte[1024];
		int len = 0;
		// read() returns -1 at end of stream, which ends the loop.
		while ((len = is.read(buf)) > 0) {
			os.write(buf, 0, len);
		}
		is.close();
		os.close();
	}
	
	/**
	 * read text file in zip archive
	 * @param zipFile zip archive
	 * @param textFile file name
	 * @return file content in string style
	 * @throws IOException
	 */
	public final static String readZipTextFile(ZipFile zipFile, String textFile) throws IOException {
		// The entry stream is not closed here. Closing the ZipFile closes it.
		ZipEntry ze = zipFile.getEntry(textFile);
		InputStream is = zipFile.getInputStream(ze);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}
	
	/**
	 * read text file in zip archive
	 * @param zipFile zip archive
	 * @param textFile file name
	 * @return reader for the file content
	 * @throws IOException
	 */
	public final static BufferedReader readerZipTextFile(ZipFile zipFile, String textFile) throws IOException {
		// The caller owns the returned reader and must close it.
		ZipEntry ze = zipFile.getEntry(textFile);
		InputStream is = zipFile.getInputStream(ze);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		return reader;
	}
	
	/**
	 * read text file in assets directory
	 * @param context
	 * @param textFileName file name
	 * @return file content in string style, or null on error
	 */
	public final static String readAssetTextFile(Context context, String textFileName) {
		// Returns null on any failure, including a missing asset.
		String result = null;
		try {
	        InputStream controlFile = context.getAssets().open(textFileName);
	        InputStreamReader inputreader = new InputStreamReader(controlFile, "UTF-8");         
	        BufferedReader buffreader = new BufferedReader(inputreader);
	        String line;
	        StringBuilder text = new StringBuilder();
	         while (( line = buffreader.readLine()) != null) {
	        	 text.append(line).append("\n");
	         }
	         result = text.toString();
	     } catch (Exception e) {
	         e.printStackTrace();
	     } 
		return result;
	}
	
	/**
	 * Unlike readAssetTextFile, this throws on failure, and the caller must close the reader.
	 */
	public final static BufferedReader readerAssetTextFile(Context context, String textFileName) throws IOException {
        InputStream controlFile = context.getAssets().open(textFileName);
        InputStreamReader inputreader = new InputStreamReader(controlFile, "UTF-8");         
        BufferedReader buffreader = new BufferedReader(inputreader);
	     return buffreader;
	}
	
	public static String readRawTextFile(Context ctx, int resId) {
	    InputStream inputStream = ctx.getResources().openRawResource(resId);
	    // Uses the platform default charset, unlike the asset readers, which use UTF-8.
	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();
	    try {
	        while (( line = buffreader.readLine()) != null) {
	            text.append(line).append('\n');
	        }
	    } catch (IOException e) {
	    	return null;
	    }
	    return text.toString();
	}
	
	/**
	 * return file ext with given file type
	 * @param path
	 * @return
	 */
	public static String getFileExt(final String path) {
		// Returns the text after the last dot: "a.b.mp3" gives "mp3". A path with no dot comes
		// back whole. Dots in directory names also count, so "dir.x/file" gives "x/file".
		final int len = path.split("\\.").length-1;
	    return path.split("\\.")[len];
	}
	
	public static String getFileName(String filePath) {
		File file = new File(filePath);
		String fileName = file.getName();
		// The name must contain a dot, or substring(0, -1) throws StringIndexOutOfBoundsException.
		// For example, "/x/song.live.mp3" gives "song.live".
		int lastIndexOfPoint = fileName.lastIndexOf(".");
		return fileName.substring(0, lastIndexOfPoint);
	}
	
	/**
	 * copy file
	 * @param source source file
	 * @param target target file
	 * @return true if the file was copied
	 */

	public static boolean copyFile(final File source, final File target) {
	    // Any IOException, including failure to open the source, gives false.
	    try {
	        final InputStream in = new FileInputStream(source);
	        try {
	            return copyToFile(in, target);
	        } finally {
	            in.close();
	        }
	    } catch (final IOException e) { }
	    return false;
	}
	/**
	 * write stream content into file
	 * @param content
	 * @param copyToFile
	 * @return true if the content was written
	 */

	public static boolean copyToFile(final InputStream content, final File copyToFile) {
	    try {
	        if (copyToFile.exists()) {
	            copyToFile.delete();
	        }
	        final FileOutputStream out = new FileOutputStream(copyToFile);
	        try {
	            final byte[] buffer = new byte[4096];
	            while (true) {
	                final int read = content.read(buffer);
	                if (read < 0) {
	                    break;
	                }
	                out.write(buffer, 0, read);
	            }
	        } finally {
	            // flush and sync push the bytes to storage before close. A sync failure is
	            // ignored, so the copy still reports success. This block also runs when the loop
	            // threw, and false is then returned.
	            out.flush();
	            try {
	                out.getFD().sync();
	            } catch (final IOException e) { }
	            out.close();
	        }
	        return true;
	    } catch (final IOException e) { return false; }
	}
	
	public static byte[] readFileBytes(String filePath) {
		if (filePath != null) {
			File sourceFile = new File(filePath);
			if (sourceFile.exists()) {
				// The buffer size is the file length cast to int, so the file has to fit in one
				// array.
				byte [] mybytearray = new byte [(int)sourceFile.length()];
			    BufferedInputStream bis;
				try {
					bis = new BufferedInputStream(new FileInputStream(sourceFile));
					bis.read(mybytearray,0,mybytearray.length);
					bis.close();
					return mybytearray;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns null for a null path, a missing file or a read error.
		return null;
	}
	
	public static String fixFileName(String fileName) {
		// Each of | ? * < " : > + [ ] / ' becomes '_'. For example, "a/b:c" gives "a_b_c".
		return fileName == null ? null : fileName.replaceAll("[|?*<\":>+\\[\\]/']", "_");
	}
	
}
