/*
 * Computes a file's MD5 as a lowercase hex string by streaming it through MessageDigest in 8 KB
 * chunks, so large files never sit whole in memory.
 */
package com.box.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils{

    /**
     * 文件的 MD5, 小写十六进制; 读不了时为空串
     */
    public static String getFileMd5(File file){
        try(InputStream in = new FileInputStream(file)){
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while((length = in.read(buffer)) != -1){
                digest.update(buffer, 0, length);
            }

            StringBuilder hex = new StringBuilder();
            for(byte b : digest.digest()){
                // %02x keeps the leading zero and prints the byte unsigned, so 10 gives 0a and -1
                // gives ff, always two digits per byte.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }catch(IOException | NoSuchAlgorithmException e){
            // A missing or unreadable file gives the empty string instead of throwing, and that
            // never equals a 32-digit digest.
            return "";
        }
    }
}
