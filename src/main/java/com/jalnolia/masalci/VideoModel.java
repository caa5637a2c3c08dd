/*
 * Mutable data holder for one list item: string fields for paths, thumbnail, texts, category,
 * duration, id, rating and a check flag, plus a selection boolean. VideoRecyclerAdapter reads
 * these fields to fill a row and to start playback, and writes newText back when the check icon is
 * toggled.
 */
package com.jalnolia.masalci;

public class VideoModel {
    private String mFilePath;
    private String mVideoThumb;
    private String mPicPath;
    private String mMasalText;
    /**
     * The adapter calls trim() on the title, category and duration, so these must be set before a
     * row is bound.
     */
    private String mTitleText;
    private String mKategoriText;
    /**
     * Check state read by the adapter: "1" and "2" pick different icons, and any other value,
     * including null, shows the unchecked icon; toggling writes "0" or "2".
     */
    private String yeni;
    private String midText;
    private String oylama;
    private String mSureText;
    private boolean isSelected;

    public VideoModel() {

    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getPicPath() {
        return mPicPath;
    }

    public String getKategoriText() {
        return mKategoriText;
    }

    public String getMasalText() {
        return mMasalText;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public String getSureText() {
        return mSureText;
    }
    public String getnewText() {
        return yeni;
    }

    public String getoylamaText() {
        return oylama;
    }

    public String getidText() {
        return midText;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;

    }

    public void setPicPath(String mPicPath) {
        this.mPicPath = mPicPath;
    }

    public void setMasalText(String mMasalText) {
        this.mMasalText = mMasalText;
    }

    public void setTitleText(String mTitleText) {
        this.mTitleText = mTitleText;
    }

    public void setKategoriText(String mKategoriText) {
        this.mKategoriText = mKategoriText;
    }

    public void setnewText(String yeni) {
        this.yeni = yeni;
    }
    public void setoylamaText(String oylama) {
        this.oylama = oylama;
    }
    public void setidText(String midText) {
        this.midText = midText;
    }

    public void setSureText(String mSureText) {
        this.mSureText = mSureText;
    }
    public String getVideoThumb() {
        return mVideoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.mVideoThumb = videoThumb;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
