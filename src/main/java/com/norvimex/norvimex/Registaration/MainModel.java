package com.norvimex.norvimex.Registaration;

/**
 * One completed link under URL_COMPLETE/<uid>/<urlID>, stored as its urlID.
 */
public class MainModel {
    private String UrlID;

    public MainModel(String urlID) {
        UrlID = urlID;
    }

    public String getUrlID() {
        return UrlID;
    }
}
