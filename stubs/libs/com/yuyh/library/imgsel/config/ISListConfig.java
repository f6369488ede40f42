// Stand-in for the image selector library (com.yuyh.library.imgsel), which no registry serves here: how the
// picker behaves, made with ISListConfig.Builder.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {

    public String title = "图片";
    public boolean multiSelect = true;
    /** Opens with the images chosen last time already chosen. */
    public boolean rememberSelected;
    /** Cropping belongs to single selection, which the callers never use: these are kept, no crop is made. */
    public boolean needCrop;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 400;
    public int outputY = 400;
    /** A first row "拍照" that takes a photo and returns it at once. */
    public boolean needCamera = true;
    public int maxNum = 9;

    public static class Builder {

        private final ISListConfig config = new ISListConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
