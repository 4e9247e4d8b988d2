/*
 * Builds the watermark entries that other code reads from textInfos: rows of tip text, an optional
 * characters line and an optional downloaded image. updateWaterMarks clears the list and derives
 * scale = width / 360 from the sub-stream resolution and orientation. It then adds text entries
 * synchronously and starts an image download whose decoded pixels are appended later from the
 * callback. Positions are base values multiplied by scale. A single lazily created instance holds
 * all of this state.
 */
package com.altevan.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altevan.FHLiveSessionParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHWaterImgInfo;
import com.altevan.adviser.bean.FHWaterStain;
import com.altevan.fhcommon.OkHttpUtils;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FHWaterInfo;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.okhttp.callback.FileCallBack;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class WaterMarkBuilder {
    private static WaterMarkBuilder instance;
    /**
     * This list is rebuilt on every updateWaterMarks call. The image entry may be appended after
     * that call has returned.
     */
    List<FHWaterInfo> textInfos = new ArrayList();
    List<FHWaterInfo> pendingInfos = new ArrayList();
    /**
     * The left text margin in base units. textScale = baseSpacing * scale.
     */
    private int baseSpacing = 4;
    /**
     * The row pitch in base units: tip row n sits at n * fontSize before scaling.
     */
    private int fontSize = 18;
    private int imageMarginY = 80;
    int lineHeight = 50;
    /**
     * These initial values hold until updateScaleForQuality first runs. buildTextInfo treats a
     * defaultScale still equal to 13.0 as that not having happened.
     */
    double defaultScale = 13.0d;
    double scale = 3.0d;
    int textScale = 10;
    private int textMarginY = 120;

    /**
     * Divides a pixel width by 360, kept to three decimals with half-up rounding (mode 4). For
     * example, 720 gives 2.0 and 1280 gives 3.556.
     */
    private static double scaleRatio(double DEFAULT_VIDEO_RESOLUTION) {
        return new BigDecimal(Double.toString(DEFAULT_VIDEO_RESOLUTION)).divide(new BigDecimal(Double.toString(360.0d)), 3, 4).doubleValue();
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static WaterMarkBuilder getInstance() {
        if (instance == null) {
            instance = new WaterMarkBuilder();
        }
        return instance;
    }

    final FHWaterInfo buildTextInfo(String cha, int marginLeft, int marginTop, double textSize) {
        FHWaterInfo chainfo = new FHWaterInfo();
        // The location is the base margin times the scale in force at this moment.
        chainfo.setnLocation_x((int) (((double) marginLeft) * this.scale));
        chainfo.setnLocation_y((int) (((double) marginTop) * this.scale));
        chainfo.setText(cha);
        chainfo.setnType(100);
        int r = 255;
        int g = 255;
        int b = 255;
        try {
            // Red comes from bits 16-23 of the configured colour int, green from bits 8-15 and
            // blue from bits 0-7. r is assigned last, so if any read throws, all three stay 255
            // (white).
            int red = (16711680 & FHLiveSessionParams.getWaterMarkTextColor()) >> 16;
            g = (0xff00 & FHLiveSessionParams.getWaterMarkTextColor()) >> 8;
            b = 255 & FHLiveSessionParams.getWaterMarkTextColor();
            r = red;
        } catch (Exception e) {
            g = 255;
            b = 255;
        }
        chainfo.setnColor_R(r);
        chainfo.setnColor_G(g);
        chainfo.setnColor_B(b);
        chainfo.setdThickness(1.0d);
        // Recomputes the scale when the defaults look untouched. The location above already used
        // the previous scale, and the size written below is the textSize argument.
        if (this.defaultScale == 13.0d) {
            updateScaleForQuality();
        }
        chainfo.setdScale(textSize);
        return chainfo;
    }

    private FHWaterInfo buildDefaultTextInfo(String cha, int marginLeft, int marginTop) {
        return buildTextInfo(cha, marginLeft, marginTop, this.defaultScale);
    }

    /**
     * Maps the sub-stream resolution code and orientation to a frame width, then derives every
     * scaled field from it. Example, portrait code 7: width 720, scale 2.0, textScale 8,
     * lineHeight 18, textMarginY 54, imageMarginY 36, defaultScale 26.0.
     */
    public final void updateScaleForQuality() {
        int videoQuality = AlteVanParams.getSubStreamResolution();
        int width;
        // Codes other than 3, 5, 7 and 10 fall back to 540. For code 10 the width is smaller when
        // the video channel type is "netease".
        if (AlteVanParams.isLandscapeVieo()) {
            if (videoQuality == 3) {
                width = 640;
            } else if (videoQuality == 5) {
                width = 960;
            } else if (videoQuality == 7) {
                width = 1280;
            } else if (videoQuality == 10) {
                width = AlteVanParams.getVideoChannelType().equals("netease") ? 1280 : 1920;
            } else {
                width = 540;
            }
        } else if (videoQuality == 3) {
            width = 360;
        } else if (videoQuality == 5) {
            width = 540;
        } else if (videoQuality == 7) {
            width = 720;
        } else if (videoQuality == 10) {
            width = AlteVanParams.getVideoChannelType().equals("netease") ? 720 : 1080;
        } else {
            width = 540;
        }
        double newScale = scaleRatio((double) width);
        this.scale = newScale;
        this.textScale = (int) (((double) this.baseSpacing) * this.scale);
        this.lineHeight = this.fontSize;
        this.textMarginY = this.fontSize * 3;
        this.imageMarginY = this.fontSize * 2;
        this.defaultScale = ((double) 13) * this.scale;
    }

    public final void updateWaterMarks(String waterMarkTip) {
        // Clearing first means a hidden watermark or a null stain leaves the list empty.
        this.textInfos.clear();
        // Rescaling also resets textMarginY, which undoes the override a previous call may have
        // made below.
        updateScaleForQuality();
        if (FHTellerParams.isShowWaterMark()) {
            FHWaterStain fhWaterStain = FHTellerParams.getFhWaterStain();
            if (fhWaterStain == null) {
                return;
            }
            if (!StringUtil.isEmpty(waterMarkTip)) {
                int waterMarkRowStartIndex = 3;
                // Without a characters line (customer identity, flag not "1", or empty
                // characters), tips start at row 2, the slot the characters line would use.
                // textMarginY drops to imageMarginY for the same reason.
                if (AlteVanParams.getIdentity().equals("customer") || fhWaterStain.getCharactersFlag() == null || !fhWaterStain.getCharactersFlag().equals("1") || StringUtil.isEmpty(fhWaterStain.getCharacters())) {
                    waterMarkRowStartIndex = 2;
                    this.textMarginY = this.imageMarginY;
                }
                // Long tips are cut into 16-character rows. Example: 40 characters, start row 3,
                // fontSize 18 give rows at y 54, 72 and 90 holding 16, 16 and 8 characters. Each y
                // is then multiplied by scale.
                if (waterMarkTip.length() > 16) {
                    int waterMaskRowNumber = waterMarkTip.length() / 16;
                    int remindLen = waterMarkTip.length() % 16;
                    for (int i = 0; i < waterMaskRowNumber; i++) {
                        this.textInfos.add(buildDefaultTextInfo(waterMarkTip.substring(i * 16, (i + 1) * 16), this.textScale, (i + waterMarkRowStartIndex) * this.fontSize));
                    }
                    if (remindLen > 0) {
                        this.textInfos.add(buildDefaultTextInfo(waterMarkTip.substring(waterMaskRowNumber * 16), this.textScale, (waterMaskRowNumber + waterMarkRowStartIndex) * this.fontSize));
                    }
                } else {
                    // A tip of at most 16 characters sits at textMarginY: 54 normally, or 36 when
                    // no characters line is shown.
                    this.textInfos.add(buildDefaultTextInfo(waterMarkTip, this.textScale, this.textMarginY));
                }
            }
            // The customer identity gets only the tip. Other identities may also get the
            // characters line and the image.
            if (!AlteVanParams.getIdentity().equals("customer")) {
                if (!(fhWaterStain.getCharactersFlag() == null || !fhWaterStain.getCharactersFlag().equals("1") || StringUtil.isEmpty(fhWaterStain.getCharacters()))) {
                    // The characters line sits at imageMarginY, which is row 2 of the tip grid, so
                    // tip rows starting at 3 fall below it.
                    this.textInfos.add(buildTextInfo(fhWaterStain.getCharacters(), this.textScale, this.imageMarginY, this.defaultScale));
                }
                if (!(fhWaterStain.getImageFlag() == null || !fhWaterStain.getImageFlag().equals("1") || StringUtil.isEmpty(fhWaterStain.getImage()))) {
                    // The image setting is a JSON string. A null parse result or an empty address
                    // skips the image.
                    final FHWaterImgInfo imgInfo = (FHWaterImgInfo) GsonUtil.fromJson(fhWaterStain.getImage(), FHWaterImgInfo.class);
                    if (imgInfo != null && !StringUtil.isEmpty(imgInfo.getAddress())) {
                        // Saves the download as waterMark.jpg in the image directory and requests
                        // an unencoded body on a connection that is closed afterwards.
                        OkHttpUtils.get().url(imgInfo.getAddress()).addHeader("Connection", "close").addHeader("Accept-Encoding", "identity").build().execute(new FileCallBack(FHFileDirUtil.getImg(FHLog.getmContext()), "waterMark.jpg") {
                            @Override
                            public void onResponse(File response, int id) {
                                String path = ((File) response).getAbsolutePath();
                                FHWaterImgInfo fhWaterImgInfo = imgInfo;
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                // Decoding as ARGB_8888 gives four bytes per pixel, the layout
                                // toRgbBytes expects.
                                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                opt.inJustDecodeBounds = false;
                                Bitmap bmp = BitmapFactory.decodeFile(path, opt);
                                int width = opt.outWidth;
                                int high = opt.outHeight;
                                // The target size is half the image size times scale, and ExLen
                                // carries the difference. Example: a 200x100 image at scale 3.0
                                // targets 300x150, so ExLen is 100 and 50.
                                int destWidth = (int) ((WaterMarkBuilder.this.scale * ((double) opt.outWidth)) / 2.0d);
                                int destHigh = (int) ((WaterMarkBuilder.this.scale * ((double) opt.outHeight)) / 2.0d);
                                byte[] rgbBytes = toRgbBytes(bmp);
                                if (rgbBytes != null) {
                                    FHWaterInfo waterimgInfo = new FHWaterInfo();
                                    waterimgInfo.setnType(200);
                                    waterimgInfo.setnLocation_x((int) ((((double) fhWaterImgInfo.getMarginLeft()) * WaterMarkBuilder.this.scale) / 2.0d));
                                    waterimgInfo.setnLocation_y((int) ((((double) fhWaterImgInfo.getMarginTop()) * WaterMarkBuilder.this.scale) / 2.0d));
                                    // dScale = (100 - alpha) / 100, so alpha 30 gives 0.7 and
                                    // alpha 0 gives 1.0.
                                    waterimgInfo.setdScale(((double) (100 - fhWaterImgInfo.getAlpha())) / 100.0d);
                                    waterimgInfo.setnWidth(width);
                                    waterimgInfo.setnHeight(high);
                                    waterimgInfo.setExLen_x(destWidth - width);
                                    waterimgInfo.setExLen_y(destHigh - high);
                                    waterimgInfo.setData(rgbBytes);
                                    // Appended whenever the download finishes, to whatever the
                                    // list holds at that time.
                                    WaterMarkBuilder.this.textInfos.add(waterimgInfo);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Failures are only logged. The text entries stay and the image
                                // entry is simply absent.
                                FHLog.addLog("[服务器交互] [error]" + e.toString());
                            }
                        });
                    }
                }
            }
        }
    }

    // Drops the fourth byte of every 4-byte pixel, keeping the first three channels.
    public static byte[] toRgbBytes(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        // The buffer is sized by getByteCount. A 2x2 ARGB_8888 bitmap gives 16 bytes here and 12
        // in the result.
        ByteBuffer buffer = ByteBuffer.allocate(bm.getByteCount());
        bm.copyPixelsToBuffer(buffer);
        byte[] rgba = buffer.array();
        byte[] pixels = new byte[((rgba.length / 4) * 3)];
        int count = rgba.length / 4;
        for (int i = 0; i < count; i++) {
            pixels[i * 3] = rgba[i * 4];
            pixels[(i * 3) + 1] = rgba[(i * 4) + 1];
            pixels[(i * 3) + 2] = rgba[(i * 4) + 2];
        }
        return pixels;
    }
}
