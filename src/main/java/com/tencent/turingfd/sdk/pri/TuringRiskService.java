/*
 * Collects device and environment data for risk checks through three static entry points.
 * reqRiskDetect checks Solar.checkInit first, then either reports the init error or returns the
 * result of Quarenden.detect, wrapped as a RiskDetectResp. getDeviceInfo fills a map with fixed
 * integer keys and mostly string values: build, time, locale, SIM, network, package, CPU, battery,
 * audio, display and memory data, with fallbacks such as "unknown". Its user agent comes from a
 * Warden posted to White.mainHandler, which the caller waits for on a latch. detectDeviceState
 * builds a second integer-keyed map from DeviceStateProbe results and
 * Apricot.getAccessibilityApps. Many keys are filled only when their source succeeds, so callers
 * must handle absent entries.
 */
package com.tencent.turingfd.sdk.pri;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class TuringRiskService
{
    /**
     * When Solar.checkInit is nonzero, no detection runs and the response carries that init code
     * with an empty token; otherwise both values come from Quarenden.detect called with false.
     */
    public static RiskDetectResp reqRiskDetect(Context context)
    {
        Rambutan rambutan;
        int initCode = Solar.checkInit();
        if (initCode != 0)
        {
            Log.i("TuringDebug", "init error : " + initCode);
            rambutan = new Rambutan(initCode, "");
        }
        else
        {
            rambutan = Quarenden.detect(context, false);
        }
        // The anonymous response reads errorCode and deviceToken from the captured rambutan each
        // time a getter is called.
        return new RiskDetectResp()
        {
            @Override
            public long getErrorCode()
            {
                return rambutan.errorCode;
            }

            @Override
            public String getDeviceToken()
            {
                return rambutan.deviceToken;
            }
        };
    }

    /**
     * Every value is stored as a String under a fixed integer key, and some keys can be absent: 10
     * without a user agent, 22 to 27 and 37 without a battery intent, and 28 below API 17.
     */
    public static Map<Integer, String> getDeviceInfo(Context context)
    {
        AtomicBoolean initFlag = Solar.initFlag;
        Handler mainHandler = White.mainHandler;
        Map<Integer, String> HashMap = new HashMap<>();
        HashMap.put(1, Build.DEVICE);
        HashMap.put(2, Guava.getFingerprint());
        HashMap.put(3, Build.PRODUCT);
        String MANUFACTURER = Build.MANUFACTURER;
        // An empty Build.MANUFACTURER falls back to the ro.product.manufacturer system property
        // read through Guava.
        if (TextUtils.isEmpty(MANUFACTURER))
        {
            MANUFACTURER = Guava.getSystemProperty("ro.product.manufacturer");
        }
        HashMap.put(4, MANUFACTURER);
        HashMap.put(5, Build.VERSION.RELEASE);
        // Time zone offset formatted as GMT+hh:mm
        int offsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
        // A raw offset of 19800000 ms gives 330 minutes, so hours 5 and minutes 30, and key 11 is
        // GMT+05:30. An offset of -18000000 ms gives -300, which is flipped to 300 with sign '-',
        // so GMT-05:00. getRawOffset excludes daylight saving.
        char sign = '+';
        if (offsetMinutes < 0)
        {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder timeZone = new StringBuilder(9);
        timeZone.append("GMT");
        timeZone.append(sign);
        White.appendPadded(timeZone, 2, offsetMinutes / 60);
        timeZone.append(':');
        White.appendPadded(timeZone, 2, offsetMinutes % 60);
        HashMap.put(11, timeZone.toString());
        // Key 33 is milliseconds since boot and key 32 is the wall-clock time of boot. With
        // 3600000 ms elapsed, key 32 is the current time minus one hour. Reading elapsedRealtime
        // only once keeps the two keys consistent.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        HashMap.put(33, String.valueOf(elapsedRealtime));
        HashMap.put(32, String.valueOf(System.currentTimeMillis() - elapsedRealtime));
        int sdkInt = Build.VERSION.SDK_INT;
        String language = "unknown";
        // From API 24, each non-empty display language in the default LocaleList is added to the
        // set, which drops duplicates, and the set is joined with commas. Earlier versions use
        // only the default Locale. Key 35 stays unknown when nothing is found.
        if (sdkInt >= 24)
        {
            LocaleList localeList = LocaleList.getDefault();
            if (!localeList.isEmpty())
            {
                Set<String> LinkedHashSet = new HashSet<>();
                for (int index = 0; index < localeList.size(); index++)
                {
                    Locale locale = localeList.get(index);
                    if (locale != null)
                    {
                        String displayLanguage = locale.getDisplayLanguage();
                        if (!TextUtils.isEmpty(displayLanguage))
                        {
                            LinkedHashSet.add(displayLanguage);
                        }
                    }
                }
                if (!LinkedHashSet.isEmpty())
                {
                    language = TextUtils.join(",", LinkedHashSet);
                }
            }
        }
        else
        {
            Locale localeList = Locale.getDefault();
            if (localeList != null)
            {
                String displayLanguage = localeList.getDisplayLanguage();
                if (!TextUtils.isEmpty(displayLanguage))
                {
                    language = displayLanguage;
                }
            }
        }
        HashMap.put(35, language);
        AtomicReference<String> AtomicReference = new AtomicReference<>();
        CountDownLatch CountDownLatch = new CountDownLatch(1);
        // Warden builds a WebView on the main thread while this thread waits at most one second.
        // If this method itself runs on the main thread, the posted task cannot start until the
        // method returns, so the wait times out and key 10 is left out.
        White.mainHandler.post(new Warden(context, AtomicReference, CountDownLatch));
        try
        {
            // An interrupt or timeout is ignored; a null reference just skips key 10.
            CountDownLatch.await(1L, TimeUnit.SECONDS);
        }
        catch (InterruptedException ex)
        {
        }
        String userAgent = AtomicReference.get();
        if (userAgent != null)
        {
            HashMap.put(10, userAgent);
        }
        int simState = ((TelephonyManager) context.getSystemService("phone")).getSimState();
        boolean hasSim = false;
        // SIM states 0 and 1 are the platform's unknown and absent states. Those two store "no" in
        // key 31 and any other state stores "yes".
        if (simState != 0 && simState != 1)
        {
            hasSim = true;
        }
        String simText;
        if (hasSim)
        {
            simText = "是";
        }
        else
        {
            simText = "否";
        }
        HashMap.put(31, simText);
        // Network type 0 stores WiFi in key 12 and 1 stores mobile network, with key 14 saying yes
        // or no to WiFi. Any other value stores unknown in both keys.
        int networkType = DeviceStateProbe.getNetworkType(context);
        if (networkType == 0)
        {
            HashMap.put(12, "WiFi");
            HashMap.put(14, "是");
        }
        else if (networkType == 1)
        {
            HashMap.put(12, "移动网络");
            HashMap.put(14, "否");
        }
        else
        {
            HashMap.put(12, "unknown");
            HashMap.put(14, "unknown");
        }
        HashMap.put(15, context.getPackageName());
        String packageName = context.getPackageName();
        String versionName = "0.0.0";
        try
        {
            // Any failure, such as a missing package entry, keeps 0.0.0 for key 16.
            versionName = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).versionName;
        }
        catch (Throwable ex)
        {
        }
        HashMap.put(16, versionName);
        HashMap.put(17, Build.BOARD);
        HashMap.put(18, Guava.getSystemProperty("gsm.version.baseband"));
        HashMap.put(34, Build.BOOTLOADER);
        HashMap.put(19, Build.BRAND);
        int cpuCount = 1;
        try
        {
            // If listFiles returns null, the length access throws, the exception is caught and key
            // 20 stays 1.
            cpuCount = new File("/sys/devices/system/cpu/").listFiles(new Watermelon()).length;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        HashMap.put(20, String.valueOf(cpuCount));
        String PROCESSOR = "unknown";
        try
        {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true)
            {
                String line = bufferedReader.readLine();
                if (line == null)
                {
                    break;
                }
                // Only the first line containing model name or Hardware is used, and key 36 takes
                // the text after the first colon and its following whitespace. A line with no
                // whitespace after the colon makes index 1 throw, leaving unknown.
                if (line.contains("model name") || line.contains("Hardware"))
                {
                    PROCESSOR = line.split(":\\s+", 2)[1].trim();
                    break;
                }
            }
        }
        catch (Throwable ex)
        {
        }
        HashMap.put(36, PROCESSOR);
        String maxFreq = "unknown";
        StringBuilder sb = new StringBuilder();
        try
        {
            // cpu0's maximum frequency is read through a cat process. Only IOException is caught,
            // and empty output leaves unknown in key 21.
            String[] command = new String[2];
            command[0] = "/system/bin/cat";
            command[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            Process process = new ProcessBuilder(command).start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[24];
            while (true)
            {
                int read = inputStream.read(buffer);
                if (read == -1)
                {
                    break;
                }
                sb.append(new String(buffer));
            }
            inputStream.close();
        }
        catch (IOException ex)
        {
        }
        if (sb.length() != 0)
        {
            maxFreq = sb.toString().trim();
        }
        HashMap.put(21, maxFreq);
        IntentFilter IntentFilter = new IntentFilter();
        IntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        // Registering a null receiver for BATTERY_CHANGED returns the last sticky battery intent
        // without keeping a registration. A null result skips every battery key.
        Intent intent = context.registerReceiver(null, IntentFilter);
        if (intent != null)
        {
            // Status follows BatteryManager codes: 1 unknown, 2 charging, 3 discharging, 4 not
            // charging, 5 full. Other values, including the -1 default, leave key 24 unset.
            int intExtra = intent.getIntExtra("status", -1);
            if (intExtra != 1)
            {
                if (intExtra != 2)
                {
                    if (intExtra != 3)
                    {
                        if (intExtra != 4)
                        {
                            if (intExtra == 5)
                            {
                                HashMap.put(24, "电量已满");
                            }
                        }
                        else
                        {
                            HashMap.put(24, "未充电");
                        }
                    }
                    else
                    {
                        HashMap.put(24, "放电中");
                    }
                }
                else
                {
                    HashMap.put(24, "充电中");
                }
            }
            else
            {
                HashMap.put(24, "未知");
            }
            // Health codes 1 to 7 map to text for key 22; any other value leaves it unset.
            int intExtra2 = intent.getIntExtra("health", -1);
            switch (intExtra2)
            {
                default:
                    break;
                case 1:
                    HashMap.put(22, "unknown");
                    break;
                case 2:
                    HashMap.put(22, "良好");
                    break;
                case 3:
                    HashMap.put(22, "过热");
                    break;
                case 4:
                    HashMap.put(22, "坏死");
                    break;
                case 5:
                    HashMap.put(22, "过压");
                    break;
                case 6:
                    HashMap.put(22, "未知错误");
                    break;
                case 7:
                    HashMap.put(22, "过冷");
                    break;
            }
            double d = 0.0;
            try
            {
                // Capacity is read by reflection from the internal PowerProfile class. Any failure
                // leaves 0.0, stored as "0"; the long cast drops the fraction, and a negative
                // result is stored as unknown.
                Class<?> clazz = Class.forName("com.android.internal.os.PowerProfile");
                Object object = clazz.getConstructor(Context.class).newInstance(context);
                d = (Double) clazz.getMethod("getBatteryCapacity").invoke(object);
            }
            catch (Throwable t)
            {
            }
            long l = (long) d;
            HashMap.put(23, l >= 0 ? String.valueOf(l) : "unknown");
            HashMap.put(37, String.valueOf(Apple.getBatteryLevel(context)));
            // Plug type 1 is AC, 2 is USB and 4 is wireless; any other value, including unplugged,
            // leaves key 25 unset.
            int plugged = intent.getIntExtra("plugged", -1);
            if (plugged != 1)
            {
                if (plugged != 2)
                {
                    if (plugged == 4)
                    {
                        HashMap.put(25, "无线充电");
                    }
                }
                else
                {
                    HashMap.put(25, "USB充电");
                }
            }
            else
            {
                HashMap.put(25, "交流电");
            }
            // Voltage and temperature are stored exactly as the intent gives them, or as unknown
            // when negative, which includes the -1 default.
            int voltage = intent.getIntExtra("voltage", -1);
            HashMap.put(26, voltage >= 0 ? String.valueOf(voltage) : "unknown");
            int temperature = intent.getIntExtra("temperature", -1);
            String temperatureText;
            if (temperature >= 0)
            {
                temperatureText = String.valueOf(temperature);
            }
            else
            {
                temperatureText = "unknown";
            }
            HashMap.put(27, temperatureText);
        }
        try
        {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            // Keys 38 to 42 hold the volumes of streams 0 voice call, 4 alarm, 1 system, 3 music
            // and 2 ring. A failure stops filling the remaining keys.
            HashMap.put(38, String.valueOf(audioManager.getStreamVolume(0)));
            HashMap.put(39, String.valueOf(audioManager.getStreamVolume(4)));
            HashMap.put(40, String.valueOf(audioManager.getStreamVolume(1)));
            HashMap.put(41, String.valueOf(audioManager.getStreamVolume(3)));
            HashMap.put(42, String.valueOf(audioManager.getStreamVolume(2)));
        }
        catch (Throwable ex)
        {
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (Build.VERSION.SDK_INT >= 17)
        {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            HashMap.put(28, point.x + "*" + point.y);
        }
        // Brightness defaults to 125 when the setting is absent.
        HashMap.put(29, String.valueOf(Settings.System.getInt(context.getContentResolver(), "screen_brightness", 125)));
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo MemoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(MemoryInfo);
        long totalMem = 0;
        if (Build.VERSION.SDK_INT >= 16)
        {
            // totalMem divided by 1000000 gives decimal megabytes, so 4000000000 bytes becomes
            // 4000. Below API 16, key 30 stays 0.
            totalMem = MemoryInfo.totalMem / 1000000;
        }
        HashMap.put(30, String.valueOf(totalMem));
        return HashMap;
    }

    /**
     * Keys 1 and 2 hold 1 or 0 for the checkRoot and checkEmulator results.
     */
    public static Map<Integer, String> detectDeviceState(Context context)
    {
        AtomicBoolean initFlag = Solar.initFlag;
        Map<Integer, String> HashMap = new HashMap<>();
        HashMap.put(1, DeviceStateProbe.checkRoot() ? "1" : "0");
        HashMap.put(2, DeviceStateProbe.checkEmulator(context) ? "1" : "0");
        new SparseArray<>();
        try
        {
            // Keys 3 to 5 hold the strings extracted for ids 201, 203 and 204. Each is empty when
            // extract returns null and absent when the call throws.
            String feature = DeviceStateProbe.extract(TNative$aa.d71(new SparseArray<>(), context, 201), 201, String.class);
            if (feature == null)
            {
                feature = "";
            }
            HashMap.put(3, feature);
        }
        catch (Throwable ex)
        {
        }
        try
        {
            String feature = DeviceStateProbe.extract(TNative$aa.d71(new SparseArray<>(), context, 203), 203, String.class);
            if (feature == null)
            {
                feature = "";
            }
            HashMap.put(4, feature);
        }
        catch (Throwable ex)
        {
        }
        try
        {
            String feature = DeviceStateProbe.extract(TNative$aa.d71(new SparseArray<>(), context, 204), 204, String.class);
            if (feature == null)
            {
                feature = "";
            }
            HashMap.put(5, feature);
        }
        catch (Throwable ex)
        {
        }
        // At most one Pear is added, named by joining UrsaMinor.sdkName and deviceKey. Only its
        // value reaches key 6, which is empty when findVirtualApp returns empty text.
        ArrayList<Pear> arrayList = new ArrayList<>();
        String str = DeviceStateProbe.findVirtualApp(context);
        if (!TextUtils.isEmpty(str))
        {
            Pear Pear = new Pear();
            Pear.name = UrsaMinor.sdkName + UrsaMinor.deviceKey;
            Pear.value = str;
            arrayList.add(Pear);
        }
        if (arrayList.size() > 0)
        {
            Iterator<Pear> iterator = arrayList.iterator();
            while (iterator.hasNext())
            {
                Pear Pear = iterator.next();
                HashMap.put(6, Pear.value);
            }
        }
        else
        {
            HashMap.put(6, "");
        }
        String str2 = Apricot.getAccessibilityApps(context);
        HashMap.put(7, str2);
        // Key 8 is set to 1 only when findFrida returns non-empty text; otherwise it is absent,
        // not 0.
        if (!TextUtils.isEmpty(DeviceStateProbe.findFrida()))
        {
            HashMap.put(8, "1");
        }
        return HashMap;
    }
}
