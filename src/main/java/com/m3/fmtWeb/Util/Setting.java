/*
 * Supplies the app's start URL as the trimmed first line of a text file at the root of external
 * storage, and returns null for every failure so callers handle one missing-value case.
 */
package com.m3.fmtWeb.Util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The app's setting: the start URL, read from fmt_browser_url.txt on external storage.
 */
public class Setting {

    /**
     * The first line of the URL file, trimmed; null where the file is missing or can't be read,
     * or that line is empty.
     */
    public static String homeUrl() {
        File file = new File(Environment.getExternalStorageDirectory(), "fmt_browser_url.txt");

        try(BufferedReader reader = new BufferedReader(new FileReader(file))){
            String line = reader.readLine();
            // readLine gives null for an empty file; a whitespace-only first line is treated the
            // same, and later lines are never read.
            if(line == null || line.trim().isEmpty()){
                return null;
            }
            return line.trim();
        }catch(IOException e){
            return null;
        }
    }
}
