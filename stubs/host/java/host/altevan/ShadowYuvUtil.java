/*
 * Rotate, mirror and scale each run a plane helper three times: once for Y at full size, then once
 * each for U and V at half width and height. The U and V offsets come from width*height and a
 * quarter of it. The JPEG and watermark paths instead turn the whole frame into an RGB
 * BufferedImage with toImage and work on it with ImageIO or Graphics2D. fromImage then converts it
 * back, taking U and V from the top-left pixel of each 2x2 block.
 */
package host.altevan;

import com.altevan.fhcommon.bean.FHWaterInfo;
import com.altevan.fhcommon.utils.YuvUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native library hfyuv behind YuvUtil: the frame work it does, in Java on I420
 * frames (a Y plane, then U and V at half width and height): NV21 to I420, rotate, mirror, crop,
 * scale, JPEG to and from I420, and the watermark drawn on a frame (text entries, type 100, in
 * the given font file when it loads; image entries, type 200, as RGB with an opacity).
 */
@Implements(YuvUtil.class)
public class ShadowYuvUtil {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void NV21ToI420(byte[] nv21, int width, int height, byte[] dst) {
        int ySize = width * height;
        System.arraycopy(nv21, 0, dst, 0, ySize);
        int quarter = ySize / 4;
        for (int i = 0; i < quarter; i++) {
            dst[ySize + i] = nv21[ySize + 2 * i + 1];
            dst[ySize + quarter + i] = nv21[ySize + 2 * i];
        }
    }

    @Implementation
    protected static void I420Rotate(byte[] src, int width, int height, byte[] dst, int degree) {
        int ySize = width * height;
        rotatePlane(src, 0, width, height, dst, 0, degree);
        rotatePlane(src, ySize, width / 2, height / 2, dst, ySize, degree);
        rotatePlane(src, ySize + ySize / 4, width / 2, height / 2, dst, ySize + ySize / 4, degree);
    }

