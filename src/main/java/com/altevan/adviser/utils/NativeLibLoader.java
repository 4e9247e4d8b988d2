/*
 * Copies native libraries from the app's assets into a private "libs" directory and loads them
 * with System.load. loadLibraries picks the 64-bit or 32-bit asset folder through isArm64Cpu, then
 * runs extractAndLoad for libyuv and then for libc++_shared. The outcome of the latest copy is
 * kept in the shared loaded and errorMessage fields, and one instance is shared through
 * getInstance.
 */
package com.altevan.adviser.utils;

import android.content.Context;

import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.params.FHCommonParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public final class NativeLibLoader {
    private String errorMessage;
    private volatile boolean loaded;
    private final String cpuInfoPath = "/proc/cpuinfo";
    private Context context;
    private static NativeLibLoader instance;



    /**
     * The context given on the first call is kept; contexts passed on later calls are ignored.
     */
    public static NativeLibLoader getInstance(Context context){
        if(instance == null){
            instance = new NativeLibLoader(context);
        }
        return instance;
    }

    private NativeLibLoader(Context context) {
        this.context = context;
    }

    /**
     * Streams the asset into soPath in 1 KB chunks and creates missing parent folders, but does
     * not load the file; any exception goes to errorMessage and clears loaded.
     */
    public final void copyAsset(Context context, String assetPath, String soPath) {
        try {
            File file = new File(soPath);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            InputStream is = context.getAssets().open(assetPath);
            FileOutputStream fos = new FileOutputStream(file);
            int line = 0;
            byte[] buffer = new byte[1024];
            while ((line = is.read(buffer)) != -1){
                fos.write(buffer,0,line);
            }
            fos.flush();
            is.close();
            fos.close() ;
            loaded = true;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            loaded = false;
        }
    }

    public void loadLibraries(Context context) {
        // The 64-bit folder is used only when FHCommonParams.isArm64() and the cpuinfo check both
        // agree; a 64-bit flag on a device whose cpuinfo reports architecture 7 picks fharm32.
        String asset = FHCommonParams.isArm64()
                && isArm64Cpu() ? "fharm64/libyuv.so" : "fharm32/libyuv.so";
        File file = context.getDir("libs", Context.MODE_PRIVATE);
        String tmpLibPath = file.getAbsolutePath() + File.separator + "libyuv.so";
        // Each library handles its own errors, so a libyuv failure does not stop the libc++_shared
        // step.
        extractAndLoad(context, asset, tmpLibPath);

        String asset2 = FHCommonParams.isArm64()
                && isArm64Cpu() ? "fharm64/libc++_shared.so" : "fharm32/libc++_shared.so";
        File file2 = context.getDir("libs", Context.MODE_PRIVATE);
        String tmpLibPath2 = file2.getAbsolutePath() + File.separator + "libc++_shared.so";
        extractAndLoad(context, asset2, tmpLibPath2);

    }

    private void extractAndLoad(Context context, String assetPath, String soPath) {
        File file = new File(soPath);
        // Any old copy is removed first so the asset always replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            File file1 = new File(soPath);
            if(!file1.getParentFile().exists()){
                file1.getParentFile().mkdirs();
            }
            InputStream is = context.getAssets().open(assetPath);
            FileOutputStream fos = new FileOutputStream(file1);
            int line = 0;
            byte[] buffer = new byte[1024];
            while ((line = is.read(buffer)) != -1){
                fos.write(buffer,0,line);
            }
            fos.flush();
            is.close();
            fos.close() ;
            // loaded is set before System.load, so a load failure reaches the catch, which logs
            // the path and resets loaded to false.
            loaded = true;
            System.load(soPath);
        } catch (Exception | UnsatisfiedLinkError e) {
            FHLog.addLog(soPath+"加载出错" + e.toString());
            errorMessage = e.getMessage();
            loaded = false;
        }
    }



    private boolean arm64 = true;
    private boolean checked = false;

    /**
     * If the first line of cpuinfo contains "arch64" in any case, the device counts as 64-bit;
     * otherwise all later lines containing "architecture" are joined and checked for an 8, so "CPU
     * architecture: 8" gives true and "CPU architecture: 7" gives false.
     */
    private boolean isArm64Cpu() {
        File file = new File(cpuInfoPath);
        if (file.exists()) {
            BufferedReader br = null;
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(in), 512);
                String av = br.readLine();
                if (!(av != null && av.length() > 0 && av.toLowerCase(Locale.US).contains("arch64"))) {
                    String line;
                    String sp = "";
                    while ((line = br.readLine()) != null) {
                        if (line.contains("architecture")) {
                            sp += line;
                        }
                    }
                    if (sp.contains("8")) {
                        arm64 = true;
                        return arm64;
                    } else {
                        arm64 = false;
                        return arm64;
                    }
                } else {
                    arm64 = true;
                    return arm64;
                }
            } catch (Throwable e) {
            } finally {
                if (br != null) try {
                    br.close();
                } catch (Exception e) {
                }
                if (in != null) try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached when cpuinfo is missing or reading it threw; returns the last stored verdict,
        // which is true unless an earlier call stored false.
        return arm64;
    }
}
