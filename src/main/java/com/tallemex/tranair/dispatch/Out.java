package com.tallemex.tranair.dispatch;

/**
 * Messages sent to the dispatch server. The constant name is the wire token.
 */
enum Out {
    START,
    GPS,
    METER,
    LOGON,
    LOGOF,
    ACPTM,
    DMILE,
    SMILE,
    BMILM,
    EMILM,
    AMILM,
    REJCM,
    LOADM,
    CALLM,
    NOSHM,
    COMPM,
    CLEAR,
    BUSY,
    MSG,
    ZONEA,
    FLAGM,
    PRICE,
    MDIST,
    ENRTE,
    ORIG,
    DEST,
    BID,
    BOOK,
    EPMTM,
    PRATE
}
