/*
 * Holds the card payment details as strings, each with a plain getter and setter and no validation
 * or conversion. Every field stays null until it is set.
 */
package com.tallemex.tranair.ui.payment;

/**
 * A card payment as the OpenEdge app reports it. Sent as JSON in EPMTM and used in receipts.
 */
public class Transaction {
    private String mTransactionId;
    private String mApprovalCode;
    private String mApprovedAmount;
    private String mCardBrand;
    private String mCardNumber;
    private String mCardHolderName;
    /**
     * Only a path to the signature file is kept, not the image data.
     */
    private String mSignatureFilePath;

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public String getApprovalCode() {
        return mApprovalCode;
    }

    public void setApprovalCode(String approvalCode) {
        mApprovalCode = approvalCode;
    }

    /**
     * Kept as text, so nothing here rounds or parses it; a caller that needs a number must parse
     * it itself.
     */
    public String getApprovedAmount() {
        return mApprovedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        mApprovedAmount = approvedAmount;
    }

    public String getCardBrand() {
        return mCardBrand;
    }

    public void setCardBrand(String cardBrand) {
        mCardBrand = cardBrand;
    }

    /**
     * The masked card number.
     */
    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public String getCardHolderName() {
        return mCardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        mCardHolderName = cardHolderName;
    }

    public String getSignatureFilePath() {
        return mSignatureFilePath;
    }

    public void setSignatureFilePath(String signatureFilePath) {
        mSignatureFilePath = signatureFilePath;
    }
}
