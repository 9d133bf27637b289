/*
 * Holds one home entry's name, id and hide flag; HomeActivity fills it from database fields and
 * HomeItemAdapter reads the name for the label, icon and tap target. The no-argument constructor
 * and setters allow an instance to be created empty and filled in later.
 */
package com.norvimex.norvimex.Home;

public class HomeModel {
    private String  HomeName, HomeID, HomeHideOrNot;

    public HomeModel() {
    }

    public HomeModel(String homeName, String homeID, String homeHideOrNot) {
        HomeName = homeName;
        HomeID = homeID;
        HomeHideOrNot = homeHideOrNot;
    }

    public String getHomeName() {
        return HomeName;
    }

    public void setHomeName(String homeName) {
        HomeName = homeName;
    }

    public String getHomeID() {
        return HomeID;
    }

    public void setHomeID(String homeID) {
        HomeID = homeID;
    }

    public String getHomeHideOrNot() {
        return HomeHideOrNot;
    }

    public void setHomeHideOrNot(String homeHideOrNot) {
        HomeHideOrNot = homeHideOrNot;
    }
}
