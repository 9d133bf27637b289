/*
 * Holds one withdrawal record with every field typed as String, including the coin count and
 * amount, so the adapter concatenates them into text without parsing. The no-argument constructor
 * lets an instance start empty and be filled field by field through the setters. The
 * seven-argument constructor sets all fields at once.
 */
package com.norvimex.norvimex.Wallet;

public class WithdrewModel {
    /**
     * Each field is null until set, since the empty constructor assigns nothing.
     */
    private String UserId,WithdrewDate,WithdrewStatus,ExchangeCoins,AmountSend,WithdrewId,WithdrewType;

    public WithdrewModel() {
    }

    /**
     * The arguments are assigned in order: user id, date, status, coins, amount, id, type. All
     * seven are Strings, so passing two of them in swapped order still compiles.
     */
    public WithdrewModel(String userId, String withdrewDate, String withdrewStatus, String exchangeCoins, String amountSend, String withdrewId, String withdrewType) {
        UserId = userId;
        WithdrewDate = withdrewDate;
        WithdrewStatus = withdrewStatus;
        ExchangeCoins = exchangeCoins;
        AmountSend = amountSend;
        WithdrewId = withdrewId;
        WithdrewType = withdrewType;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getWithdrewDate() {
        return WithdrewDate;
    }

    public void setWithdrewDate(String withdrewDate) {
        WithdrewDate = withdrewDate;
    }

    public String getWithdrewStatus() {
        return WithdrewStatus;
    }

    public void setWithdrewStatus(String withdrewStatus) {
        WithdrewStatus = withdrewStatus;
    }

    /**
     * Returned as stored text; the adapter places it into the row label unchanged.
     */
    public String getExchangeCoins() {
        return ExchangeCoins;
    }

    public void setExchangeCoins(String exchangeCoins) {
        ExchangeCoins = exchangeCoins;
    }

    public String getAmountSend() {
        return AmountSend;
    }

    public void setAmountSend(String amountSend) {
        AmountSend = amountSend;
    }

    public String getWithdrewId() {
        return WithdrewId;
    }

    public void setWithdrewId(String withdrewId) {
        WithdrewId = withdrewId;
    }

    public String getWithdrewType() {
        return WithdrewType;
    }

    public void setWithdrewType(String withdrewType) {
        WithdrewType = withdrewType;
    }
}
