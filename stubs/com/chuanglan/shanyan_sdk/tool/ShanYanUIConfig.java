// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Look of the auth page, made with {@link Builder}. Sizes and offsets are in dp (text sizes in
 * sp); an offset of -1 means "not set".
 */
public class ShanYanUIConfig {

    /** A view the app adds to the auth page. */
    public static class CustomView {
        public final View view;
        /** Clicking the view closes the auth page. */
        public final boolean finishOnClick;
        /** Second flag as given by the app; kept, not used for placement. */
        public final boolean type;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishOnClick, boolean type, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.type = type;
            this.listener = listener;
        }
    }

    private String navText = "免密登录";
    private boolean authNavHidden;
    private int navTextSize = 17;
    private Drawable logoImgPath;
    private int logoWidth = 70;
    private int logoHeight = 70;
    private int numFieldOffsetY = -1;
    private int numFieldOffsetBottomY = -1;
    private int numberColor = Color.BLACK;
    private int numberSize = 18;
    private boolean numberBold;
    private int sloganOffsetY = -1;
    private int sloganOffsetBottomY = -1;
    private int sloganTextSize = 12;
    private int sloganTextColor = Color.GRAY;
    private int logBtnOffsetY = -1;
    private int logBtnOffsetBottomY = -1;
    private Drawable logBtnImgPath;
    private boolean checkBoxHidden;
    private Drawable checkedImgPath;
    private Drawable uncheckedImgPath;
    private boolean privacyState;
    private int privacyOffsetBottomY = -1;
    private boolean privacyOffsetGravityLeft;
    private int privacyBaseColor = Color.GRAY;
    private int privacyLinkColor = Color.BLUE;
    private boolean privacySmhHidden;
    private String privacyOneName;
    private String privacyOneUrl;
    private String privacyTwoName;
    private String privacyTwoUrl;
    private String[] privacyText = {"同意", "和", "、", "", ""};
    private final List<CustomView> customViews = new ArrayList<>();

    private ShanYanUIConfig() {
    }

    public String getNavText() { return navText; }
    public boolean isAuthNavHidden() { return authNavHidden; }
    public int getNavTextSize() { return navTextSize; }
    public Drawable getLogoImgPath() { return logoImgPath; }
    public int getLogoWidth() { return logoWidth; }
    public int getLogoHeight() { return logoHeight; }
    public int getNumFieldOffsetY() { return numFieldOffsetY; }
    public int getNumFieldOffsetBottomY() { return numFieldOffsetBottomY; }
    public int getNumberColor() { return numberColor; }
    public int getNumberSize() { return numberSize; }
    public boolean isNumberBold() { return numberBold; }
    public int getSloganOffsetY() { return sloganOffsetY; }
    public int getSloganOffsetBottomY() { return sloganOffsetBottomY; }
    public int getSloganTextSize() { return sloganTextSize; }
    public int getSloganTextColor() { return sloganTextColor; }
    public int getLogBtnOffsetY() { return logBtnOffsetY; }
    public int getLogBtnOffsetBottomY() { return logBtnOffsetBottomY; }
    public Drawable getLogBtnImgPath() { return logBtnImgPath; }
    public boolean isCheckBoxHidden() { return checkBoxHidden; }
    public Drawable getCheckedImgPath() { return checkedImgPath; }
    public Drawable getUncheckedImgPath() { return uncheckedImgPath; }
    public boolean getPrivacyState() { return privacyState; }
    public int getPrivacyOffsetBottomY() { return privacyOffsetBottomY; }
    public boolean isPrivacyOffsetGravityLeft() { return privacyOffsetGravityLeft; }
    public int getPrivacyBaseColor() { return privacyBaseColor; }
    public int getPrivacyLinkColor() { return privacyLinkColor; }
    public boolean isPrivacySmhHidden() { return privacySmhHidden; }
    public String getPrivacyOneName() { return privacyOneName; }
    public String getPrivacyOneUrl() { return privacyOneUrl; }
    public String getPrivacyTwoName() { return privacyTwoName; }
    public String getPrivacyTwoUrl() { return privacyTwoUrl; }
    /** The five texts around the agreement names: before, between each pair, after. */
    public String[] getPrivacyText() { return privacyText.clone(); }
    public List<CustomView> getCustomViews() { return Collections.unmodifiableList(customViews); }

    /** Chained setters; {@link #build()} gives the config. */
    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setNavText(String text) { c.navText = text; return this; }
        public Builder setAuthNavHidden(boolean hidden) { c.authNavHidden = hidden; return this; }
        public Builder setNavTextSize(int sp) { c.navTextSize = sp; return this; }
        public Builder setLogoImgPath(Drawable logo) { c.logoImgPath = logo; return this; }
        public Builder setLogoWidth(int dp) { c.logoWidth = dp; return this; }
        public Builder setLogoHeight(int dp) { c.logoHeight = dp; return this; }
        public Builder setNumFieldOffsetY(int dp) { c.numFieldOffsetY = dp; return this; }
        public Builder setNumFieldOffsetBottomY(int dp) { c.numFieldOffsetBottomY = dp; return this; }
        public Builder setNumberColor(int color) { c.numberColor = color; return this; }
        public Builder setNumberSize(int sp) { c.numberSize = sp; return this; }
        public Builder setNumberBold(boolean bold) { c.numberBold = bold; return this; }
        public Builder setSloganOffsetY(int dp) { c.sloganOffsetY = dp; return this; }
        public Builder setSloganOffsetBottomY(int dp) { c.sloganOffsetBottomY = dp; return this; }
        public Builder setSloganTextSize(int sp) { c.sloganTextSize = sp; return this; }
        public Builder setSloganTextColor(int color) { c.sloganTextColor = color; return this; }
        public Builder setLogBtnOffsetY(int dp) { c.logBtnOffsetY = dp; return this; }
        public Builder setLogBtnOffsetBottomY(int dp) { c.logBtnOffsetBottomY = dp; return this; }
        public Builder setLogBtnImgPath(Drawable background) { c.logBtnImgPath = background; return this; }
        public Builder setCheckBoxHidden(boolean hidden) { c.checkBoxHidden = hidden; return this; }
        public Builder setCheckedImgPath(Drawable checked) { c.checkedImgPath = checked; return this; }
        public Builder setUncheckedImgPath(Drawable unchecked) { c.uncheckedImgPath = unchecked; return this; }
        /** Whether the agreement box starts ticked. */
        public Builder setPrivacyState(boolean checked) { c.privacyState = checked; return this; }
        public Builder setPrivacyOffsetBottomY(int dp) { c.privacyOffsetBottomY = dp; return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { c.privacyOffsetGravityLeft = left; return this; }

        /** Colour of the plain agreement text and of the agreement names. */
        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            c.privacyBaseColor = baseColor;
            c.privacyLinkColor = linkColor;
            return this;
        }

        /** Hide the 《》 marks around agreement names. */
        public Builder setPrivacySmhHidden(boolean hidden) { c.privacySmhHidden = hidden; return this; }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            c.privacyTwoName = name;
            c.privacyTwoUrl = url;
            return this;
        }

        public Builder setPrivacyText(String before, String between1, String between2, String between3,
                                      String after) {
            c.privacyText = new String[]{before, between1, between2, between3, after};
            return this;
        }

        /**
         * Adds the app's view to the page (with its own layout params). A click runs
         * {@code listener} (may be null) and, with {@code finishOnClick}, closes the page.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean type,
                                     ShanYanCustomInterface listener) {
            if (view != null) {
                c.customViews.add(new CustomView(view, finishOnClick, type, listener));
            }
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
