package com.norvimex.norvimex.Coins;

/**
 * One entry under COIN_HISTORY/<uid>: the coins moved, when, where they came from, whether they
 * were added, and the balance before the change. Every value is kept as text.
 */
public class CoinHistoryModel {
    private String Coins, HistoryDate, HistoryFrom, HistoryType, PreviousCoins;

    public CoinHistoryModel(String coins, String historyDate, String historyFrom, String historyType, String previousCoins) {
        Coins = coins;
        HistoryDate = historyDate;
        HistoryFrom = historyFrom;
        HistoryType = historyType;
        PreviousCoins = previousCoins;
    }

    public String getCoins() {
        return Coins;
    }

    public String getHistoryDate() {
        return HistoryDate;
    }

    public String getHistoryFrom() {
        return HistoryFrom;
    }

    public String getHistoryType() {
        return HistoryType;
    }

    public String getPreviousCoins() {
        return PreviousCoins;
    }
}
