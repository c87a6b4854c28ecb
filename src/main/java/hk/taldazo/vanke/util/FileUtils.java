/*
 * Static file helpers with no shared state and no required call order: they copy a file through a
 * buffer, delete one path or the filtered entries of a directory, find the mounted external
 * storage root, and classify a file as an image by size and extension.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils {
	public static void copyFile(File sourceFile, File targetFile) throws IOException {

		FileInputStream fi = new FileInputStream(sourceFile);
		BufferedInputStream inBuff = new BufferedInputStream(fi);
		FileOutputStream fo = new FileOutputStream(targetFile);
		BufferedOutputStream outBuff = new BufferedOutputStream(fo);
		// Copies in 5 KB chunks until read returns -1, so an empty source gives an empty target.
		byte[] b = new byte[1024 * 5];
		int len;
		while ((len = inBuff.read(b)) != -1) {
			outBuff.write(b, 0, len);
		}
		outBuff.flush();
		inBuff.close();
		outBuff.close();
		fo.close();
		fi.close();
	}
	
	public static void deleteFile(String filepath){
		File file = new File(filepath);
		if(file.exists()){
			file.delete();
		}
	}
	
	public static void clearFiles(Context context, String savepath, FilenameFilter filter){
		File tempdir = new File(savepath);
		if(tempdir.exists()){
			try{
				String[] childs = tempdir.list(filter);
				// list returns null when the path is not a directory or cannot be read; the guard
				// skips deletion then.
				if(childs!=null && childs.length>0){
					for(String child_name : childs){
						// Only direct entries that the filter accepts are deleted, each by joining
						// savepath and the entry name with "/".
						File child = new File(savepath + "/" + child_name);
						child.delete();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *获取sd卡的根目录
	 * @return String sd卡根目录或者空字符
	 */
	public static String getSDPath(){ 
		boolean sdCardExist = Environment.getExternalStorageState()   
		                    .equals(Environment.MEDIA_MOUNTED);   
		                // An empty string means no mounted card, so callers must check it before
		                // building paths from it.
		                String sdDir = "";
		                if   (sdCardExist)   
		                {                               
		                	sdDir = Environment.getExternalStorageDirectory().toString();//获取跟目录
		                }   
		                 return sdDir;   

	}
	
	/**
	 * 判断文件是否为不小于20KB的图片
	 * @param file
	 * @return
	 */
	public static boolean isImg(File file) {
		boolean isImgFile = false;
		String fileName = file.getName();
		long fileSzie = file.length();
		// The threshold is 20*1024 = 20480 bytes, so a 20479-byte "a.png" returns false. The
		// extension check ignores case, so "A.JPG" counts.
		if(fileSzie>=20*1024) {
			if(fileName.toLowerCase().endsWith(".jpg")) {
				isImgFile = true;
			} else if(fileName.toLowerCase().endsWith(".jpeg")) {
				isImgFile = true;
			} else if(fileName.toLowerCase().endsWith(".gif")) {
				isImgFile = true;
			} else if(fileName.toLowerCase().endsWith(".png")) {
				isImgFile = true;
			} else if(fileName.toLowerCase().endsWith(".bmp")) {
				isImgFile = true;
			}
		}
		return isImgFile;
		}
	}
