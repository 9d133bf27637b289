/*
 * Holds one link entry as six strings: the address, its id, title, description, coin amount and a
 * type code. It has a no-argument constructor and a getter and setter for each field.
 * URLShowActivity builds one from each matching child of URL_LINK, and URLAdapter reads it to fill
 * a row and to choose which screen opens the address.
 */
package com.norvimex.norvimex.URL;

public class MobileViewModel {

    private String MainURL;
    private String UrlID;
    private String UrlTitle;
    private String UrlDesc;
    /**
     * Kept as text: URLAdapter shows it after a label and passes it on unparsed as the COINS
     * extra.
     */
    private String UrlCoins;
    /**
     * Compared case-insensitively with "1", "2" and "3" when a row is tapped; any other value
     * opens nothing.
     */
    private String UrlType;

    public MobileViewModel() {
    }

    public MobileViewModel(String mainURL, String urlID, String urlTitle, String urlDesc, String urlCoins, String urlType) {
        MainURL = mainURL;
        UrlID = urlID;
        UrlTitle = urlTitle;
        UrlDesc = urlDesc;
        UrlCoins = urlCoins;
        UrlType = urlType;
    }

    public String getMainURL() {
        return MainURL;
    }

    public void setMainURL(String mainURL) {
        MainURL = mainURL;
    }

    public String getUrlID() {
        return UrlID;
    }

    public void setUrlID(String urlID) {
        UrlID = urlID;
    }

    public String getUrlTitle() {
        return UrlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        UrlTitle = urlTitle;
    }

    public String getUrlDesc() {
        return UrlDesc;
    }

    public void setUrlDesc(String urlDesc) {
        UrlDesc = urlDesc;
    }

    public String getUrlCoins() {
        return UrlCoins;
    }

    public void setUrlCoins(String urlCoins) {
        UrlCoins = urlCoins;
    }

    public String getUrlType() {
        return UrlType;
    }

    public void setUrlType(String urlType) {
        UrlType = urlType;
    }
}