    private static void rotatePlane(byte[] src, int from, int w, int h, byte[] dst, int to, int degree) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                byte v = src[from + y * w + x];
                switch (degree) {
                    case 90:
                        dst[to + x * h + (h - 1 - y)] = v;
                        break;
                    case 180:
                        dst[to + (h - 1 - y) * w + (w - 1 - x)] = v;
                        break;
                    case 270:
                        dst[to + (w - 1 - x) * h + y] = v;
                        break;
                    default:
                        dst[to + y * w + x] = v;
                        break;
                }
            }
        }
    }

    @Implementation
    protected static void yuvi420Mirror(byte[] src, int width, int height, byte[] dst) {
        int ySize = width * height;
        mirrorPlane(src, 0, width, height, dst);
        mirrorPlane(src, ySize, width / 2, height / 2, dst);
        mirrorPlane(src, ySize + ySize / 4, width / 2, height / 2, dst);
    }

    private static void mirrorPlane(byte[] src, int from, int w, int h, byte[] dst) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[from + y * w + x] = src[from + y * w + (w - 1 - x)];
            }
        }
    }

    /**
     * The cropWidth x cropHeight block at (left, top) of the frame.
     */
    @Implementation
    protected static void cropYUV(byte[] src, int width, int height, byte[] dst, int cropWidth, int cropHeight, int left, int top) {
        int srcY = width * height;
        int dstY = cropWidth * cropHeight;
        for (int y = 0; y < cropHeight; y++) {
            System.arraycopy(src, (top + y) * width + left, dst, y * cropWidth, cropWidth);
        }
        for (int y = 0; y < cropHeight / 2; y++) {
            int srcRow = (top / 2 + y) * (width / 2) + left / 2;
            System.arraycopy(src, srcY + srcRow, dst, dstY + y * (cropWidth / 2), cropWidth / 2);
            System.arraycopy(src, srcY + srcY / 4 + srcRow, dst, dstY + dstY / 4 + y * (cropWidth / 2), cropWidth / 2);
        }
    }

    /**
     * Scales the frame to width x height (nearest sample).
     */
    @Implementation
    protected static void compressYUV(byte[] src, int srcWidth, int srcHeight, byte[] dst, int width, int height, int type) {
        int srcY = srcWidth * srcHeight;
        int dstY = width * height;
        scalePlane(src, 0, srcWidth, srcHeight, dst, 0, width, height);
        scalePlane(src, srcY, srcWidth / 2, srcHeight / 2, dst, dstY, width / 2, height / 2);
        scalePlane(src, srcY + srcY / 4, srcWidth / 2, srcHeight / 2, dst, dstY + dstY / 4, width / 2, height / 2);
    }

    private static void scalePlane(byte[] src, int from, int sw, int sh, byte[] dst, int to, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            int sy = y * sh / dh;
            for (int x = 0; x < dw; x++) {
                dst[to + y * dw + x] = src[from + sy * sw + x * sw / dw];
            }
        }
    }

    @Implementation
    protected static void YUV420ToJPEG(byte[] data, int width, int height, String filename) {
        try {
            File file = new File(filename);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            ImageIO.write(toImage(data, width, height), "jpg", file);
        } catch (Exception e) {
            throw new IllegalStateException("YUV420ToJPEG " + filename, e);
        }
    }

    /**
     * The JPEG as I420 of its size (trimmed to even sides), written into out.
     */
    @Implementation
    protected static void JPEGToI420(String filename, byte[] out) {
        try {
            BufferedImage image = ImageIO.read(new File(filename));
            int width = image.getWidth() & ~1;
            int height = image.getHeight() & ~1;
            fromImage(image, width, height, out);
        } catch (Exception e) {
            throw new IllegalStateException("JPEGToI420 " + filename, e);
        }
    }

    /**
     * Draws the entries on a copy of the frame in result.
     */
    @Implementation
    protected static void water(String fontPath, byte[] i420, int width, int height, List<FHWaterInfo> infos, byte[] result) {
        BufferedImage frame = toImage(i420, width, height);
        Graphics2D g = frame.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (FHWaterInfo info : infos) {
            if (info.getnType() == 100 && info.getText() != null) {
                g.setFont(font(fontPath, (float) Math.max(1, info.getdScale())));
                g.setColor(new Color(info.getnColor_R(), info.getnColor_G(), info.getnColor_B()));
                FontMetrics metrics = g.getFontMetrics();
                g.drawString(info.getText(), info.getnLocation_x(), info.getnLocation_y() + metrics.getAscent());
            } else if (info.getnType() == 200 && info.getData() != null) {
                int w = info.getnWidth();
                int h = info.getnHeight();
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                int alpha = (int) Math.round(Math.max(0, Math.min(1, info.getdScale())) * 255);
                byte[] rgb = info.getData();
                for (int i = 0; i < w * h && i * 3 + 2 < rgb.length; i++) {
                    int argb = (alpha << 24) | ((rgb[i * 3] & 0xFF) << 16) | ((rgb[i * 3 + 1] & 0xFF) << 8) | (rgb[i * 3 + 2] & 0xFF);
                    image.setRGB(i % w, i / w, argb);
                }
                g.drawImage(image, info.getnLocation_x(), info.getnLocation_y(), w + info.getExLen_x(), h + info.getExLen_y(), null);
            }
        }
        g.dispose();
        fromImage(frame, width, height, result);
    }

    private static Font font(String fontPath, float size) {
        try {
            File file = new File(fontPath);
            if (file.isFile()) {
                return Font.createFont(Font.TRUETYPE_FONT, file).deriveFont(size);
            }
        } catch (Exception ignored) {
        }
        return new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(size));
    }

    private static BufferedImage toImage(byte[] i420, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int uPlane = width * height;
        int vPlane = uPlane + uPlane / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * (width / 2) + x / 2;
                int yy = Math.max((i420[y * width + x] & 0xFF) - 16, 0) * 1192;
                int u = (i420[uPlane + c] & 0xFF) - 128;
                int v = (i420[vPlane + c] & 0xFF) - 128;
                int r = clamp((yy + 1634 * v) >> 10);
                int gr = clamp((yy - 833 * v - 400 * u) >> 10);
                int b = clamp((yy + 2066 * u) >> 10);
                image.setRGB(x, y, (r << 16) | (gr << 8) | b);
            }
        }
        return image;
    }

    private static void fromImage(BufferedImage image, int width, int height, byte[] out) {
        int uIndex = width * height;
        int vIndex = uIndex + uIndex / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                out[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    out[uIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
