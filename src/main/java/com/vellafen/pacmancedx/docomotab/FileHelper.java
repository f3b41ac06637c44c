/*
 * Wraps app-private file input and output through one shared instance, which needs setContext
 * first. A caller opens a stream, passes it to readFile or writeFile, then closes it with the
 * matching close method. Each step prints and swallows exceptions, so a failure shows up as a null
 * stream or an unchanged file. readFile leaves its bytes in the public Buffer field. Static
 * language and date fields and two Config flags are exposed through plain getters.
 */
package com.vellafen.pacmancedx.docomotab;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileHelper {

    /**
     * Stays -1 until some code assigns a language; GetLanguageID returns it.
     */
    public static int s_languageID = -1;

    /**
     * Year, month and day returned by the date getters. They keep these defaults until some code
     * assigns them.
     */
    public static int s_year = 2011;
    public static int s_month = 1;
    public static int s_day = 1;

    private static FileHelper instance = new FileHelper();

    private Context context = null;

    /**
     * Replaced by a new array of the requested length on each readFile call.
     */
    public byte[] Buffer = null;

    public static FileHelper getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Opens with MODE_PRIVATE, which replaces any existing file of that name. Returns null on
     * failure.
     */
    public FileOutputStream openOutputFile(String filename) {
        FileOutputStream fout = null;
        try {

            fout = context.openFileOutput(filename, Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fout;
    }

    public FileInputStream openInputFile(String filename) {
        FileInputStream fin = null;
        try {

            fin = context.openFileInput(filename);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fin;
    }

    public void readFile(int length, FileInputStream fin) {
        try {

            Buffer = new byte[length];

            fin.read(Buffer, 0, length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeFile(byte[] buf, int length, FileOutputStream fout) {
        try {

            fout.write(buf, 0, length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to a fixed directory on external storage, and only when that storage is mounted.
     * mkdir creates just the last directory level. Any failure is printed and dropped.
     */
    public void writeFileToSD(byte[] buf, int length, String filename) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String pathName = "/sdcard/usbStorage/";
                String fileName = filename;

                File path = new File(pathName);
                File file = new File(pathName + fileName);

                if (!path.exists()) {
                    path.mkdir();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(file);

                try {
                    fos.write(buf, 0, length);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void closeOutputFile(FileOutputStream fout) {
        try {

            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeInputFile(FileInputStream fin) {
        try {

            fin.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int GetLanguageID() {
        return s_languageID;
    }

    public int GetDate_Year() {
        return s_year;
    }

    public int GetDate_Month() {
        return s_month;
    }

    public int GetDate_Day() {
        return s_day;
    }

    public boolean IsTrial() {
        return Config.ISTRIAL;
    }

    public boolean AccessEveryMission() {
        return Config.ACCESS_EVERY_MISSION;
    }

}
