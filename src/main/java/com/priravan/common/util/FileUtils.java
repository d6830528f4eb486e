/*
 * Small path helpers over java.io.File that mostly report failure through return values. The
 * existence and writability checks return false on empty paths or errors, directory creation
 * reports success, size lookups use -1, and chmod runs the system chmod command and waits for it
 * to finish.
 */
package com.priravan.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 *
 */
public class FileUtils {

	/**
	 * 判断文件是否存在
	 *
	 */
    public static boolean fileExists(String filePath) {
        boolean fileExist = false;
        try {
            if(!TextUtils.isEmpty(filePath)){
                fileExist=new File(filePath).exists();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return fileExist;
    }

	public static boolean canWrite(String filePath){
		boolean writable = false;
		try {
			if(!TextUtils.isEmpty(filePath)){
				File file=new File(filePath);
				if(file.exists()){
					if(file.canWrite()){
						writable = true;
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return writable;
	}

	/**
	 * 递归创建目录
	 * 
	 */
	public static boolean makeDirs(String dir) {
		File file = new File(dir);
		// An existing directory counts as success; a path that already exists as a regular file
		// makes mkdirs return false.
		if (file.exists() && file.isDirectory()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSize(String pathname) {
		long size = -1;
		if (pathname != null) {
			File f = new File(pathname);
			// Null paths and directories report -1, while a missing file reports File.length's 0.
			if (!f.isDirectory()) {
				size = f.length();
			}
		}
		return size;
	}

	/**
	 * 修改文件权限
	 *
	 * @param fileName
	 *            文件路径
	 * @param chm
	 *            权限模式
	 */
	public static void chmod(String fileName, String chm) {
		try {
			// Passed as an argument array, so the mode and path reach chmod without any shell
			// parsing.
			String[] command = {"chmod", chm, fileName};
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(command);
			process.waitFor();
			process.destroy();
		} catch (IOException e) {
			Logger.error(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
