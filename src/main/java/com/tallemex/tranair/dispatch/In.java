package com.tallemex.tranair.dispatch;

/**
 * Commands received from the dispatch server. The constant name is the wire token.
 */
enum In {
    START,
    STARTM,
    LOGON,
    LOGOF,
    CLEAR,
    BUSY,
    PING,
    JOBOM,
    JOBM,
    JOBMF,
    JOBMU,
    DELJM,
    REJCM,
    ENRTE,
    ORIG,
    LOADM,
    DEST,
    COMPM,
    MSG,
    MSGN,
    MSGF,
    MSGA,
    DUMP,
    ZONEA,
    BOOK,
    DRIVER,
    PMNTM
}
