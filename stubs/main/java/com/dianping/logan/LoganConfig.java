package com.dianping.logan;

/**
 * Stands in for the configuration of Meituan-Dianping's Logan log library (see Logan): where the
 * day files are written (path) and the library's cache folder and AES key/IV, which the plain
 * stand-in keeps but does not use.
 */
public final class LoganConfig {

    final String cachePath;
    final String path;
    final byte[] encryptKey16;
    final byte[] encryptIv16;

    private LoganConfig(Builder builder) {
        cachePath = builder.cachePath;
        path = builder.path;
        encryptKey16 = builder.encryptKey16;
        encryptIv16 = builder.encryptIv16;
    }

    public static final class Builder {
        private String cachePath;
        private String path;
        private byte[] encryptKey16;
        private byte[] encryptIv16;

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            this.encryptKey16 = encryptKey16;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIv16) {
            this.encryptIv16 = encryptIv16;
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(this);
        }
    }
}
