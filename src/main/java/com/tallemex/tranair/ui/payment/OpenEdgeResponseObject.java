package com.tallemex.tranair.ui.payment;

/**
 * What the OpenEdge app answered: its result code and message, and the card transaction.
 */
public class OpenEdgeResponseObject {
    /**
     * The result code of an approved operation.
     */
    public static final String SUCCESS = OpenEdgeUtil.OPENEDGE_OPERATION_SUCCESS;

    public Transaction transaction;

    private String mProcessType;
    private String mResponseCode = "";
    private String mResponseMessage = "";

    public String getProcessType() {
        return mProcessType;
    }

    public void setProcessType(String processType) {
        mProcessType = processType;
    }

    public String getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(String responseCode) {
        mResponseCode = responseCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        mResponseMessage = responseMessage;
    }
}
