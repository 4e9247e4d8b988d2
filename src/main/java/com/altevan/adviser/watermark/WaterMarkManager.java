/*
 * Keeps the watermark settings saved by type (one time mark, one location mark, a text list and an
 * image list) plus the latest address; apply turns them into drawing entries for YuvUtil.water on
 * each frame. Image marks are decoded when saved, and imageMarks and images stay index-aligned
 * because a mark is kept only if its image decoded. Margins and text size are multiplied by width
 * / 360 at draw time. Text is drawn with a font file read from the download folder.
 */
package com.altevan.adviser.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altevan.FHLiveSessionParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.utils.DateUtil;
import com.altevan.bean.FHWaterMarkInfo;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHWaterInfo;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.fhcommon.utils.YuvUtil;
import com.altevan.listener.WaterMarkBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the app's own watermarks (FHLiveSessionParams.customWaterMark) on the video frames: the
 * time, the address, texts and images, each placed in 360-wide units scaled to the frame.
 */
public class WaterMarkManager {
    private static WaterMarkManager instance;

    private FHWaterMarkInfo timeMark;
    private FHWaterMarkInfo locationMark;
    /**
     * saveTypeTwoMarks replaces this list as a whole; the list passed in is stored as it is.
     */
    private List<FHWaterMarkInfo> textMarks = new ArrayList<>();
    private List<FHWaterMarkInfo> imageMarks = new ArrayList<>();
    /** Each image mark's pixels (RGB) and size, decoded once when the marks are saved. */
    private List<FHWaterInfo> images = new ArrayList<>();
    /**
     * Empty until saveLocation is called; while empty, the location mark is skipped.
     */
    private String location = "";

    public static WaterMarkManager getInstance() {
        if (instance == null) {
            instance = new WaterMarkManager();
        }
        return instance;
    }

    public void saveTypeZeroMark(FHWaterMarkInfo info) {
        timeMark = info;
    }

    public void saveTypeOneMark(FHWaterMarkInfo info) {
        locationMark = info;
    }

    public void saveTypeTwoMarks(List<FHWaterMarkInfo> infos) {
        textMarks = infos;
    }

    /**
     * Both lists are rebuilt together so imageMarks.get(i) always pairs with images.get(i); a mark
     * whose image does not decode is dropped here, not at draw time.
     */
    public void saveTypeThreeMarks(List<FHWaterMarkInfo> infos) {
        imageMarks = new ArrayList<>();
        images = new ArrayList<>();
        for (FHWaterMarkInfo mark : infos) {
            FHWaterInfo image = decode(mark.getImage());
            if (image != null) {
                imageMarks.add(mark);
                images.add(image);
            }
        }
    }

    public FHWaterMarkInfo getLocationWaterMark() {
        return locationMark;
    }

    public void saveLocation(String address) {
        location = address;
    }

    /**
     * Draws the marks on the I420 frame data (width x height) into out and returns out; with no
     * mark to draw, data is returned as it is.
     */
    public byte[] apply(byte[] data, int width, int height, byte[] out) {
        // Example: a 720-wide frame gives scale 2.0 and text size 26, and a margin of 10 becomes
        // 20 pixels.
        double scale = width / 360.0;
        int textSize = (int) (13 * scale);
        List<FHWaterInfo> infos = new ArrayList<>();
        if (timeMark != null) {
            // The time text is the configured prefix plus the current time shifted back by
            // LiveState's timeOffset, rebuilt on every frame.
            String time = FHLiveSessionParams.getTimeStr() + DateUtil.formatByTimeZone(System.currentTimeMillis() - LiveState.getInstance().timeOffset);
            infos.add(text(time, timeMark, scale, textSize));
        }
        if (locationMark != null && !StringUtil.isEmpty(location)) {
            infos.add(text(location, locationMark, scale, textSize));
        }
        for (FHWaterMarkInfo mark : textMarks) {
            if (!StringUtil.isEmpty(mark.getText())) {
                infos.add(text(mark.getText(), mark, scale, textSize));
            }
        }
        for (int i = 0; i < imageMarks.size(); i++) {
            infos.add(image(images.get(i), imageMarks.get(i), scale));
        }
        // With nothing to draw, out is left untouched, so callers must use the returned array
        // rather than out.
        if (infos.isEmpty()) {
            return data;
        }
        // The font is simhei.otf in the download folder; every text entry is drawn with it.
        YuvUtil.water(FHFileDirUtil.getDownload(FHTellerParams.getmContext()) + File.separator + "simhei.otf", data, width, height, infos, out);
        return out;
    }

    private static FHWaterInfo text(String text, FHWaterMarkInfo mark, double scale, int textSize) {
        FHWaterInfo info = new FHWaterInfo();
        info.setnType(100);
        info.setText(text);
        info.setnLocation_x((int) (mark.getMarginLeft() * scale));
        info.setnLocation_y((int) (mark.getMarginTop() * scale));
        int color = FHLiveSessionParams.getWaterMarkTextColor();
        // The color is read as 0xRRGGBB: 0xFF8000 gives R 255, G 128, B 0, and any alpha byte is
        // dropped.
        info.setnColor_R((color >> 16) & 0xFF);
        info.setnColor_G((color >> 8) & 0xFF);
        info.setnColor_B(color & 0xFF);
        info.setdThickness(1.0);
        info.setdScale(textSize);
        return info;
    }

    /**
     * The image file as RGB bytes at its own size; null when it does not decode.
     */
    private static FHWaterInfo decode(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Once decodeFile returns, outWidth and outHeight hold the size stored below; if
        // toRgbBytes gives null, the mark is dropped.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        byte[] rgb = WaterMarkBuilder.toRgbBytes(BitmapFactory.decodeFile(path, opt));
        if (rgb == null) {
            return null;
        }
        FHWaterInfo info = new FHWaterInfo();
        info.setnWidth(opt.outWidth);
        info.setnHeight(opt.outHeight);
        info.setData(rgb);
        return info;
    }

    /**
     * The decoded image placed on the frame, drawn scaled to it (ExLen_x/y) with opacity
     * 1 - alpha/100.
     */
    private static FHWaterInfo image(FHWaterInfo decoded, FHWaterMarkInfo mark, double scale) {
        FHWaterInfo info = new FHWaterInfo();
        info.setnType(200);
        info.setnLocation_x((int) (mark.getMarginLeft() * scale));
        info.setnLocation_y((int) (mark.getMarginTop() * scale));
        // Example: alpha 30 gives 0.7, alpha 0 gives 1.0 (fully opaque) and alpha 100 gives 0.
        info.setdScale((100 - mark.getAlpha()) / 100.0);
        info.setnWidth(decoded.getnWidth());
        info.setnHeight(decoded.getnHeight());
        // ExLen is the scaled size halved minus the image's own size: a 100-wide image gives
        // 100*2.0/2 - 100 = 0 on a 720-wide frame and 100*3.0/2 - 100 = 50 on a 1080-wide one.
        info.setExLen_x((int) (decoded.getnWidth() * scale / 2.0) - decoded.getnWidth());
        info.setExLen_y((int) (decoded.getnHeight() * scale / 2.0) - decoded.getnHeight());
        info.setData(decoded.getData());
        return info;
    }
}
